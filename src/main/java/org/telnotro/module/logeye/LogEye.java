/*
 * Collects nested method-call logs per trace ID in one shared instance. needTrace filters
 * class/method pairs through the block and allow maps. A trace must be registered by createLog
 * before startLog and endLog record anything for it. startLog appends each call to the trace's
 * list and pushes it on that trace's stack, so the stack top becomes the parent of the next call.
 * endLog unwinds the stack to the given call and stamps its end.
 */
package org.telnotro.module.logeye;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.logeye.bean.LogEyeBean;
import org.telnotro.module.logeye.bean.LogEyeTraceBean;

/**
 * LogEye日志
 * @Class: LogEye
 * @Description: LogEye日志
 */
public class LogEye {
	
	/**
	 * 日志
	 */
	private static WDKLogger logger = new WDKLogger(LogEye.class.getName());
	
	private static LogEye instance;
	
	/**
	 * 待追踪类列表：允许追踪的类
	 */
	public HashMap<String, String> LOGEYE_ALLOW = new HashMap<String, String>();
	
	/**
	 * 待追踪类列表：阻止追踪的类
	 */
	public HashMap<String, String> LOGEYE_BLOCK = new HashMap<String, String>();

	/**
	 * 最多保留追踪信息的数量
	 */
	private final int TRACE_MAXCOUNT = 50;
	
	/**
	 * 当前已缓存的追踪ID列表
	 */
	private ArrayList<String> tracelist = new ArrayList<String>();
	
	/**
	 * 当前已缓存的追踪信息列表
	 */
	private HashMap<String,LogEyeTraceBean> tracemap = new HashMap<String, LogEyeTraceBean>();
	
	/**
	 * 当前已缓存的日志程序列表 
	 */
	private HashMap<String,List<LogEyeBean>> logmap = new HashMap<String, List<LogEyeBean>>();
	
	/**
	 * 用于追踪程序中方法调用的数组堆（按追踪ID区分）
	 */
	private HashMap<String,Stack<LogEyeBean>> methodStackmap = new HashMap<String, Stack<LogEyeBean>>();
	
	public static synchronized LogEye getInstance(){
		if(instance==null){
			instance = new LogEye();
		}
		return instance;
	}
	
	/**
	 * 判断此类的方法是否被允许追踪
	 * @param target
	 * @param method
	 * @return
	 */
	public boolean needTrace(String target, String method){
		// Block entries win over allow entries. Each map value is a comma-separated method list in
		// which * matches any method, and the key * applies to every class. With block {*:
		// toString} and allow {A: *}, (A, toString) is false, (A, run) is true, and (B, run) is
		// false because B has no allow entry.
		try{
			
			//1、检查黑名单
			//检查通配黑名单
			if(LOGEYE_BLOCK.containsKey("*")){
				String[] blockedMethods = LOGEYE_BLOCK.get("*").split(",");
				for(int i = 0; i < blockedMethods.length; i++){
					if("*".equals(blockedMethods[i]) || method.equals(blockedMethods[i])){
						return false;
					}
				}
			}
			//检查类黑名单
			if(LOGEYE_BLOCK.containsKey(target)){
				String[] blockedMethods = LOGEYE_BLOCK.get(target).split(",");
				for(int i = 0; i < blockedMethods.length; i++){
					if("*".equals(blockedMethods[i]) || method.equals(blockedMethods[i])){
						return false;
					}
				}
			}
			
			//2、检查白名单
			if(LOGEYE_ALLOW.containsKey("*")){
				String[] allowedMethods = LOGEYE_ALLOW.get("*").split(",");
				for(int i = 0; i < allowedMethods.length; i++){
					if("*".equals(allowedMethods[i]) || method.equals(allowedMethods[i])){
						return true;
					}
				}
			}
			if(LOGEYE_ALLOW.containsKey(target)){
				String[] allowedMethods = LOGEYE_ALLOW.get(target).split(",");
				for(int i = 0; i < allowedMethods.length; i++){
					if("*".equals(allowedMethods[i]) || method.equals(allowedMethods[i])){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}catch(Exception e){
			// Any failure while matching, such as a null method compared against a list, denies
			// tracing instead of propagating.
			logger.errorWithNoException(e.getMessage());
			return false;
		}
	}
	
	/**
	 * 创建一次追踪信息
	 * @param traceBean
	 */
	public synchronized void createLog(LogEyeTraceBean traceBean){
		if(traceBean==null){
			return;
		}
		String traceid = traceBean.getTraceid();
		// A repeated trace ID is ignored, so the first trace bean and its log list are kept.
		if(!logmap.containsKey(traceid)){
			// At most 50 traces are kept, dropping the oldest by arrival. The 51st new ID removes
			// tracelist's first ID from all three maps, including its call stack.
			if(tracelist.size()>=TRACE_MAXCOUNT){
				String id = tracelist.get(0);
				tracemap.remove(id);
				logmap.remove(id);
				methodStackmap.remove(id);
				tracelist.remove(0);
			}
			tracemap.put(traceid, traceBean);
			logmap.put(traceid, new ArrayList<LogEyeBean>());
			tracelist.add(traceid);
		}
	}
	
	/**
	 * 在方法进入之前就记录，返回当前方法的logBean
	 * @param traceid
	 * @param classname
	 * @param method
	 * @return
	 */
	public synchronized LogEyeBean startLog(String traceid, String classname, String method){
		if("".equals(traceid)){
			return null;
		}
		//将当前方法载入日志
		LogEyeBean logBean = new LogEyeBean(classname, method);
		// For a trace not registered by createLog, the bean is still returned but is neither
		// logged nor stacked.
		if(logmap.containsKey(traceid)){
			logmap.get(traceid).add(logBean);
			Stack<LogEyeBean> stack = null;
			if(methodStackmap.containsKey(traceid)){
				stack = methodStackmap.get(traceid);
				// On an empty stack lastElement throws, and the catch leaves the new bean's parent
				// ID unset, as it is for a trace's first call.
				try{
					LogEyeBean parentlogBean = stack.lastElement();
					logBean.setParentid( parentlogBean==null ? "-1" : parentlogBean.getId() );
				}catch(Exception e){}
			}else{
				stack = new Stack<LogEyeBean>();
				methodStackmap.put(traceid, stack);
			}
			/*
			 * 此方法进入时，需要将此方法记录到父方法数组中
			 */
			stack.push(logBean);
		}
		return logBean;
	}
	
	/**
	 * 在方法结束之前记录，并传递logBean
	 * @param traceid
	 * @param log
	 */
	public synchronized void endLog(String traceid, LogEyeBean log){
		if("".equals(traceid)||log==null){
			return;
		}
		// log.end runs whenever the trace is known, even when the bean was no longer on the stack.
		if(logmap.containsKey(traceid)){
			Stack<LogEyeBean> stack = null;
			if(methodStackmap.containsKey(traceid)){
				stack = methodStackmap.get(traceid);
				// Popping down to the given bean also discards inner calls that never reached
				// endLog: with stack A, B, C, ending A pops C, B and A. The contains check keeps
				// pop from running on a stack without the bean.
				if(stack.contains(log)){
					//剔除直到剔除到的是log
					while(true){
						LogEyeBean p = stack.pop();
						if(p.getId().equals(log.getId())){
							break;
						}
					}
				}
			}
			//计算并注册结束时间和花费时间
			log.end();
		}
	}
	
	/**
	 * 获取追踪列表
	 * @return
	 */
	public Iterator<LogEyeTraceBean> getTraceList(){
		// The iterator runs over the live map values, so order follows HashMap hashing, not
		// creation order.
		return tracemap.values().iterator();
	}
	
	/**
	 * 获取某次追踪的方法列表
	 * @param traceid
	 * @return
	 */
	public List<LogEyeBean> getLogList(String traceid){
		if(logmap.containsKey(traceid)){
			return logmap.get(traceid);
		}else{
			// An unknown trace ID gives a fresh empty list, while a known one returns the stored
			// list itself, which later startLog calls keep extending.
			return new ArrayList<LogEyeBean>();
		}
	}
	
}
