/*
 * Abstract startup module whose start method reports success as a boolean.
 */
package org.telnotro.core.base;

/**
 * 系统启动时运行的程序<br>
 * 具体实现类需继承该抽象类<br>
 * 
 */
public abstract class BaseModule {
	public abstract boolean start();
}
