/*
 * Describes one field of a grid: thirteen string columns that pass through JSON and map form, plus
 * layout values that exist only in memory. The JSON constructor and toJSON share lower-case keys,
 * and toMap upper-cases them. None of the three touches rowspan, colspan, level, childlength or
 * the start and end cell fields, which are read and written only through their getters and
 * setters. Every string field starts as "" and the layout fields start at fixed defaults, so even
 * the no-argument constructor yields no null fields.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_grid_field extends BasePO {
	private static final long serialVersionUID = -4617869744041711390L;

	/**
	 * Initialised to "" so that an object built by the no-argument constructor gives toMap and
	 * toJSON empty strings instead of nulls. The same holds for the twelve string fields after it.
	 */
	private String gridcode = ""; // 表格ID
	private String fieldcode = ""; // 字段名称
	private String fieldname = ""; // 字段说明
	/**
	 * Width is kept as text, not a number, so whatever form the source row uses passes through
	 * unchanged.
	 */
	private String width = ""; // 字段宽度
	private String align = ""; // 字段对齐方式
	private String dataformat = ""; // 数据格式
	private String datatype = ""; // 数据类型
	/**
	 * The four is* flags are plain strings. No code here checks or converts their values, so
	 * whatever marker the row holds is passed on as it is.
	 */
	private String ishidden = ""; // 是否隐藏
	private String isfrozen = ""; // 是否固定
	private String issort = ""; // 是否排序
	private String ismerge = ""; // 是否合并
	private String ordercode = ""; // 排序号
	private String parentid = ""; // 父ID

	/**
	 * rowspan and colspan start at 0 and level starts at 1. These counts are never filled from
	 * JSON, so they keep these values until a setter assigns them.
	 */
	private int rowspan = 0; // 字段占行数
	private int colspan = 0; // 字段占列数
	private int level = 1; // 字段层级
	private int childlength = 0; // 子节点长度
	/**
	 * Columns are held as single chars starting at 'a' and rows as strings starting at "1". A cell
	 * at column 'c', row "4" is therefore set with setStart_col('c') and setStart_row("4").
	 */
	private char start_col = 'a'; // 开始列
	private String start_row = "1"; // 开始行
	private char end_cols = 'a'; // 结束列
	private String end_row = "1"; // 结束行

	public po_grid_field() {

	}

	/**
	 * Reads only the thirteen string columns, and absent keys fall back to "". The layout fields
	 * keep their declared defaults.
	 */
	public po_grid_field(JSONObject jrow) {
		this.gridcode = jrow.has("gridcode") ? jrow.getString("gridcode") : "";
		this.fieldcode = jrow.has("fieldcode") ? jrow.getString("fieldcode") : "";
		this.fieldname = jrow.has("fieldname") ? jrow.getString("fieldname") : "";
		this.width = jrow.has("width") ? jrow.getString("width") : "";
		this.align = jrow.has("align") ? jrow.getString("align") : "";
		this.dataformat = jrow.has("dataformat") ? jrow.getString("dataformat") : "";
		this.datatype = jrow.has("datatype") ? jrow.getString("datatype") : "";
		this.ishidden = jrow.has("ishidden") ? jrow.getString("ishidden") : "";
		this.isfrozen = jrow.has("isfrozen") ? jrow.getString("isfrozen") : "";
		this.issort = jrow.has("issort") ? jrow.getString("issort") : "";
		this.ismerge = jrow.has("ismerge") ? jrow.getString("ismerge") : "";
		this.ordercode = jrow.has("ordercode") ? jrow.getString("ordercode") : "";
		this.parentid = jrow.has("parentid") ? jrow.getString("parentid") : "";
	}

	/**
	 * The map and JSON forms cover the same thirteen columns, with keys such as "FIELDCODE" here
	 * and "fieldcode" in toJSON. Layout values are left out of both.
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("gridcode".toUpperCase(), this.gridcode);
		map.put("fieldcode".toUpperCase(), this.fieldcode);
		map.put("fieldname".toUpperCase(), this.fieldname);
		map.put("width".toUpperCase(), this.width);
		map.put("align".toUpperCase(), this.align);
		map.put("dataformat".toUpperCase(), this.dataformat);
		map.put("datatype".toUpperCase(), this.datatype);
		map.put("ishidden".toUpperCase(), this.ishidden);
		map.put("isfrozen".toUpperCase(), this.isfrozen);
		map.put("issort".toUpperCase(), this.issort);
		map.put("ismerge".toUpperCase(), this.ismerge);
		map.put("ordercode".toUpperCase(), this.ordercode);
		map.put("parentid".toUpperCase(), this.parentid);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("gridcode", this.gridcode);
		jo.put("fieldcode", this.fieldcode);
		jo.put("fieldname", this.fieldname);
		jo.put("width", this.width);
		jo.put("align", this.align);
		jo.put("dataformat", this.dataformat);
		jo.put("datatype", this.datatype);
		jo.put("ishidden", this.ishidden);
		jo.put("isfrozen", this.isfrozen);
		jo.put("issort", this.issort);
		jo.put("ismerge", this.ismerge);
		jo.put("ordercode", this.ordercode);
		jo.put("parentid", this.parentid);
		return jo;
	}

	public String getFieldcode() {
		return fieldcode;
	}

	public void setFieldcode(String fieldcode) {
		this.fieldcode = fieldcode;
	}

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getIssort() {
		return issort;
	}

	public void setIssort(String issort) {
		this.issort = issort;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getIshidden() {
		return ishidden;
	}

	public void setIshidden(String ishidden) {
		this.ishidden = ishidden;
	}

	public String getIsfrozen() {
		return isfrozen;
	}

	public void setIsfrozen(String isfrozen) {
		this.isfrozen = isfrozen;
	}

	public String getIsmerge() {
		return ismerge;
	}

	public void setIsmerge(String ismerge) {
		this.ismerge = ismerge;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getChildlength() {
		return childlength;
	}

	public void setChildlength(int childlength) {
		this.childlength = childlength;
	}

	public char getStart_col() {
		return start_col;
	}

	public void setStart_col(char start_col) {
		this.start_col = start_col;
	}

	public String getStart_row() {
		return start_row;
	}

	public void setStart_row(String start_row) {
		this.start_row = start_row;
	}

	public char getEnd_cols() {
		return end_cols;
	}

	public void setEnd_cols(char end_cols) {
		this.end_cols = end_cols;
	}

	public String getEnd_row() {
		return end_row;
	}

	public void setEnd_row(String end_row) {
		this.end_row = end_row;
	}

	public String getDataformat() {
		return dataformat;
	}

	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

}
