/*
 * Command wrapper without servlet objects. It prepares a WDKContext with the jBPM environment and
 * a ConnectBean, stores it on the current WDKEnvironment, calls the subclass's execute with the
 * environment, the connection and the constructor's param map, waits with waitComplete(0), and
 * returns the subclass's result. It sets no success flag and catches nothing, so a failure skips
 * waitComplete and propagates directly.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;
import java.util.HashMap;

import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.module.wql.core.bean.ConnectBean;

public abstract class WFContainerThread implements Serializable, Command<Object> {

	private static final long serialVersionUID = 6340507655782946514L;
	private HashMap<String,Object> param;
	
	public WFContainerThread(HashMap<String,Object> param){
		this.param = param;
	}
	
	public Object execute(Environment environment) throws Exception {
		
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext context = wdkEnv.getWDKContext();
		if(context == null){
			context = new WDKContext();
		}
		
		Object oRes = null;
		
		ConnectBean conb = ConnectBean.getConnectBean(environment);
		
		context.setEnvironment(environment);
		context.setConnectBean(conb);
		
		wdkEnv.setWDKContext(context);
		
		oRes = execute(environment, conb, param);
		
		wdkEnv.waitComplete(0);
		
		return oRes;
	}
	
	public abstract Object execute(Environment environment, ConnectBean conb, HashMap<String,Object> param) throws Exception ;

}
