/*
 * Runs when a process instance ends. It loads the instance's WFBean and asks the bean handler's
 * beforeProcessEnd whether to continue. It then moves the instance data to history through the
 * wfframe handler and calls afterProcessEnd. If either step returns false,
 * WFError.beforeProcessEnd is called instead of afterProcessEnd.
 */
package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.module.wf.WFError;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 流程结束处理器的实现
 * <pre>
 * 继承的标准类
 * EventListener:JBPM发布事件时，具体的响应者需要继承的接口
 * handlerEnd 的作用是在流程结束时做一些业务的数据处理工作
 * </pre>
 */

public class handlerEnd implements EventListener, Serializable, Cloneable {
	/**
	 * 
	 */
	private static final long serialVersionUID = 4279913912236314113L;

	/* （非 Javadoc）
	 *@see org.jbpm.api.listener.EventListener#notify(org.jbpm.api.listener.EventListenerExecution)
	 */
	public void notify(EventListenerExecution execution) throws Exception {
		EnvironmentImpl environment = EnvironmentImpl.getCurrent();

		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext wdkctx = wdkEnv.getWDKContext();

		ConnectBean conb = null;

		// Without a WDKContext, a new one wraps a ConnectBean taken from the jBPM environment.
		if (wdkctx != null) {
			conb = wdkctx.getConnectBean();
		} else {
			conb = ConnectBean.getConnectBean(environment);

			wdkctx = new WDKContext(environment, conb);
		}

		String piid = execution.getProcessInstance().getId();
		WFBean wb = WFEngine.wb_queryByPiid(environment, conb, piid);
		// Unlike the decision, fork and join handlers, this time is the current time without a
		// uDate.DateAdd shift.
		String operdt = WDK.getDateTime();

		boolean isSuccess = wb.getHandler().beforeProcessEnd(conb, wb);

		if (isSuccess) {
			// 调用业务模块将流程数据转入历史
			isSuccess = WDKCore.inst.handler_wfframe.moveToHistory(wdkctx, wb, operdt);
		}

		if (isSuccess) {
			wb.getHandler().afterProcessEnd(conb, wb);
		} else {
			WFError.beforeProcessEnd();
		}
	}

}
