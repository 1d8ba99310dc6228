/*
 * Records one sub-process instance by subPdid and subPiid, together with the actor (actorid,
 * actortype, deptuuid) linked to it and whether it has completed. The constructor always starts
 * isComplete as false; it does not set createdt, which stays null until setCreatedt is called.
 */
package org.telnotro.module.wf.engine.core.bean;

import java.io.Serializable;

public class WFBeanSub implements Serializable, Cloneable {
	private static final long serialVersionUID = -8126089164078124179L;
	
	private String subPdid;
	private String subPiid;
	private String actorid;
	private String actortype;
	private String deptuuid;
	private String createdt;
	private boolean isComplete;
	
	public WFBeanSub(String subPdid,String subPiid,String actorid,String actortype,String deptuuid){
		this.subPdid = subPdid;
		this.subPiid = subPiid;
		this.actorid = actorid;
		this.actortype = actortype;
		this.deptuuid = deptuuid;
		this.isComplete = false;
	}

	public String getSubPdid() {
		return subPdid;
	}

	public void setSubPdid(String subPdid) {
		this.subPdid = subPdid;
	}

	public String getSubPiid() {
		return subPiid;
	}

	public void setSubPiid(String subPiid) {
		this.subPiid = subPiid;
	}

	public String getDeptuuid() {
		return deptuuid;
	}

	public void setDeptuuid(String deptuuid) {
		this.deptuuid = deptuuid;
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

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public boolean isComplete() {
		return isComplete;
	}

	/**
	 * setComplete is the only member that changes the completion flag after construction, and it
	 * accepts both true and false.
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

}
