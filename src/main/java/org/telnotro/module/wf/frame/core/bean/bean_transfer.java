/*
 * Holds one transfer record as ten string fields and exposes it through getters, setters and a
 * map. A record is filled either from a JSON object, where absent keys get defaults, or as all
 * empty strings by the no-argument constructor. toMap uses the same key names that the JSON
 * constructor reads.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class bean_transfer extends BaseBean {

	private static final long serialVersionUID = 6374912560280693480L;

	private String id;
	private String pdids;
	private String iscascade;
	private String actorid;
	private String actortype;
	private String transferactorid;
	private String transferactortype;
	private String createdt;
	private String status;
	private String remark;
	
	/**
	 * Reads each field only if its key is present, so missing keys never throw. A missing
	 * actortype or transferactortype becomes "0", and every other missing key becomes "". For
	 * example, {"actorid":"a1"} yields actorid "a1", actortype "0", transferactortype "0" and ""
	 * for the other seven fields. jtrans must not be null, because calling has() on it would throw
	 * NullPointerException.
	 */
	public bean_transfer(JSONObject jtrans) {
		this.id = jtrans.has("id")?jtrans.getString("id"):"";
		this.pdids = jtrans.has("pdids")?jtrans.getString("pdids"):"";
		this.iscascade = jtrans.has("iscascade")?jtrans.getString("iscascade"):"";
		this.actorid = jtrans.has("actorid")?jtrans.getString("actorid"):"";
		this.actortype = jtrans.has("actortype")?jtrans.getString("actortype"):"0";
		this.transferactorid = jtrans.has("transferactorid")?jtrans.getString("transferactorid"):"";
		this.transferactortype = jtrans.has("transferactortype")?jtrans.getString("transferactortype"):"0";
		this.createdt = jtrans.has("createdt")?jtrans.getString("createdt"):"";
		this.status = jtrans.has("status")?jtrans.getString("status"):"";
		this.remark = jtrans.has("remark")?jtrans.getString("remark"):"";
	}
	
	/**
	 * Sets every field to an empty string, including actortype and transferactortype. These differ
	 * from the "0" the JSON constructor gives when those keys are missing. No field starts as
	 * null.
	 */
	public bean_transfer() {
		this.id = new String();
		this.pdids = new String();
		this.iscascade = new String();
		this.actorid = new String();
		this.actortype = new String();
		this.transferactorid = new String();
		this.transferactortype = new String();
		this.createdt = new String();
		this.status = new String();
		this.remark = new String();
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Builds a fresh HashMap on each call with one entry per field, under the same names the JSON
	 * constructor reads. Changing the returned map does not change this bean. Values set to null
	 * through a setter appear as null entries, which HashMap permits.
	 */
	@Override
	public HashMap<String, String> toMap() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("pdids", pdids);
		map.put("iscascade", iscascade);
		map.put("actorid", actorid);
		map.put("actortype", actortype);
		map.put("transferactorid", transferactorid);
		map.put("transferactortype", transferactortype);
		map.put("createdt", createdt);
		map.put("status", status);
		map.put("remark", remark);
		return map;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPdids() {
		return pdids;
	}

	public void setPdids(String pdids) {
		this.pdids = pdids;
	}

	public String getIscascade() {
		return iscascade;
	}

	public void setIscascade(String iscascade) {
		this.iscascade = iscascade;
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

	public String getTransferactorid() {
		return transferactorid;
	}

	public void setTransferactorid(String transferactorid) {
		this.transferactorid = transferactorid;
	}

	public String getTransferactortype() {
		return transferactortype;
	}

	public void setTransferactortype(String transferactortype) {
		this.transferactortype = transferactortype;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
