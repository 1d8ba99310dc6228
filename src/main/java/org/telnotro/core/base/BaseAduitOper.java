/*
 * Abstract hook whose subclasses perform an audit step using the request's WDKContext.
 */
package org.telnotro.core.base;

import org.telnotro.core.bean.WDKContext;

/**
 * 需在目标事务前进行审计操作定义<br>
 * 在doAduitOper方法中实现<br>
 * 
 */
public abstract class BaseAduitOper {
	public abstract void doAduitOper(WDKContext context);
}
