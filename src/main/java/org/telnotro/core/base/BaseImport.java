/*
 * Abstract import handler taking a row list and a result list and returning a boolean outcome.
 */
package org.telnotro.core.base;

import java.util.ArrayList;

/**
 * 导入内容需继承的抽象类<br>
 * 实现process方法<br>
 * 
 */
public abstract class BaseImport {
	public abstract boolean process(ArrayList rows, ArrayList result);
}
