/*
 * Describes one target of a submission step (sign type, target and its actors, title and unit id)
 * plus a list of further targets below it, forming a tree. getAllActors walks that tree
 * depth-first, calling itself on each child, and returns each actor id once in the order first
 * met. No constructor sets the fields, so all of them are null until the setters fill them.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.module.wf.engine.core.bean.WFActorBean;

/****
 * 在流程实例提交过程中会新增的节点和人员信息的类
 * 
 * */
public class bean_submit_target extends BaseBean {
	private static final long serialVersionUID = 1373939630091606570L;
	/* 会签信息 */
	private String signtype; /* 标准会签、总签、终签 */
	/* 目标人员信息 */
	private String target;
	private String targettype;
	private java.util.ArrayList<WFActorBean> targetactors;
	/* 意见信息 */
	private String title;
	private String unitid;
	// 下级提交目标
	private java.util.ArrayList<bean_submit_target> next_submit_target;

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		return null;
	}

	/* getters && setters */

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

	public java.util.ArrayList<bean_submit_target> getNext_submit_target() {
		return next_submit_target;
	}

	public void setNext_submit_target(java.util.ArrayList<bean_submit_target> next_submit_target) {
		this.next_submit_target = next_submit_target;
	}

	/* 获取所有涉及的链条节点,剔除重复节点 */
	public java.util.ArrayList<WFActorBean> getAllActors() {

		// The targets must form a tree: recursion ends at targets whose next_submit_target is null
		// or empty, and a target reachable from its own children would recurse until the stack
		// overflows.
		java.util.ArrayList<WFActorBean> actors = new java.util.ArrayList<WFActorBean>();
		java.util.Set<String> actormap = new java.util.HashSet<String>();

		// With targetactors and next_submit_target both null, as on a fresh instance, the result
		// is an empty list.
		if (targetactors != null) {
			for (int i = 0; i < targetactors.size(); i++) {
				WFActorBean actor = targetactors.get(i);
				String key = actor.getActorId();
				if (!actormap.contains(key)) {
					actors.add(actor);
					actormap.add(key);
				}
			}

		}

		// A target with actors A, B and one child holding B, C returns A, B, C; the child's B is
		// dropped because its id was already taken.
		if (next_submit_target != null) {
			for (int i = 0; i < next_submit_target.size(); i++) {
				bean_submit_target submittarget = next_submit_target.get(i);
				java.util.ArrayList<WFActorBean> nextactors = submittarget.getAllActors();
				for (WFActorBean actor : nextactors) {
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
}
