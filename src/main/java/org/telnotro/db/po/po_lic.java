/*
 * Holds one licence row of five string columns. toJSON writes them under lower-case keys and toMap
 * under upper-case ones such as "MACHINECODE". There is no constructor that reads JSON, so the
 * object can only be filled by the implicit no-argument constructor followed by the setters. Any
 * field that is not set is still null when toMap or toJSON runs.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_lic extends BasePO {

	private String machinecode; // 机器码
	private String lictype; // 许可类型
	private String serverip; // 服务器IP
	private String createdt; // 创建时间
	private String remark; // 备注

	/**
	 * Returns a new map on each call, so changes to it never reach this object.
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("machinecode".toUpperCase(), this.machinecode);
		map.put("lictype".toUpperCase(), this.lictype);
		map.put("serverip".toUpperCase(), this.serverip);
		map.put("createdt".toUpperCase(), this.createdt);
		map.put("remark".toUpperCase(), this.remark);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("machinecode", this.machinecode);
		jo.put("lictype", this.lictype);
		jo.put("serverip", this.serverip);
		jo.put("createdt", this.createdt);
		jo.put("remark", this.remark);
		return jo;
	}

	public String getMachinecode() {
		return machinecode;
	}

	public void setMachinecode(String machinecode) {
		this.machinecode = machinecode;
	}

	public String getLictype() {
		return lictype;
	}

	public void setLictype(String lictype) {
		this.lictype = lictype;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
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

}
