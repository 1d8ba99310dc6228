/*
 * Carries the state of one call in two maps. params holds values that callers pass in and, under
 * reserved WDK_ keys, the framework's request, response, target, method, environment, connection
 * bean, print output and success flag. attributes is a separate name-to-object store. Typed
 * getters cast what they read from the reserved keys, so a value of another type put under one of
 * those keys through appendParmas fails at the getter. Transaction handlers are also collected, in
 * the order they are added.
 */
package org.telnotro.core.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jbpm.api.cmd.Environment;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class WDKContext{
 
	/**
	 * Shared by appendParmas, get, containsKey and every reserved-key setter, so caller keys and
	 * WDK_ keys live in one namespace.
	 */
	private HashMap params = new HashMap();

	/**
	 * Kept apart from params: containsKey, get and toString never see what is stored here.
	 */
	private HashMap attributes = new HashMap();

	private static final String WDKCONTEXT_PARAM_WDK_REQUEST = "WDK_REQUEST";

	private static final String WDKCONTEXT_PARAM_WDK_RESPONSE = "WDK_RESPONSE";
	
	private static final String WDKCONTEXT_PARAM_WDK_TARGET = "WDK_TARGET";
	
	private static final String WDKCONTEXT_PARAM_WDK_METHOD = "WDK_METHOD";
	
	private static final String WDKCONTEXT_PARAM_WDK_ENVIRONMENT = "WDK_ENVIRONMENT";
	
	private static final String WDKCONTEXT_PARAM_WDK_CONNECTBEAN = "WDK_CONNECTBEAN";
	
	private static final String WDKCONTEXT_PARAM_WDK_PRINTOUT = "WDK_PRINTOUT";
	
	private static final String WDKCONTEXT_PARAM_WDK_SUCCESS = "WDK_SUCCESS";

	private List<WDKTransationHandler>  transHandlerlist = new ArrayList<WDKTransationHandler>();
	
	public WDKContext(){
	}
 
	/**
	 * Stores both values under their reserved keys; the no-argument constructor leaves params
	 * empty.
	 */
	public WDKContext(Environment environment,ConnectBean connectbean){
		setEnvironment(environment);
		setConnectBean(connectbean);
	}
	
	
	/**
	 * 添加参数
	 * @param map
	 */
	public void appendParmas(HashMap<String,Object> map){
		// A null map is ignored; each entry overwrites any existing value with the same key,
		// reserved WDK_ keys included.
		if (map == null){
			return;
		}
		for(Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();){
			Map.Entry<String, Object> entry = it.next();
			params.put(entry.getKey(), entry.getValue());
		}
	}

	public boolean containsKey(String name) {
		return params.containsKey(name);
	}
	
	public String getString(String name) {
		Object param = get(name);
		// A missing key and a key mapped to null both come back as an empty string, so callers
		// can't tell them apart.
		if (param == null) {
			param = "";
		}
		return param.toString();
	}

	public Object get(String name) {
		return params.get(name);
	}

	public void setRequest(HttpServletRequest request) {
		params.put(WDKCONTEXT_PARAM_WDK_REQUEST, request);
	}

	public String getParameter(String name) {
		// Reads through the stored request, so it throws NullPointerException if setRequest was
		// never called.
		return getRequest().getParameter(name);
	}

	public HttpServletRequest getRequest() {
		HttpServletRequest request = (HttpServletRequest)params.get(WDKCONTEXT_PARAM_WDK_REQUEST);
		return request;
	}

	public void setResponse(HttpServletResponse response) {
		params.put(WDKCONTEXT_PARAM_WDK_RESPONSE, response);
	}

	public HttpServletResponse getResponse() {
		HttpServletResponse response = (HttpServletResponse) params.get(WDKCONTEXT_PARAM_WDK_RESPONSE);
		return response;
	}

	public void setTarget(String target) {
		params.put(WDKCONTEXT_PARAM_WDK_TARGET, target);
	}

	public String getTarget() {
		return (String) params.get(WDKCONTEXT_PARAM_WDK_TARGET);
	}

	public void setMethod(String method){
		params.put(WDKCONTEXT_PARAM_WDK_METHOD, method);
	}
	
	public String getMethod(){
		return (String) params.get(WDKCONTEXT_PARAM_WDK_METHOD);
	}

	
	public void setEnvironment(Environment environment){
		params.put(WDKCONTEXT_PARAM_WDK_ENVIRONMENT, environment);
	}
	
	public Environment getEnvironment(){
		return (Environment) params.get(WDKCONTEXT_PARAM_WDK_ENVIRONMENT);
	}

	
	public void setConnectBean(ConnectBean connectbean){
		params.put(WDKCONTEXT_PARAM_WDK_CONNECTBEAN, connectbean);
	}
	
	public ConnectBean getConnectBean(){
		return (ConnectBean) params.get(WDKCONTEXT_PARAM_WDK_CONNECTBEAN);
	}

	public void setPrintOut(String outstr){
		params.put(WDKCONTEXT_PARAM_WDK_PRINTOUT, outstr);
	}

	public String getPrintOut(){
		return (String) params.get(WDKCONTEXT_PARAM_WDK_PRINTOUT);
	}
	
	public void setSuccess(boolean success){
		params.put(WDKCONTEXT_PARAM_WDK_SUCCESS, success);
	}
	
	public boolean isSuccess(){
		// Defaults to true until setSuccess is called; the stored value is unboxed, so a
		// non-Boolean put under this key through appendParmas throws ClassCastException.
		if(params.containsKey(WDKCONTEXT_PARAM_WDK_SUCCESS)){
			return (Boolean)params.get(WDKCONTEXT_PARAM_WDK_SUCCESS);
		}
		return true;
	}

	public void setAttribute(String name,Object object){
		attributes.put(name, object);
	}
	
	public Object getAttribute(String name){
		return attributes.get(name);
	}
	
	public void removeAttribute(String name){
		attributes.remove(name);
	}
	
	@Override
	public String toString(){
		return params.toString();
	}
	
	public void addTransHandler(WDKTransationHandler action){
		transHandlerlist.add(action);
	}
	
	/**
	 * Hands out the internal list itself, so anything the caller adds or removes changes this
	 * context.
	 */
	public List<WDKTransationHandler> getTransHandlers(){
		return transHandlerlist;
	}
}
