/*
 * Runs a unit of work as a jBPM Command. execute(Environment) reuses the current WDKEnvironment's
 * WDKContext or creates a new one, fills it with the servlet request and response, the jBPM
 * environment, a ConnectBean and the params, and passes it to the subclass's execute(c, method,
 * context). After that returns, it calls waitComplete(0) and marks the context successful; any
 * exception marks it failed and is rethrown. The first constructor starts with an empty params
 * map, and the second uses the caller's map as given.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.module.wql.core.bean.ConnectBean;

public abstract class WFContainer implements Serializable, Command<Object> {

	private static final long serialVersionUID = 4989728940902783073L;

	private Class<?> c;
	private String method;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HashMap<String,Object> params;
	
	public WFContainer(Class<?> c,String method,HttpServletRequest request,HttpServletResponse response){
		this.c = c;
		this.method = method;
		this.request = request;
		this.response = response;
		params = new HashMap<String, Object>();
	}
	
	public WFContainer(Class<?> c,String method,HttpServletRequest request,HttpServletResponse response,HashMap<String,Object> params){
		this.c = c;
		this.method = method;
		this.request = request;
		this.response = response;
		this.params = params;
	}
	
	public Object execute(Environment environment) throws Exception {
		
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext context = wdkEnv.getWDKContext();
		// A new context is created only when the environment has none; it is registered with
		// setWDKContext inside the try below.
		if(context == null){
			context = new WDKContext();
		}
		try {	
			ConnectBean conb = ConnectBean.getConnectBean(environment);
			
			context.setRequest(request);
			context.setResponse(response);
			context.setEnvironment(environment);
			context.setConnectBean(conb);
			context.appendParmas(params);
			
			wdkEnv.setWDKContext(context);
			execute(c, method, context);
			wdkEnv.waitComplete(0);
			context.setSuccess(true);
			return context;
		} catch (Exception e) {
			context.setSuccess(false);
			throw e;
		} 
	}
	
	/**
	 * Subclasses receive c and method exactly as passed to the constructor; this class never
	 * invokes them itself.
	 */
	public abstract void execute(Class<?> c, String method, WDKContext context) throws Exception;
}
