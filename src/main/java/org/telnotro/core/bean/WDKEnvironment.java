/*
 * Gives each thread its own environment, created on first use through a ThreadLocal, with a fresh
 * identifier, an optional context and a trace flag. A static map shared across threads records,
 * for each environment identifier, the identifiers of worker threads started through runThread.
 * Workers remove themselves when they finish, and waitComplete polls that count until it reaches
 * zero or the timeout passes. init and free register and unregister the identifier in that map,
 * and startLog and endLog pass the same identifier to LogEye.
 */
package org.telnotro.core.bean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.telnotro.WDK;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.logeye.bean.LogEyeBean;

public class WDKEnvironment {
	
	private static WDKLogger logger = new WDKLogger(WDKEnvironment.class.getName());
	
	public static final int WDKENV_TYPE_SERVLET   = 1;
	public static final int WDKENV_TYPE_WS        = 2;
	
	//线程相关的全局变量
	static ThreadLocal<WDKEnvironment> currentWDKEnvironment = new ThreadLocal<WDKEnvironment>(){ 
	    // Runs on a thread's first get, so each thread gets a new environment with its own
	    // identifier and map entry.
	    protected WDKEnvironment initialValue() {    
	        return new WDKEnvironment();    
	    }    
	};
	
	
	//环境标识
	private   String environmentID;
	
	//运行环境类型
	private int envType = WDKENV_TYPE_SERVLET;
	
	/**
	 * Maps environment identifier to the set of running worker thread identifiers; it is changed
	 * only inside the synchronized static methods.
	 */
	private static HashMap<String,Set<String>> threadMap = new HashMap<String,Set<String>>();

	private WDKContext  wdkContext = null;
	
	private boolean enableEagleEye = false;
	
	public WDKEnvironment() {
		super();
		init();
	}
	
	public void init(){
		// Drops the entry for any earlier identifier before a new one is assigned, so calling init
		// again doesn't leave the old entry in the map.
		free();
		environmentID = WDK.getUUID();
		logger.debug("WDK环境["+environmentID+"]创建");
		
		// Has to happen before runThread, because addThread records a worker only when this entry
		// exists.
		WDKEnvironment.addThreadMap(environmentID);
		
		wdkContext = null;
		logger.debug("WDK环境["+environmentID+"] set WDKContext null");

		enableEagleEye =false;
	}
	
	public static WDKEnvironment getCurrentWDKEnvironment(){
		return currentWDKEnvironment.get();
	}
	
	public void free(){
		if(environmentID!=null){
			removeThreadMap(environmentID);
		}
	}

	public String getEnvironmentID() {
		return environmentID;
	}

	protected void setEnvironmentID(String environmentID) {
		this.environmentID = environmentID;
	}

	
	public boolean isEnableEagleEye() {
		return enableEagleEye;
	}

	public void setEnableEagleEye(boolean enableEagleEye) {
		this.enableEagleEye = enableEagleEye;
	}

	public WDKContext getWDKContext() {
		return wdkContext;
	}

	public void setWDKContext(WDKContext wdkContext) {
		this.wdkContext = wdkContext;		
		logger.debug("WDK环境["+environmentID+"] set WDKContext "+ (wdkContext==null?" 空对象":wdkContext.toString()));
	}

	public int getEnvType() {
		return envType;
	}
	
	public void setEnvType(int envType) {
		this.envType = envType;
	}

	public void runThread(WDKRunnable wdkrun){
		if(wdkrun == null) return;
		
		// The worker is recorded before its thread starts, so waitComplete can't see a count of
		// zero in the gap before the worker runs.
		addThread(environmentID,wdkrun.getThreadID());
		new Thread(wdkrun).start();
	}

	public void waitComplete(long timeout) throws Exception{
		long begintime = System.currentTimeMillis();
		
		boolean isSuccess = true;
		String msg = "";
		LogEyeBean log = startLog(WDKEnvironment.class.getName(),"waitComplete");
		try{
			while(WDKEnvironment.threadCount(environmentID)>0){
				long currtime = System.currentTimeMillis();
				// A timeout of zero or less waits without limit. Otherwise, with a timeout of
				// 1000, the first check after more than 1000 ms throws; the count is polled every
				// 5 ms.
				if(((currtime-begintime)>timeout) && (timeout>0)){
					throw new Exception("等待线程处理超时"+environmentID);
				}
				Thread.sleep(5);
			}
		}catch(Exception e){
			// A timeout or an interrupt is caught here so that endLog in finally records the
			// failure and message before the same message is thrown again as a plain Exception.
			isSuccess = false;
			msg = e.getMessage();
		}finally {
			endLog(log,isSuccess,msg);
		}
		
		if (!isSuccess){
			throw new Exception(msg);
		}
	}
	
	public static int getThreadMapSize(){
		return threadMap.size();
	}
	
	protected static synchronized void addThreadMap(String environmentID){
		if(!threadMap.containsKey(environmentID)){
			threadMap.put(environmentID, new HashSet<String>());
			logger.debug("【添加ThreadMap】 WDK环境["+environmentID+"]添加线程标识MAP");
		}else {
			logger.debug("【添加ThreadMap】 WDK环境["+environmentID+"]线程标识MAP已存在");
		}
	}
	
	protected static synchronized void removeThreadMap(String environmentID){
		if(threadMap.containsKey(environmentID)){
			threadMap.remove(environmentID);
			logger.debug("【删除ThreadMap】 WDK环境["+environmentID+"]删除线程标识MAP");
		}else{
			logger.debug("【删除ThreadMap】 WDK环境["+environmentID+"]线程标识MAP不存在");
		}
	}
	
	private static synchronized void addThread(String environmentID,String threadID){
		if(threadMap.containsKey(environmentID)){
			Set<String> threadSet = threadMap.get(environmentID);
			// After the containsKey check the set is null only if null was stored, in which case a
			// new set is created and put back.
			if(threadSet == null){
				threadSet = new HashSet<String>();
			}
			threadSet.add(threadID);
			threadMap.put(environmentID, threadSet);
			logger.debug("【添加Thread】 WDK环境["+environmentID+"]添加线程["+threadID+"]，成功");
		}else{
			logger.debug("【添加Thread】 WDK环境["+environmentID+"]添加线程["+threadID+"]，threadMap未创建");
		}
	}
	
	protected static synchronized void removeThread(String environmentID,String threadID){
		if(threadMap.containsKey(environmentID)){
			Set<String> threadSet = threadMap.get(environmentID);
			if(threadSet != null){
				threadSet.remove(threadID);
				logger.debug("【删除Thread】 WDK环境["+environmentID+"]删除线程["+threadID+"]，成功");
			}else{
				logger.debug("【删除Thread】 WDK环境["+environmentID+"]删除线程["+threadID+"]，threadSet未创建");
			}
		}else{
			logger.debug("【删除Thread】 WDK环境["+environmentID+"]删除线程["+threadID+"]，threadMap未创建");
		}
	}
	
	private static synchronized int threadCount(String environmentID){
		int i=0;
		// An unknown or freed identifier counts as zero, so waitComplete returns at once for it.
		if(threadMap.containsKey(environmentID)){
			Set<String> threadSet = threadMap.get(environmentID);
			if(threadSet != null){
				i = threadSet.size();
			}
		}
		return i;
	}
	
	public LogEyeBean startLog(String classname,String method){
		return LogEye.getInstance().startLog(environmentID,classname, method);
	}
	
	public void endLog(LogEyeBean log,boolean isSuccess,String msg){
		// A null log is still passed to LogEye; only setting the success flag and message is
		// skipped.
		if(log!=null){
			log.setSuccess(isSuccess);
			log.setMsg(msg);
		}
		LogEye.getInstance().endLog(environmentID,log);
	}
}
