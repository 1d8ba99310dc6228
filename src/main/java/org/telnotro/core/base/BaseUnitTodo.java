/*
 * Abstract bridge to a unified to-do service. It pushes a to-do item, closes one with a status
 * code, and maps an app code to the unit's app code. Each call goes over a ConnectBean and returns
 * a string. The string constants are the status code values and the two pushtype values.
 */
package org.telnotro.core.base;

import org.telnotro.module.wf.frame.core.bean.bean_todo;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 建立与统一待办的衔接方法<br>
 * 必须重写方法addTodo<br>
 * 
 */
public abstract class BaseUnitTodo {
	public final static String COMPLETE = "01";
	public final static String CANCEL = "02";
	public final static String SUSPEND = "03";
	public final static String BEGET = "04";
	public final static String CLOSE = "05";
	
	public final static String PUSGTYPE_SYNC = "sync";
	public final static String PUSGTYPE_ASYN = "asyn";

	/**
	 * 推送待办事项接口
	 */
	public abstract String addTodo(ConnectBean connectbean, bean_todo tododata,
			String pushtype);

	/**
	 * 根据appCode使事项状态闭环接口
	 */
	public abstract String closeTodo(ConnectBean connectbean,
			bean_todo tododata, String instatuscode, String endusercode,
			String endorgcode, boolean isByApp, String todoSource);

	/**
	 * 传入appCode(业务与事项包id信息)获取对应的单位appCode(单位应用编码)
	 */
	public abstract String getUnitAppCode(ConnectBean connectbean,
			String unitappCode, String endorgcode);
}
