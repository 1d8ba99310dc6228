/*
 * Handles the event on a join node by sending the flow on to the first submit target in the
 * WFBean's extra targets. After beforeJoin agrees, that target's node bean gets the target's
 * actors and sign type. A join task record chained to the previous record is then written, the
 * WFBean is saved and afterJoin is called. When beforeJoin refuses, WFError.beforeJoin is called
 * instead.
 */
package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;
import java.util.ArrayList;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.util.uDate;
import org.telnotro.core.util.uLogger;
import org.telnotro.module.wf.WFError;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.engine.core.bean.WFActorBean;
import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.frame.core.bean.bean_submit_target;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 流程event处理器的实现
 * <pre>
 * 继承的标准类
 * EventListener:JBPM发布事件时，具体的响应者需要继承的接口
 * handlerJoin 的作用是处理join节点的后继节点，
 * 对提交的第一个目标节点产生_taskrecord,将流程实例说明bean:wfbean的实体保存到数据库
 * </pre>
 */

public class handlerJoin implements EventListener, Serializable, Cloneable {
	/**
	 * 
	 */
	private static final long serialVersionUID = 4279913912236314113L;
	private static uLogger logger = new uLogger(handlerJoin.class.getName());

	/* （非 Javadoc）
	 *@see org.jbpm.api.listener.EventListener#notify(org.jbpm.api.listener.EventListenerExecution)
	 */
	public void notify(EventListenerExecution execution) throws Exception {
		String operdt = WDK.getDateTime();
		// As in the decision and fork handlers, operdt is the current time passed through
		// uDate.DateAdd and serves as both the record time and the task creation time.
		operdt = uDate.DateAdd(operdt, "1", "6");

		EnvironmentImpl environment = EnvironmentImpl.getCurrent();

		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext wdkctx = wdkEnv.getWDKContext();

		ConnectBean conb = null;

		// A missing WDKContext is replaced by one built on a ConnectBean from the jBPM
		// environment; the record is written through whichever context results.
		if (wdkctx != null) {
			conb = wdkctx.getConnectBean();
		} else {
			logger.debug("WDK环境[" + wdkEnv.getEnvironmentID() + "]WDKContext is null");
			conb = ConnectBean.getConnectBean(environment);

			wdkctx = new WDKContext(environment, conb);
		}

		String pdid = execution.getProcessInstance().getProcessDefinitionId();
		String piid = execution.getProcessInstance().getId();
		String nodename = execution.getActivity().getName();

		WFBean wb = WFEngine.wb_queryByPiid(environment, conb, piid);
		WFNodeBean wnb = wb.getNodeBean(nodename);

		ArrayList<bean_submit_target> targets = wb.getVar_extratargets(); // 实际处理的节点列表

		boolean isSuccess = wb.getHandler().beforeJoin(conb, wb, nodename);

		if (isSuccess) {
			// join只取第一个提交目标
			bean_submit_target bst = null;
			
			// Only the first submit target is used; this handler ignores any further targets.
			if (targets.size() > 0) {
				bst = targets.get(0);
			}

			// The node bean is looked up by the target's name, so the target must name a node that
			// the WFBean knows.
			WFNodeBean wbChild = wb.getNodeBean(bst.getTarget());
			ArrayList<WFActorBean> actors = bst.getTargetactors();
			wbChild.setActors(actors);
			wbChild.setSign_signtype(bst.getSigntype());

			// The new record's preid is the WFBean's current record id, and the WFBean then moves
			// to the new id, which keeps the record chain linked.
			String preid = wb.getVar_taskrecordId();
			String taskrecordId = WDK.getUUID();
			wb.setVar_taskrecordId(taskrecordId);

			bean_taskrecord tr = new bean_taskrecord();
			tr.setActorid(wb.getVar_sendactorid());
			tr.setActortype(wb.getVar_sendactortype());
			tr.setAgenttype(wb.getVar_agenttype());
			tr.setCreateactorid(wb.getCreate_actorid());
			tr.setCreateactortype(wb.getCreate_actortype());
			tr.setCreatedeptuuid(wb.getCreate_deptuuid());
			tr.setCreatedt(wb.getCreate_dt());
			tr.setDeptuuid(wb.getVar_senddeptuuid());
			tr.setId(taskrecordId);
			tr.setNodename(nodename);
			tr.setNodepage(wnb.getNodepage());
			tr.setNodetitle(wnb.getNodetitle());
			tr.setNodetype(wnb.getNodetype());
			tr.setOpercomment(""); // 暂不处理
			tr.setOperdt(operdt);
			tr.setOpertype("join");
			tr.setOriginactorid(wb.getVar_originactorid());
			tr.setOriginactortype(wb.getVar_originactortype());
			tr.setOrigindeptuuid(wb.getVar_origindeptuuid());
			tr.setPdid(pdid);
			tr.setPiid(piid);
			tr.setPreid(preid);
			// The record's signtype stays empty; the target's sign type is set only on the node
			// bean.
			tr.setSigntype("");
			tr.setStatus("1");
			tr.setSubtaskid(""); // 暂不处理
			tr.setTarget(wbChild.getNodename());
			tr.setTargetactorls(actors);
			tr.setTaskcreatedt(operdt);
			tr.setTaskid("");
			tr.setTodoid(""); // 暂不处理

			// The task record is added before the WFBean carrying its id is saved; an exception
			// from taskrecordAdd leaves notify before the save.
			WDKCore.inst.handler_wfframe.taskrecordAdd(wdkctx, tr);

			// 保存流程
			WFEngine.wb_save(environment, conb, pdid, piid, wb);

			wb.getHandler().afterJoin(conb, wb, nodename);
		} else {
			WFError.beforeJoin(nodename);
		}

	}

}
