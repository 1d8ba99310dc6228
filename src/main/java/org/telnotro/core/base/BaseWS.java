package org.telnotro.core.base;

/**
 * WEBSERVICE 服务需继承的抽象类<br>
 * 抽象类中只提供一个整体的接口<br>
 * process方法<br>
 * 
 */
public abstract class BaseWS
{
	/**
	 * Takes the whole input as one JSON string and returns a String.
	 */
	public abstract String process(String inputJSON);
}
