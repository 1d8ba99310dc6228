/*
 * Runs each web-service request string through WSProcess in web-service environment mode and
 * returns its result. _count tracks how many calls are in progress.
 */
package org.telnotro.channel;

import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.ws.WSProcess;

public class WSChannel
{
	public static WDKLogger logger = new WDKLogger(WSChannel.class.getName());
	public static int _count = 0;//请求数
	
	/**
	 * 
	 * Function：处理入口
	 * 
	 */
	public String process(String instr)
	{
		//以webService 的模式启动
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		wdkEnv.setEnvType(WDKEnvironment.WDKENV_TYPE_WS);
		wdkEnv.init();
		//计数的加减：正在操作+1，操作完成-1
		synchronized (WSChannel.class) { _count++; }
		try {
			// 业务处理
			return new WSProcess().process(instr);
		} finally {
			// The decrement sits in finally so a failing process call still lowers the count; both
			// updates lock on the class object.
			synchronized (WSChannel.class) { _count--; }
		}
	}

}
