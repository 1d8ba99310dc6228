/*
 * Declares one callback that takes a connection bean and a success flag; WDKContext collects these
 * handlers.
 */
package org.telnotro.core.bean;

import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 
 * WDK事务处理接口
 *
 */
public interface WDKTransationHandler {
	
	public  void transAfter(ConnectBean connectBean,boolean isSuccess) throws Exception;
	
}
