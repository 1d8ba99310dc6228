/*
 * Holds one actor entry, identified by actorId, actorType and deptuuid, together with that actor's
 * outcome fields, and renders them as a JSON object. The constructor sets the three identity
 * fields and then calls init. A new instance therefore starts with isPass and isComplete false,
 * isEnable true, and empty comment and operdt strings. Calling init later resets only those
 * outcome fields and leaves the identity fields and title as they are.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;

import net.sf.json.JSONObject;

public class WFActorBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 550886884879804016L;
	
	private String actorId;
	private String actorType;
	private String deptuuid;
	
	/**
	 * title is set by neither the constructor nor init, and toJSON does not write it, so it stays
	 * null until setTitle and never appears in the JSON output.
	 */
	private String title;
	private boolean isPass;
	private String comment;
	private String operdt;
	
	private boolean isComplete;
	private boolean isEnable;
	
	public WFActorBean(String actorId,String actorType,String deptuuid){
		this.actorId = actorId;
		this.actorType = actorType;
		this.deptuuid = deptuuid;
		init();
	}
	
	/**
	 * Builds a new JSONObject on each call, with lowercase keys. The three booleans are written as
	 * the strings "1" or "0" rather than as JSON booleans, so readers must compare against those
	 * strings; a freshly constructed actor yields ispass "0", iscomplete "0" and isenable "1".
	 */
	public JSONObject toJSON(){
		JSONObject jactor = new JSONObject();
		jactor.put("actorid", actorId);
		jactor.put("actortype", actorType);
		jactor.put("deptuuid", deptuuid);
		
		jactor.put("ispass",(isPass?"1":"0"));
		jactor.put("comment",comment);
		jactor.put("operdt",operdt);
		jactor.put("iscomplete",(isComplete?"1":"0"));
		jactor.put("isenable",(isEnable?"1":"0"));
		
		return jactor;
	}
	
	/**
	 * Resets the outcome state; comment and operdt become empty strings rather than null, so
	 * toJSON writes "" for them.
	 */
	public void init(){
		isPass = false;
		comment = new String();
		operdt = new String();
		isComplete = false;
		isEnable = true;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActorId() {
		return actorId;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public String getActorType() {
		return actorType;
	}

	public void setActorType(String actorType) {
		this.actorType = actorType;
	}

	public String getDeptuuid() {
		return deptuuid;
	}
	public void setDeptuuid(String deptuuid) {
		this.deptuuid = deptuuid;
	}

	public boolean isPass() {
		return isPass;
	}

	public void setPass(boolean isPass) {
		this.isPass = isPass;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOperdt() {
		return operdt;
	}

	public void setOperdt(String operdt) {
		this.operdt = operdt;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
