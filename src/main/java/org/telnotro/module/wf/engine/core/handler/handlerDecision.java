/*
 * Chooses the next node of a jBPM decision node and records the move. decide loads the instance's
 * WFBean by process instance id and asks the bean's handler, through beforeDecision, whether to go
 * on. It then picks the target with processCondition, which takes the first match from
 * processConditions. For a non-empty target it sets actors from the matching extra submit target,
 * writes a decision task record chained to the previous one, saves the WFBean and calls
 * afterDecision. The chosen node name goes back to jBPM as the decision's result.
 */
package org.telnotro.module.wf.engine.core.handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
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
import org.telnotro.module.wf.engine.core.bean.WFDecisionConditionBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;
import org.telnotro.module.wf.frame.core.bean.bean_submit_target;
import org.telnotro.module.wf.frame.core.bean.bean_taskrecord;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 流程decision处理器的实现
 * <pre>
 * 继承的标准类
 * DecisionHandler:JBPM在decision节点选择后继节点时调用的接口
 * handlerDecision 按decision节点配置的条件选出其后继节点，
 * 产生_taskrecord,将流程实例说明bean:wfbean的实体保存到数据库
 * </pre>
 */

public class handlerDecision implements DecisionHandler, Serializable, Cloneable {
	/**
	 * 
	 */
	private static final long serialVersionUID = -3009639989965110279L;
	private static uLogger logger = new uLogger(handlerDecision.class.getName());

	/* （非 Javadoc）
	 *@see org.jbpm.api.jpdl.DecisionHandler#decide(org.jbpm.api.model.OpenExecution)
	 */
	public String decide(OpenExecution execution) {
		String operdt = WDK.getDateTime();
		// operdt is the current time passed through uDate.DateAdd with the arguments shown; it is
		// used as both the record's operdt and its taskcreatedt.
		operdt = uDate.DateAdd(operdt, "1", "6");
		
		EnvironmentImpl environment = EnvironmentImpl.getCurrent();

		// When the current WDK environment carries no WDKContext, a ConnectBean is taken from the
		// jBPM environment and a new WDKContext wraps it, so the handler hooks and taskrecordAdd
		// still get a connection.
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

		// The WFBean holds the instance's variables, node beans and business handler; changes made
		// to it below reach the database only through wb_save.
		WFBean wb = WFEngine.wb_queryByPiid(environment, conb, piid);
		WFNodeBean wnb = wb.getNodeBean(nodename);

		ArrayList<String> childs = JBPMUtil.getChildNodes(environment, pdid, nodename);
		// Fallback target: the first outgoing node; an empty child list throws here.
		String target = childs.get(0); // 默认取实际子节点的第一个
		// beforeDecision lets the business handler refuse the decision before any condition is
		// evaluated.
		boolean isSuccess = wb.getHandler().beforeDecision(conb, wb, nodename);

		if (isSuccess) {
			ArrayList<WFDecisionConditionBean> conds = wnb.getConditions();
			// The default first child is replaced even when no condition matches: processCondition
			// then gives "", the record block below is skipped and "" is returned.
			target = handlerDecision.processCondition(wb, wnb, conds);

			// 主要是将扩展引擎得到的任务，附带的可能参与者传递下去
			ArrayList<bean_submit_target> targets = wb.getVar_extratargets();
			bean_submit_target bst = null;

			// Target names are compared case-sensitively here, so an extra target spelled with a
			// different case supplies no actors.
			if (targets != null && targets.size() > 0) {
				for (bean_submit_target _target : targets) {
					if (_target.getTarget().equals(target)) {
						bst = _target;

						break;
					}
				}
			}

			if (target != null && !"".equals(target)) {
				if (target != null && !"".equals(target)) {
					// 将任务写入到_taskrecord中
					{
						// 配置后续节点的信息
						WFNodeBean wnbTarget = wb.getNodeBean(target);
						// With no matching extra target, the target node gets an empty actor list,
						// which replaces whatever actors it held.
						ArrayList<WFActorBean> actors = new ArrayList<WFActorBean>();

						if (bst != null) {
							actors = bst.getTargetactors();
						}

						wnbTarget.setActors(actors);

						// Each new record points back to the previous record id through preid, and
						// the WFBean moves on to the new id before it is saved.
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
						tr.setOpertype("decision");
						tr.setOriginactorid(wb.getVar_originactorid());
						tr.setOriginactortype(wb.getVar_originactortype());
						tr.setOrigindeptuuid(wb.getVar_origindeptuuid());
						tr.setPdid(pdid);
						tr.setPiid(piid);
						tr.setPreid(preid);
						tr.setSigntype("");
						tr.setStatus("1");
						tr.setSubtaskid(""); // 暂不处理
						tr.setTarget(wnbTarget.getNodename());
						tr.setTargetactorls(actors);
						tr.setTaskcreatedt(operdt);
						tr.setTaskid("");
						tr.setTodoid(""); // 暂不处理

						// A failure to write the task record fails the decision, so the flow is
						// not saved with a record id that was never stored.
						try {
							WDKCore.inst.handler_wfframe.taskrecordAdd(wdkctx, tr);
						} catch (Exception e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						}

						// 保存流程
						WFEngine.wb_save(environment, conb, pdid, piid, wb);
					}

					// afterDecision runs only after the task record is written and the WFBean
					// saved.
					wb.getHandler().afterDecision(conb, wb, nodename, target);
				}
			}
		} else {
			// beforeDecision returning false interrupts the decision.
			try {
				// If WFError.beforeDecision returns without throwing, the default first child is
				// returned.
				WFError.beforeDecision(nodename);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		return target;
	}

	/**
	 * Evaluates the conditions in list order and collects the node name of every condition that
	 * holds, so one node can appear more than once. Each operand is read by its type: "0" reads a
	 * process variable, "1" reads a variable of the current node, and any other value uses the
	 * literal. Example: ltype "0", lvalue "amount", oper "3", rtype "2", rvalue "100", nodename
	 * "review"; with amount "250", "250".compareTo("100") > 0, so "review" is added. Values are
	 * compared as strings, so amount "9" also passes.
	 */
	public static List<String> processConditions(WFBean wb, WFNodeBean wnb, ArrayList<WFDecisionConditionBean> conds) {
		List<String> targets = new ArrayList<String>();

		for (int i = 0; i < conds.size(); i++) {
			String target = "";
			WFDecisionConditionBean wdcb = conds.get(i);
			String ltype = wdcb.getLtype();
			String lvalue = wdcb.getLvalue();
			String oper = wdcb.getOper();
			String rtype = wdcb.getRtype();
			String rvalue = wdcb.getRvalue();
			String pushtype = wdcb.getPushtype();
			String nodename = wdcb.getNodename();

			String left_value = "";

			if (ltype.equals(handlerDecision.ltype_0)) {
				left_value = (String) wb.getVariable(lvalue);
			} else if (ltype.equals(handlerDecision.ltype_1)) {
				left_value = (String) wnb.getVariable(lvalue);
			} else { // 等于2或者有不合法的值，也按照常量进行处理
				left_value = lvalue;
			}

			// 如果出现错误，则停止返回
			if (left_value == null) {
				logger.warn("decision节点的未取到存在的流程变量或环节变量：" + lvalue);

				// A missing variable ends the loop: later conditions are not evaluated, but nodes
				// that already matched are still returned.
				break;
			}

			String right_value = "";

			if (rtype.equals(handlerDecision.rtype_0)) {
				right_value = (String) wb.getVariable(rvalue);
			} else if (rtype.equals(handlerDecision.rtype_1)) {
				right_value = (String) wnb.getVariable(rvalue);
			} else { // 等于2或者有不合法的值，也按照常量进行处理
				right_value = rvalue;
			}

			// The right operand follows the same rule.
			if (right_value == null) {
				logger.warn("decision节点的未取到存在的流程变量或环节变量：" + rvalue);

				break;
			}

			// 逻辑判断
			boolean isSuccess = false;

			// Operator codes: "0" equals, "1" not equals, "2" to "5" compare with String.compareTo
			// for <, >, <= and >=, "6" contains, "7" does not contain; an unknown code leaves
			// isSuccess false.
			if (oper.equals(handlerDecision.oper_0)) {
				if (left_value.equals(right_value)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_1)) {
				if (!left_value.equals(right_value)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_2)) {
				if (left_value.compareTo(right_value) < 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_3)) {
				if (left_value.compareTo(right_value) > 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_4)) {
				if (left_value.compareTo(right_value) <= 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_5)) {
				if (left_value.compareTo(right_value) >= 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_6)) {
				if (left_value.contains(right_value)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else if (oper.equals(handlerDecision.oper_7)) {
				if (!left_value.contains(right_value)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}

			// 判断成功则记录目标节点
			if (isSuccess) {
				target = nodename;
				
				targets.add(target);
			}

		}

		return targets;
	}
	
	/**
	 * Returns the first matching node name, or "" when no condition holds.
	 */
	public static String processCondition(WFBean wb, WFNodeBean wnb, ArrayList<WFDecisionConditionBean> conds) {
		List<String> _conds = handlerDecision.processConditions(wb, wnb, conds);
		
		if (_conds != null && _conds.size() > 0) {
			return _conds.get(0);
		}
		
		return "";
	}

	// 左边关联关系
	private static final String ltype_0 = "0";
	private static final String ltype_1 = "1";
	private static final String ltype_2 = "2";

	// 右边关联关系
	private static final String rtype_0 = "0";
	private static final String rtype_1 = "1";
	private static final String rtype_2 = "2";

	// 对称关系
	private static final String oper_0 = "0";
	/**
	 * Codes "2" to "5" compare strings lexicographically, not numerically.
	 */
	private static final String oper_1 = "1";
	private static final String oper_2 = "2";
	private static final String oper_3 = "3";
	private static final String oper_4 = "4";
	private static final String oper_5 = "5";
	private static final String oper_6 = "6";
	private static final String oper_7 = "7";
}
