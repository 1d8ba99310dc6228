/*
 * Describes one submission on a to-do item: the to-do it acts on, the operation type, the acting
 * and delegated users, and the targets the instance moves to. The constructor takes the to-do bean
 * and its id; every other field comes in through setters. isNodeSign reads the node type from the
 * to-do, while isSubmit, isRecover and isBack test opertype, so opertype must be set before those
 * are asked. getAllActors merges the direct targetactors with the actors of each extra target, and
 * each of those may nest further bean_submit_target levels.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.module.wf.engine.core.bean.WFActorBean;

/***
 * 提交流程实例所需要的参数对象类
 * 
 * @param todoid
 *            流程待办id
 * @param opertype
 *            操作类型
 * @param opercomment
 *            操作意见
 * @param operdt
 *            操作时间
 * @param actorid
 *            操作人员id
 * @param actortype
 *            操作人类型
 * @param deptuuid
 *            操作人员所在部门
 * @param agenttype
 *            代理类型
 * @param originactorid
 *            被代理人员id
 * @param originactortype
 *            被代理人员类型
 * @param origindeptuuid
 *            被代理人员所在部门
 * @param isdeputesign
 *            是否代理签收
 * 
 * */
public class bean_submit extends BaseBean {
	private static final long serialVersionUID = -4340950306301501595L;

	/* 待办id，根据待办id，能够取得：[流程定义信息]、[上一节点信息] */
	private String todoid;

	/* 待办对象 */
	private bean_todo todo;

	/* 操作信息 */
	/* 操作类型 */
	private String opertype;

	/* 意见与理由 */
	private String opercomment;

	/* 操作时间 */
	private String operdt;

	/* 操作人员信息 */
	private String actorid;
	private String actortype;
	private String deptuuid;

	/* 代理信息 */
	private String agenttype;
	private String originactorid;
	private String originactortype;
	private String origindeptuuid;
	private String isdeputesign; /* 是否已经代理签收 */

	/* 父级流程信息 */
	private String ptarget;
	private String ptargettype;

	/* 模式信息 */
	private String signtype; /* 标准会签、总签、终签 */

	/* 目标人员信息 */
	private String target;
	private String targettype;
	private java.util.ArrayList<WFActorBean> targetactors;

	/* 意见信息 */
	private String title;
	private String unitid;
	private String unittodopushtype;

	/* 下一节点流程信息集合 */
	java.util.ArrayList<bean_submit_target> extratargets;

	/* 常规构建 */
	public bean_submit(bean_todo todo) {
		this.todo = todo;
		this.todoid = todo.getId();
		// extratargets starts empty rather than null, so getAllActors sees no extra targets until
		// some are added or the list is replaced.
		this.extratargets = new java.util.ArrayList<bean_submit_target>();
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		return null;
	}

	/* 判断是否会签 */
	public boolean isNodeSign() {
		if ("sign".equalsIgnoreCase(todo.getNodetype())) {
			return true;
		}
		return false;
	}

	/* 判断是否流转提交 */
	public boolean isSubmit() {
		// A null opertype, as before setOpertype is called, makes this and the two checks below
		// return false.
		if ("submit".equalsIgnoreCase(opertype)) {
			return true;
		}
		return false;
	}

	/* 判断是否收回 */
	public boolean isRecover() {
		if ("recover".equalsIgnoreCase(opertype)) {
			return true;
		}
		return false;
	}

	/* 判断是否退件 */
	public boolean isBack() {
		if ("back".equalsIgnoreCase(opertype)) {
			return true;
		}
		return false;
	}

	/* 获取所有涉及的链条节点,剔除重复节点 */
	public java.util.ArrayList<WFActorBean> getAllActors() {

		// actormap holds the actor ids already taken, so the first actor met for an id wins and
		// keeps its place; direct targets are placed before extra ones.
		java.util.ArrayList<WFActorBean> actors = new java.util.ArrayList<WFActorBean>();
		java.util.Set<String> actormap = new java.util.HashSet<String>();

		if (targetactors != null) {
			// For targetactors with ids A, B, A and one extra target yielding B, C, the result is
			// A, B, C.
			for (int i = 0; i < targetactors.size(); i++) {
				WFActorBean actor = targetactors.get(i);
				// A null actor id counts as a key too, so only the first actor with a null id is
				// kept.
				String key = actor.getActorId();
				if (!actormap.contains(key)) {
					actors.add(actor);
					actormap.add(key);
				}
			}

		}

		if (extratargets != null) {
			for (int i = 0; i < extratargets.size(); i++) {
				bean_submit_target submittarget = extratargets.get(i);
				// Each extra target already removes repeats within its own tree; the shared set
				// here removes ids repeated across targets and against the direct ones.
				java.util.ArrayList<WFActorBean> extratargetactors = submittarget.getAllActors();
				for (WFActorBean actor : extratargetactors) {
					String key = actor.getActorId();
					if (!actormap.contains(key)) {
						actors.add(actor);
						actormap.add(key);
					}
				}
			}

		}

		return actors;
	}

	/* getters && setters */
	public String getTodoid() {
		return todoid;
	}

	public String getIsdeputesign() {
		return isdeputesign;
	}

	public void setIsdeputesign(String isdeputesign) {
		this.isdeputesign = isdeputesign;
	}

	/**
	 * Returns the live list, so adding to it changes what getAllActors returns.
	 */
	public java.util.ArrayList<bean_submit_target> getExtratargets() {
		return extratargets;
	}

	public void setExtratargets(java.util.ArrayList<bean_submit_target> extratargets) {
		this.extratargets = extratargets;
	}

	public void setTodoid(String todoid) {
		this.todoid = todoid;
	}

	public bean_todo getTodo() {
		return todo;
	}

	public void setTodo(bean_todo todo) {
		this.todo = todo;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public String getOpercomment() {
		return opercomment;
	}

	public void setOpercomment(String opercomment) {
		this.opercomment = opercomment;
	}

	public String getOperdt() {
		return operdt;
	}

	public void setOperdt(String operdt) {
		this.operdt = operdt;
	}

	public String getActorid() {
		return actorid;
	}

	public void setActorid(String actorid) {
		this.actorid = actorid;
	}

	public String getActortype() {
		return actortype;
	}

	public void setActortype(String actortype) {
		this.actortype = actortype;
	}

	public String getDeptuuid() {
		return deptuuid;
	}

	public void setDeptuuid(String deptuuid) {
		this.deptuuid = deptuuid;
	}

	public String getAgenttype() {
		return agenttype;
	}

	public void setAgenttype(String agenttype) {
		this.agenttype = agenttype;
	}

	public String getOriginactorid() {
		return originactorid;
	}

	public void setOriginactorid(String originactorid) {
		this.originactorid = originactorid;
	}

	public String getOriginactortype() {
		return originactortype;
	}

	public void setOriginactortype(String originactortype) {
		this.originactortype = originactortype;
	}

	public String getOrigindeptuuid() {
		return origindeptuuid;
	}

	public void setOrigindeptuuid(String origindeptuuid) {
		this.origindeptuuid = origindeptuuid;
	}

	public String getPtarget() {
		return ptarget;
	}

	public void setPtarget(String ptarget) {
		this.ptarget = ptarget;
	}

	public String getPtargettype() {
		return ptargettype;
	}

	public void setPtargettype(String ptargettype) {
		this.ptargettype = ptargettype;
	}

	public String getSigntype() {
		return signtype;
	}

	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargettype() {
		return targettype;
	}

	public void setTargettype(String targettype) {
		this.targettype = targettype;
	}

	public java.util.ArrayList<WFActorBean> getTargetactors() {
		return targetactors;
	}

	public void setTargetactors(java.util.ArrayList<WFActorBean> targetactors) {
		this.targetactors = targetactors;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getUnittodopushtype() {
		return unittodopushtype;
	}

	public void setUnittodopushtype(String unittodopushtype) {
		this.unittodopushtype = unittodopushtype;
	}

}
