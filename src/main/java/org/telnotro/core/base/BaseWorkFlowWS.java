/*
 * Abstract service entry that handles a string input within a jBPM Environment and a ConnectBean,
 * returning a string.
 */
package org.telnotro.core.base;

import org.jbpm.api.cmd.Environment;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 
 * 面向服务自己接服务的接口方法
 * 
 */
public abstract class BaseWorkFlowWS
{
	public abstract String process(Environment env, ConnectBean connectBean,
			String input);
}
