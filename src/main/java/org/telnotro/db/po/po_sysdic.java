/*
 * Holds one entry of seven string columns: code, name, value, type, order code, remark and
 * creation time. The JSON constructor and toJSON use the same lower-case keys, and toMap
 * upper-cases them. A value read from {"pcode":"x"} therefore reappears under "PCODE" in the map.
 * The no-argument constructor leaves every field null until the setters run.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_sysdic extends BasePO {
	private static final long serialVersionUID = -3053734642712406406L;

	private String pcode; // 标识
	private String pname; // 应用名称
	private String pvalue; // 应用值
	private String ptype; // 应用类型
	/**
	 * ordercode is stored as text, not a number, and nothing here converts it.
	 */
	private String ordercode; // 排序号
	private String remark; // 备注
	private String createdt; // 创建时间

	public po_sysdic() {

	}

	/**
	 * Every absent key becomes "", so {"pcode":"A","pvalue":"1"} gives pname, ptype, ordercode,
	 * remark and createdt as empty strings. Unlike the grid row reader, this constructor does not
	 * trim values.
	 */
	public po_sysdic(JSONObject jrow) {
		this.pcode = jrow.has("pcode") ? jrow.getString("pcode") : "";
		this.pname = jrow.has("pname") ? jrow.getString("pname") : "";
		this.pvalue = jrow.has("pvalue") ? jrow.getString("pvalue") : "";
		this.ptype = jrow.has("ptype") ? jrow.getString("ptype") : "";
		this.ordercode = jrow.has("ordercode") ? jrow.getString("ordercode") : "";
		this.remark = jrow.has("remark") ? jrow.getString("remark") : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt") : "";
	}

	/**
	 * Returns a fresh map on each call, keyed for example "PVALUE".
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("pcode".toUpperCase(), this.pcode);
		map.put("pname".toUpperCase(), this.pname);
		map.put("pvalue".toUpperCase(), this.pvalue);
		map.put("ptype".toUpperCase(), this.ptype);
		map.put("ordercode".toUpperCase(), this.ordercode);
		map.put("remark".toUpperCase(), this.remark);
		map.put("createdt".toUpperCase(), this.createdt);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("pcode", this.pcode);
		jo.put("pname", this.pname);
		jo.put("pvalue", this.pvalue);
		jo.put("ptype", this.ptype);
		jo.put("ordercode", this.ordercode);
		jo.put("remark", this.remark);
		jo.put("createdt", this.createdt);
		return jo;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPvalue() {
		return pvalue;
	}

	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

}
