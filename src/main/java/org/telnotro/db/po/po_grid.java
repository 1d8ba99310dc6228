/*
 * Carries one grid definition row of seven string columns and converts it between JSON and map
 * form. The JSON constructor trims every value it reads, and toJSON writes the same lower-case
 * keys back. toMap writes those keys upper-cased, so a row read from JSON and passed through toMap
 * arrives with keys such as "GRIDCODE" and no surrounding spaces.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_grid extends BasePO {

	private String gridcode; // 标识码
	private String gridname; // 表格名称
	private String gridtype; // 表格类型
	private String datatype; // 数据类型
	private String datasource; // 数据来源
	private String importhandler; // 数据处理类
	private String createdt; // 创建时间

	/**
	 * Missing keys become "" and present ones are trimmed, so {"gridname":"  Sales "} gives
	 * gridname "Sales" while the absent gridcode becomes "". The setters do no trimming, so values
	 * set later keep their spaces.
	 */
	public po_grid(JSONObject jrow) {
		this.gridcode = jrow.has("gridcode") ? jrow.getString("gridcode").trim() : "";
		this.gridname = jrow.has("gridname") ? jrow.getString("gridname").trim() : "";
		this.gridtype = jrow.has("gridtype") ? jrow.getString("gridtype").trim() : "";
		this.datatype = jrow.has("datatype") ? jrow.getString("datatype").trim() : "";
		this.datasource = jrow.has("datasource") ? jrow.getString("datasource").trim() : "";
		this.importhandler = jrow.has("importhandler") ? jrow.getString("importhandler").trim() : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt").trim() : "";
	}

	/**
	 * Leaves every field null until the setters are called, so a caller that goes straight to
	 * toMap gets null map values.
	 */
	public po_grid() {

	}

	/**
	 * Builds a fresh map on each call, keyed by the upper-cased column names, so callers may
	 * change it without touching this object.
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("gridcode".toUpperCase(), this.gridcode);
		map.put("gridname".toUpperCase(), this.gridname);
		map.put("gridtype".toUpperCase(), this.gridtype);
		map.put("datatype".toUpperCase(), this.datatype);
		map.put("datasource".toUpperCase(), this.datasource);
		map.put("importhandler".toUpperCase(), this.importhandler);
		map.put("createdt".toUpperCase(), this.createdt);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("gridcode", this.gridcode);
		jo.put("gridname", this.gridname);
		jo.put("gridtype", this.gridtype);
		jo.put("datatype", this.datatype);
		jo.put("datasource", this.datasource);
		jo.put("importhandler", this.importhandler);
		jo.put("createdt", this.createdt);
		return jo;
	}

	public String getGridtype() {
		return gridtype;
	}

	public void setGridtype(String gridtype) {
		this.gridtype = gridtype;
	}

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}

	public String getGridname() {
		return gridname;
	}

	public void setGridname(String gridname) {
		this.gridname = gridname;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getImporthandler() {
		return importhandler;
	}

	public void setImporthandler(String importhandler) {
		this.importhandler = importhandler;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

}
