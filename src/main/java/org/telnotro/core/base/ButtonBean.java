/*
 * Plain record for a button tied to a menu: nine string fields with getters and setters. toJSON
 * and toMap copy every field under its own field name as key. Both conversions use the same key
 * set, so a field change has to be made in both.
 */
package org.telnotro.core.base;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * 按钮管理实体<br>
 * 用于解决在服务器端配置按钮编码与功能，页面端直接调用按钮<br>
 * 
 */
public class ButtonBean extends BasePO {
	/**
	 * Kept fixed so serialized ButtonBean data stays readable across compatible class changes;
	 * change it only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = -6202755075446111177L;

	// 按钮编号
	private String btncode;

	// 按钮名称
	private String btnname;

	// 按钮文字
	private String btncaption;

	// 按钮描述
	private String btndesc;

	// 按钮功能
	private String btnparam;

	// 按钮图标
	private String btnicon;

	// 顺序
	private String ordercode;

	// 对应菜单
	private String menucode;

	// 状态
	private String status;

	/**
	 * Builds a new JSONObject on every call, so changing the result does not touch the bean.
	 */
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("btncode", this.btncode);
		jo.put("btnname", this.btnname);
		jo.put("btncaption", this.btncaption);
		jo.put("btndesc", this.btndesc);
		jo.put("btnparam", this.btnparam);
		jo.put("btnicon", this.btnicon);
		jo.put("ordercode", this.ordercode);
		jo.put("menucode", this.menucode);
		jo.put("status", this.status);
		return jo;
	}

	/**
	 * Always holds all nine keys; unset fields appear as null values, which HashMap accepts.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("btncode", this.btncode);
		map.put("btnname", this.btnname);
		map.put("btncaption", this.btncaption);
		map.put("btndesc", this.btndesc);
		map.put("btnparam", this.btnparam);
		map.put("btnicon", this.btnicon);
		map.put("ordercode", this.ordercode);
		map.put("menucode", this.menucode);
		map.put("status", this.status);
		return map;
	}

	public String getBtncode() {
		return btncode;
	}

	public void setBtncode(String btncode) {
		this.btncode = btncode;
	}

	public String getBtnname() {
		return btnname;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public String getBtncaption() {
		return btncaption;
	}

	public void setBtncaption(String btncaption) {
		this.btncaption = btncaption;
	}

	public String getBtndesc() {
		return btndesc;
	}

	public void setBtndesc(String btndesc) {
		this.btndesc = btndesc;
	}

	public String getBtnparam() {
		return btnparam;
	}

	public void setBtnparam(String btnparam) {
		this.btnparam = btnparam;
	}

	public String getBtnicon() {
		return btnicon;
	}

	public void setBtnicon(String btnicon) {
		this.btnicon = btnicon;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getMenucode() {
		return menucode;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
