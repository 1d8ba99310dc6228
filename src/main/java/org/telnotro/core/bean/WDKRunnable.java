/*
 * Base for work that runs on its own thread. The constructor captures the starting environment and
 * a new thread identifier, which WDKEnvironment.runThread registers. run copies that environment's
 * context and trace flag into the worker thread's own environment and then calls process.
 */
package org.telnotro.core.bean;

import org.telnotro.WDK;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.logeye.bean.LogEyeTraceBean;

/**
 * WDK运行线程
 *
 */
public abstract class WDKRunnable implements Runnable{

	private static WDKLogger logger = new WDKLogger(WDKRunnable.class.getName());
	
	private WDKEnvironment wdkEnv;
	
	private String threadID;

	public String getThreadID() {
		return threadID;
	}

	public WDKRunnable(WDKEnvironment wdkEnv) {
		super();
		
		this.wdkEnv = wdkEnv;
		
		threadID = WDK.getUUID();
	}

	public void run() {
		
		WDKEnvironment localWDKEnv = WDKEnvironment.getCurrentWDKEnvironment();
		try {
			// The worker thread gets its own environment from the ThreadLocal, so the parent's
			// context has to be copied in for process to see it.
			localWDKEnv.setWDKContext(wdkEnv.getWDKContext());
			localWDKEnv.setEnableEagleEye(wdkEnv.isEnableEagleEye());
			
			if(localWDKEnv.isEnableEagleEye()){
				LogEyeTraceBean traceBean = new LogEyeTraceBean();
				traceBean.setTraceid(localWDKEnv.getEnvironmentID());
				traceBean.setAction("");
				traceBean.setClassName(WDKRunnable.class.getName());
				traceBean.setMethod("run");
				traceBean.setWDKRunnable(true);
				LogEye.getInstance().createLog(traceBean);
			}
			
			//执行线程体
			process(localWDKEnv.getWDKContext());
			
		} catch (Exception e) {
			// An exception from process is logged at debug level and printed but not rethrown, so
			// the starting thread never sees it.
			logger.debug(" WDKRunnable run error !!!!!!!!!!!!"+e.getMessage());
			e.printStackTrace();
		}finally{
			// Removes this worker under the parent's identifier so that the parent's waitComplete
			// count drops, then frees the worker's own map entry; this runs even when process
			// throws.
			WDKEnvironment.removeThread(wdkEnv.getEnvironmentID(),threadID);
			localWDKEnv.free();
		}
	}

	//子类需要实现这个抽象方法
	public abstract void process(WDKContext wdkContext) throws Exception;
	
}
