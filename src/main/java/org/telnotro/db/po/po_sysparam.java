/*
 * Holds one record as seven String fields. It is built either empty or from a JSONObject row, and
 * it converts back into a HashMap with upper-case keys or into a JSONObject with lower-case keys.
 * The JSON constructor and toJSON use the same lower-case key names, so a record written by toJSON
 * can be read back by the constructor.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

/**
 * <p>Bean : po_sysparam 
 *
 */
public class po_sysparam extends BasePO {

	
	private static final long serialVersionUID = 772049744834075493L;

	private String pcode;

	private String pname;

	private String pvalue;

	private String ptype;

	private String ordercode;

	private String remark;

	private String createdt;

	
	/**
	 * Construct method <br>
	 */
	public po_sysparam() {
		super();
	}

	/**
	 * Construct method <br>
	 * @param jrow : JSONObject
	 */
	public po_sysparam(JSONObject jrow) {
		super();
		
		// A missing key becomes "" rather than null, so every field of an object built this way is
		// non-null. An object from the no-arg constructor keeps null fields until its setters are
		// called.
		this.pcode = jrow.has("pcode")?jrow.getString("pcode"):"";
		this.pname = jrow.has("pname")?jrow.getString("pname"):"";
		this.pvalue = jrow.has("pvalue")?jrow.getString("pvalue"):"";
		this.ptype = jrow.has("ptype")?jrow.getString("ptype"):"";
		this.ordercode = jrow.has("ordercode")?jrow.getString("ordercode"):"";
		this.remark = jrow.has("remark")?jrow.getString("remark"):"";
		this.createdt = jrow.has("createdt")?jrow.getString("createdt"):"";
	}
	
	/**
	 * transform bean to HashMap with upper-case keys
	 * @return HashMap
	 */
	@Override
	public HashMap toMap(){
		// Keys are upper-cased, so "pcode" is stored as "PCODE". Callers reading this map must use
		// the upper-case names, while toJSON and the constructor use lower case.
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

	/**
	 * transform JSONObject bean
	 * @return JSONObject
	 */
	@Override
	public JSONObject toJSON(){
		JSONObject jo = new JSONObject();
			// These lower-case keys match the ones the JSONObject constructor reads, so the
			// constructor accepts this output directly.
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
