/*
 * Handles the event on a fork node by creating a task record for each outgoing child that the
 * submitter actually chose. The chosen children come from the WFBean's extra submit targets. Each
 * child whose name matches one of them gets that target's actors and sign type, a fork record
 * chained to the previous record, a save of the WFBean and an afterFork call. The matched names
 * are then stored in the execution variable named var_fork_ plus the node name. beforeFork can
 * stop the whole step, in which case WFError.beforeFork is called.
 */
package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;
import java.util.ArrayList;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.jpdl.internal.activity.ForkActivity;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.util.uDate;
import org.telnotro.core.util.uLogger;
import org.telnotro.module.wf.WFError;
import org.telnotro.module.wf.engine.JBPMUtil;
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
 * handlerFork 的作用是处理fork节点的后继节点，
 * 对实际提交到的后继节点产生_taskrecord,将流程实例说明bean:wfbean的实体保存到数据库
 * </pre>
 */

public class handlerFork implements EventListener, Serializable, Cloneable {
	/**
	 * 
	 */
	private static final long serialVersionUID = 7598752801612500084L;
	private static uLogger logger = new uLogger(handlerFork.class.getName());

	/* （非 Javadoc）
	 *@see org.jbpm.api.listener.EventListener#notify(org.jbpm.api.listener.EventListenerExecution)
	 */
	public void notify(EventListenerExecution execution) throws Exception {
		
		String operdt = WDK.getDateTime();
		// operdt is the current time passed through uDate.DateAdd; it serves as both the record
		// time and the task creation time.
		operdt = uDate.DateAdd(operdt, "1", "6");
		
		EnvironmentImpl environment = EnvironmentImpl.getCurrent();

		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext wdkctx = wdkEnv.getWDKContext();

		ConnectBean conb = null;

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
		WFNodeBean wnb = wb.getNodeBean(nodename); // 当前的节点

		ArrayList<bean_submit_target> targets = wb.getVar_extratargets(); // 实际处理的节点列表

		// A single target of type "frok" that carries its own next targets is unwrapped, so its
		// nested targets are matched against this fork's children instead.
		if ((targets != null) && (targets.size() == 1)) {
			// 如果只有一个fork类型的目标，且其后续目标不为空，则改用其后续目标
			bean_submit_target tt = targets.get(0);

			if ("frok".equals(tt.getTargettype())) {
				if ((tt.getNext_submit_target() != null) && (tt.getNext_submit_target().size() > 0)) {
					targets = tt.getNext_submit_target();
				}
			}
		}

		boolean isSuccess = wb.getHandler().beforeFork(conb, wb, nodename);

		if (isSuccess) {
			ArrayList<String> childs = JBPMUtil.getChildNodes(environment, pdid, nodename);
			// Without a target list no child is submitted to.
			if (targets == null) {
				targets = new ArrayList<bean_submit_target>();
			}

			// 记录实际运出去的节点
			ArrayList<String> paths = new ArrayList<String>();

			// Children are visited in the order JBPMUtil.getChildNodes returns, so records and
			// paths follow that order, not the order of the submit targets.
			for (String child : childs) {
				WFNodeBean wbChild = wb.getNodeBean(child);
				ArrayList<WFActorBean> actors = new ArrayList<WFActorBean>();
				String signtype = "0";
				boolean found = false;
				for (bean_submit_target bst : targets) {
					// Names are compared ignoring case and the first matching target wins; paths
					// stores the target's spelling, not the child's.
					if (bst.getTarget().equalsIgnoreCase(wbChild.getNodename())) {
						actors = bst.getTargetactors();
						signtype = bst.getSigntype();
						paths.add(bst.getTarget()); // 记录实际运出去的节点
						found = true;
						break;
					}
				}

				// 没有提交到该子节点则跳过
				if (!found) {
					continue;
				}

				wbChild.setActors(actors);
				wbChild.setSign_signtype(signtype);

				// Chaining example: with incoming record A and children x then y matched, x's
				// record gets preid A, y's record gets x's id, and the WFBean ends pointing at y's
				// record.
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
				tr.setOpertype("frok");
				tr.setOriginactorid(wb.getVar_originactorid());
				tr.setOriginactortype(wb.getVar_originactortype());
				tr.setOrigindeptuuid(wb.getVar_origindeptuuid());
				tr.setPdid(pdid);
				tr.setPiid(piid);
				tr.setPreid(preid);
				// The record's signtype stays empty; the chosen sign type goes only to the child
				// node bean.
				tr.setSigntype("");
				tr.setStatus("1");
				tr.setSubtaskid(""); // 暂不处理
				tr.setTarget(wbChild.getNodename());
				tr.setTargetactorls(actors);
				tr.setTaskcreatedt(operdt);
				tr.setTaskid("");
				tr.setTodoid(""); // 暂不处理

				WDKCore.inst.handler_wfframe.taskrecordAdd(wdkctx, tr);

				// 保存流程
				WFEngine.wb_save(environment, conb, pdid, piid, wb);
				// The WFBean is saved and afterFork is called once per matched child, not once per
				// fork.
				wb.getHandler().afterFork(conb, wb, nodename);
			}

			ActivityImpl activity = (ActivityImpl) execution.getActivity();
			String name = activity.getName();

			// The variable is written only when the activity's behaviour is a ForkActivity; paths
			// is empty when no child matched.
			if ((activity.getActivityBehaviour()) instanceof ForkActivity) {
				// 写入当前fork实际运出的节点到execution中的变量中
				execution.createVariable("var_fork_" + name, paths);
			}

		} else {
			WFError.beforeFork(nodename);
		}
	}
}
