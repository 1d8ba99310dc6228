/*
 * Holds one turn record as twenty string fields. It can be exported either as a JSON object or as
 * a HashMap, and both use the field names as keys. No constructor is declared, so a new instance
 * starts with every field null until its setter is called. toJSON and toMap list the same twenty
 * keys in the same order, so a field added to the class must be added to both.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class bean_turn extends BaseBean {

	private static final long serialVersionUID = 356971979935679977L;
	
	/**
	 * All twenty fields start as null, unlike bean_transfer, which starts its fields as empty
	 * strings. Callers reading a fresh instance must allow for null.
	 */
	private String id;
	private String todoid;
	private String pdid;
	private String piid;
	private String nodename;
	private String nodepage;
	private String nodetitle;
	private String nodetype;
	private String signtype;
	private String taskid;
	private String subtaskid;
	private String actorid;
	private String actortype;
	private String deptuuid;
	private String createdt;
	private String remark;
	private String turntype;
	private String opertype;
	private String operdt;
	private String status;
	
	/**
	 * Creates a new JSONObject on every call and puts each field under its own name, matching the
	 * keys toMap produces. The object is built from the current field values, so setters called
	 * afterwards do not change a JSONObject already returned.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jo =new JSONObject();
		jo.put("id", id);
		jo.put("todoid", todoid);
		jo.put("pdid", pdid);
		jo.put("piid", piid);
		jo.put("nodename", nodename);
		jo.put("nodepage", nodepage);
		jo.put("nodetitle", nodetitle);
		jo.put("nodetype", nodetype);
		jo.put("signtype", signtype);
		jo.put("taskid", taskid);
		jo.put("subtaskid", subtaskid);
		jo.put("actorid", actorid);
		jo.put("actortype", actortype);
		jo.put("deptuuid", deptuuid);
		jo.put("createdt", createdt);
		jo.put("remark", remark);
		jo.put("turntype", turntype);
		jo.put("opertype", opertype);
		jo.put("operdt", operdt);
		jo.put("status", status);
		return jo;
	}
	
	/**
	 * Returns a new HashMap with exactly the twenty keys used by toJSON. HashMap accepts null
	 * values, so every key is present even when its field was never set. For example, on a fresh
	 * instance map.get("status") returns null, and so does map.containsKey("status") returning
	 * true.
	 */
	@Override
	public HashMap<String, String> toMap() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("todoid", todoid);
		map.put("pdid", pdid);
		map.put("piid", piid);
		map.put("nodename", nodename);
		map.put("nodepage", nodepage);
		map.put("nodetitle", nodetitle);
		map.put("nodetype", nodetype);
		map.put("signtype", signtype);
		map.put("taskid", taskid);
		map.put("subtaskid", subtaskid);
		map.put("actorid", actorid);
		map.put("actortype", actortype);
		map.put("deptuuid", deptuuid);
		map.put("createdt", createdt);
		map.put("remark", remark);
		map.put("turntype", turntype);
		map.put("opertype", opertype);
		map.put("operdt", operdt);
		map.put("status", status);
		return map;
	}


	public String getOperdt() {
		return operdt;
	}

	/**
	 * Setters store the argument as given, null included, with no check on format or value. toJSON
	 * and toMap then emit it unchanged.
	 */
	public void setOperdt(String operdt) {
		this.operdt = operdt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTodoid() {
		return todoid;
	}

	public void setTodoid(String todoid) {
		this.todoid = todoid;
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

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getNodepage() {
		return nodepage;
	}

	public void setNodepage(String nodepage) {
		this.nodepage = nodepage;
	}

	public String getNodetitle() {
		return nodetitle;
	}

	public void setNodetitle(String nodetitle) {
		this.nodetitle = nodetitle;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public String getSigntype() {
		return signtype;
	}

	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getSubtaskid() {
		return subtaskid;
	}

	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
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

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTurntype() {
		return turntype;
	}

	public void setTurntype(String turntype) {
		this.turntype = turntype;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
