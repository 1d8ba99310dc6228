/*
 * Holds one row of person ID, grid code, field style and creation time as strings, and moves it
 * between JSON and map form. The JSON constructor reads lower-case keys and toJSON writes the same
 * keys. toMap writes them upper-cased, such as "PERSONID" and "FIELDSTYLE".
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_grid_format extends BasePO {
	private static final long serialVersionUID = -4443385423732604757L;

	private String personid; // 用户ID标识
	private String gridcode; // 表格ID
	private String fieldstyle; // 字段样式
	private String createdt; // 创建时间

	public po_grid_format() {

	}

	/**
	 * Absent keys become "", so {"gridcode":"g1"} gives personid, fieldstyle and createdt as empty
	 * strings. The no-argument constructor instead leaves all four fields null.
	 */
	public po_grid_format(JSONObject jrow) {
		this.personid = jrow.has("personid") ? jrow.getString("personid") : "";
		this.gridcode = jrow.has("gridcode") ? jrow.getString("gridcode") : "";
		this.fieldstyle = jrow.has("fieldstyle") ? jrow.getString("fieldstyle") : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt") : "";
	}

	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("personid".toUpperCase(), this.personid);
		map.put("gridcode".toUpperCase(), this.gridcode);
		map.put("fieldstyle".toUpperCase(), this.fieldstyle);
		map.put("createdt".toUpperCase(), this.createdt);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("personid", this.personid);
		jo.put("gridcode", this.gridcode);
		jo.put("fieldstyle", this.fieldstyle);
		jo.put("createdt", this.createdt);
		return jo;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}

	public String getFieldstyle() {
		return fieldstyle;
	}

	public void setFieldstyle(String fieldstyle) {
		this.fieldstyle = fieldstyle;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}
}
