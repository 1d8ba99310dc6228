package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

/**
 * 流程event实现接口
 * 
 * <pre>
 * 继承的标准类
 * EventListener:JBPM发布事件时，具体的响应者需要继承的接口
 * </pre>
 */

public class handlerListener implements EventListener, Serializable, Cloneable {
	/**
	 * 
	 */
	private static final long serialVersionUID = 4279913912236314113L;

	/* （非 Javadoc）
	 *@see org.jbpm.api.listener.EventListener#notify(org.jbpm.api.listener.EventListenerExecution)
	 */
	public void notify(EventListenerExecution execution) throws Exception {
	}
}
