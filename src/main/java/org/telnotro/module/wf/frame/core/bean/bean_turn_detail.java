/*
 * Holds one turn-detail record as fifteen string fields, exported to JSON and to a HashMap under
 * the field names. It also offers an isComplete check derived from the iscomplete field. No
 * constructor is declared, so every field starts as null. toJSON and toMap carry the same fifteen
 * keys in the same order, ordercode included.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class bean_turn_detail extends BaseBean{

	private static final long serialVersionUID = -8120353748095746376L;

	private String id;
	private String pdid;
	private String piid;
	private String origintodoid;
	private String turnid;
	private String todoid;
	private String actorid;
	private String actortype;
	private String deptuuid;
	private String iscomplete;
	private String operdt;
	private String opercomment;
	private String ordercode;
	/**
	 * The ordercode accessors sit among the field declarations, but Java does not care about
	 * declaration order. createdt and status below are ordinary fields like the rest.
	 */
	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	private String createdt;
	private String status;
	
	/**
	 * Creates a new JSONObject from the current field values on each call. It uses the same
	 * fifteen keys as toMap, so both exports stay interchangeable for readers of either form.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jo =new JSONObject();
		jo.put("id", id);
		jo.put("pdid", pdid);
		jo.put("piid", piid);
		jo.put("origintodoid", origintodoid);
		jo.put("turnid", turnid);
		jo.put("todoid", todoid);
		jo.put("actorid", actorid);
		jo.put("actortype", actortype);
		jo.put("deptuuid", deptuuid);
		jo.put("iscomplete", iscomplete);
		jo.put("operdt", operdt);
		jo.put("opercomment", opercomment);
		jo.put("ordercode", ordercode);
		jo.put("createdt", createdt);
		jo.put("status", status);
		return jo;
	}
	
	/**
	 * Returns a fresh HashMap containing all fifteen keys. Unset fields appear as null values,
	 * since HashMap accepts null, so containsKey is true for every key even on a new instance.
	 */
	@Override
	public HashMap<String, String> toMap() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("pdid", pdid);
		map.put("piid", piid);
		map.put("origintodoid", origintodoid);
		map.put("turnid", turnid);
		map.put("todoid", todoid);
		map.put("actorid", actorid);
		map.put("actortype", actortype);
		map.put("deptuuid", deptuuid);
		map.put("iscomplete", iscomplete);
		map.put("operdt", operdt);
		map.put("opercomment", opercomment);
		map.put("ordercode", ordercode);
		map.put("createdt", createdt);
		map.put("status", status);
		return map;
	}

	/**
	 * Returns true only when iscomplete is exactly "1". null, "", "0", " 1" and "true" all give
	 * false. Calling equals on the literal means a null iscomplete returns false instead of
	 * throwing, so a fresh instance reports false.
	 */
	public boolean isComplete(){
		if("1".equals(this.iscomplete)) 
			return true;
		return false;
		
	}
	
	public String getId() {
		return id;
	}

	public String getOrigintodoid() {
		return origintodoid;
	}

	public void setOrigintodoid(String origintodoid) {
		this.origintodoid = origintodoid;
	}

	public String getPdid() {
		return pdid;
	}

	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	public String getPiid() {
		return piid;
	}

	public void setPiid(String piid) {
		this.piid = piid;
	}

	public String getOpercomment() {
		return opercomment;
	}

	public void setOpercomment(String opercomment) {
		this.opercomment = opercomment;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTurnid() {
		return turnid;
	}

	public void setTurnid(String turnid) {
		this.turnid = turnid;
	}

	public String getTodoid() {
		return todoid;
	}

	public void setTodoid(String todoid) {
		this.todoid = todoid;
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

	public String getIscomplete() {
		return iscomplete;
	}

	/**
	 * The value stored here is what isComplete tests. Only the exact string "1" makes it return
	 * true, and no other value is rejected or normalized.
	 */
	public void setIscomplete(String iscomplete) {
		this.iscomplete = iscomplete;
	}

	public String getOperdt() {
		return operdt;
	}

	public void setOperdt(String operdt) {
		this.operdt = operdt;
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

}
