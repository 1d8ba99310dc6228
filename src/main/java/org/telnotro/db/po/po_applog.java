/*
 * Holds one application log row as five string columns and converts it between three forms. The
 * constructor reads a JSONObject, toJSON writes one with the same lower-case keys, and toMap
 * writes a HashMap with those keys upper-cased, such as "PAGENAME". A row passed through toJSON
 * and back into the constructor keeps every non-null field. The no-argument constructor leaves all
 * fields null until the setters fill them.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_applog extends BasePO {
	private static final long serialVersionUID = -2959605544211327846L;
	/*
	 * id标识 pagename 页名称 personid 个人ID标识 createdt 创建时间
	 */

	private String id; // 应用标识
	private String pagename; // 页名称
	private String personid; // 用户标识
	private String createdt; // 创建时间
	private String appdesc; // 应用描述

	public po_applog() {

	}

	/**
	 * Each key absent from jrow yields an empty string rather than null, so a row missing
	 * "appdesc" still gives getAppdesc() "". A null jrow throws NullPointerException at the first
	 * has call.
	 */
	public po_applog(JSONObject jrow) {
		this.id = jrow.has("id") ? jrow.getString("id") : "";
		this.pagename = jrow.has("pagename") ? jrow.getString("pagename") : "";
		this.personid = jrow.has("personid") ? jrow.getString("personid") : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt") : "";
		this.appdesc = jrow.has("appdesc") ? jrow.getString("appdesc") : "";
	}

	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("id".toUpperCase(), this.id);
		map.put("pagename".toUpperCase(), this.pagename);
		map.put("personid".toUpperCase(), this.personid);
		map.put("createdt".toUpperCase(), this.createdt);
		map.put("appdesc".toUpperCase(), this.appdesc);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("id", this.id);
		jo.put("pagename", this.pagename);
		jo.put("personid", this.personid);
		jo.put("createdt", this.createdt);
		jo.put("appdesc", this.appdesc);
		return jo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}

}
