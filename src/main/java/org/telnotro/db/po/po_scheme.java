/*
 * Holds one saved query scheme row of eight string columns and converts it between JSON and map
 * form. The JSON constructor reads lower-case keys and fills missing ones with "". toJSON writes
 * the same keys back, and toMap upper-cases them. The fields are declared after the constructors,
 * which Java allows because instance fields exist before any constructor body runs.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_scheme extends BasePO {
	private static final long serialVersionUID = -2985543169430375808L;

	/**
	 * Leaves all eight fields null until the setters are called.
	 */
	public po_scheme() {

	}

	public po_scheme(JSONObject jrow) {
		this.id = jrow.has("id") ? jrow.getString("id") : "";
		this.schemename = jrow.has("schemename") ? jrow.getString("schemename") : "";
		this.pageurl = jrow.has("pageurl") ? jrow.getString("pageurl") : "";
		// The key is "personsid", with an s, in all three forms. A row keyed "personid", as in the
		// other column holders, leaves this field "".
		this.personsid = jrow.has("personsid") ? jrow.getString("personsid") : "";
		this.schemelevel = jrow.has("schemelevel") ? jrow.getString("schemelevel") : "";
		// queryparam is taken as a single string; nothing here parses or checks any structure in
		// it.
		this.queryparam = jrow.has("queryparam") ? jrow.getString("queryparam") : "";
		this.isdefault = jrow.has("isdefault") ? jrow.getString("isdefault") : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt") : "";
	}

	private String id; // 方案ID
	private String schemename; // 名称
	private String pageurl; // 页面
	private String personsid; // 关联用户
	private String schemelevel; // 方案适用范围
	private String queryparam; // 保存查询参数
	private String isdefault; // 是否设为默认
	private String createdt; // 创建时间

	/**
	 * Map keys are the upper-cased names, such as "SCHEMELEVEL" and "ISDEFAULT", and the map is
	 * built fresh on each call.
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("id".toUpperCase(), this.id);
		map.put("schemename".toUpperCase(), this.schemename);
		map.put("pageurl".toUpperCase(), this.pageurl);
		map.put("personsid".toUpperCase(), this.personsid);
		map.put("schemelevel".toUpperCase(), this.schemelevel);
		map.put("queryparam".toUpperCase(), this.queryparam);
		map.put("isdefault".toUpperCase(), this.isdefault);
		map.put("createdt".toUpperCase(), this.createdt);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("id", this.id);
		jo.put("schemename", this.schemename);
		jo.put("pageurl", this.pageurl);
		jo.put("personsid", this.personsid);
		jo.put("schemelevel", this.schemelevel);
		jo.put("queryparam", this.queryparam);
		jo.put("isdefault", this.isdefault);
		jo.put("createdt", this.createdt);
		return jo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchemename() {
		return schemename;
	}

	public void setSchemename(String schemename) {
		this.schemename = schemename;
	}

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public String getSchemelevel() {
		return schemelevel;
	}

	public void setSchemelevel(String schemelevel) {
		this.schemelevel = schemelevel;
	}

	public String getQueryparam() {
		return queryparam;
	}

	public void setQueryparam(String queryparam) {
		this.queryparam = queryparam;
	}

	public String getPersonsid() {
		return personsid;
	}

	public void setPersonsid(String personsid) {
		this.personsid = personsid;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}
}
