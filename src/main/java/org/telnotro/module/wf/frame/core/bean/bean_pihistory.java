/*
 * Carries one workflow-instance history record as plain strings, built from a JSON row and read
 * back through getters. The constructor copies sixteen keys of the row into the same-named fields,
 * and the setters are the only other way values get in. The parent-level fields (ppdid through
 * ppiid) sit beside their top-level counterparts and, like every field, default to an empty string
 * when the row lacks the key. Nothing here parses or checks the values, so the two time fields
 * keep whatever text the row carried.
 */
package org.telnotro.module.wf.frame.core.bean;

import net.sf.json.JSONObject;

public class bean_pihistory extends BaseBean {

	private static final long serialVersionUID = 4166752648608974088L;

	private String id; /* uuid */
	private String pdid; /* 顶层流程定义id */
	private String pdname; /* 顶层流程定义名称 */
	private String pdversion; /* 顶层流程定义版本 */
	private String cnname; /* 顶层流程创建者cn名称 */
	private String piid; /* 流程实例id */
	private String ppdid; /* 父级流程定义id */
	private String ppdname; /* 父级流程定义名称 */
	private String ppdversion; /* 父级流程定义版本 */
	private String pcnname; /* 父级流程创建者cn名称 */
	private String pnodename; /* 父级节点名称 */
	private String ppiid; /* 父级流程实例id */
	private String createractorid; /* 创建人id */
	private String createractortype; /* 创建人类型 */
	private String createdt; /* 创建时间 */
	private String completedt; /* 完成时间 */

	/**
	 * Each key is tested with has before getString, so a missing key yields "" for that field
	 * instead of the JSONException getString throws for an absent key. A null jrow fails with
	 * NullPointerException on the first has call.
	 */
	public bean_pihistory(JSONObject jrow) {

		// For a row {"id":"a1"} only id becomes "a1" and the other fifteen fields become "".
		this.id = (jrow.has("id")) ? jrow.getString("id") : "";
		this.pdid = (jrow.has("pdid")) ? jrow.getString("pdid") : "";
		this.pdname = (jrow.has("pdname")) ? jrow.getString("pdname") : "";
		this.pdversion = (jrow.has("pdversion")) ? jrow.getString("pdversion") : "";
		this.cnname = (jrow.has("cnname")) ? jrow.getString("cnname") : "";
		this.piid = (jrow.has("piid")) ? jrow.getString("piid") : "";
		this.ppdid = (jrow.has("ppdid")) ? jrow.getString("ppdid") : "";
		this.ppdname = (jrow.has("ppdname")) ? jrow.getString("ppdname") : "";
		this.ppdversion = (jrow.has("ppdversion")) ? jrow.getString("ppdversion") : "";
		this.pcnname = (jrow.has("pcnname")) ? jrow.getString("pcnname") : "";
		this.pnodename = (jrow.has("pnodename")) ? jrow.getString("pnodename") : "";
		this.ppiid = (jrow.has("ppiid")) ? jrow.getString("ppiid") : "";
		this.createractorid = (jrow.has("createractorid")) ? jrow.getString("createractorid") : "";
		this.createractortype = (jrow.has("createractortype")) ? jrow.getString("createractortype") : "";
		this.createdt = (jrow.has("createdt")) ? jrow.getString("createdt") : "";
		this.completedt = (jrow.has("completedt")) ? jrow.getString("completedt") : "";

	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public java.util.HashMap<String, String> toMap() {
		return null;
	}

	/**
	 * Accessors do no copying or checking; a setter may store null, which the constructor never
	 * does.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPdid() {
		return pdid;
	}

	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	public String getPdname() {
		return pdname;
	}

	public void setPdname(String pdname) {
		this.pdname = pdname;
	}

	public String getPdversion() {
		return pdversion;
	}

	public void setPdversion(String pdversion) {
		this.pdversion = pdversion;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getPiid() {
		return piid;
	}

	public void setPiid(String piid) {
		this.piid = piid;
	}

	public String getPpdid() {
		return ppdid;
	}

	public void setPpdid(String ppdid) {
		this.ppdid = ppdid;
	}

	public String getPpdname() {
		return ppdname;
	}

	public void setPpdname(String ppdname) {
		this.ppdname = ppdname;
	}

	public String getPpdversion() {
		return ppdversion;
	}

	public void setPpdversion(String ppdversion) {
		this.ppdversion = ppdversion;
	}

	public String getPcnname() {
		return pcnname;
	}

	public void setPcnname(String pcnname) {
		this.pcnname = pcnname;
	}

	public String getPnodename() {
		return pnodename;
	}

	public void setPnodename(String pnodename) {
		this.pnodename = pnodename;
	}

	public String getPpiid() {
		return ppiid;
	}

	public void setPpiid(String ppiid) {
		this.ppiid = ppiid;
	}

	public String getCreateractorid() {
		return createractorid;
	}

	public void setCreateractorid(String createractorid) {
		this.createractorid = createractorid;
	}

	public String getCreateractortype() {
		return createractortype;
	}

	public void setCreateractortype(String createractortype) {
		this.createractortype = createractortype;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getCompletedt() {
		return completedt;
	}

	public void setCompletedt(String completedt) {
		this.completedt = completedt;
	}

}
