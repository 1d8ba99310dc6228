/*
 * Plain record for one menu entry of fourteen string fields, built empty or from a JSON row and
 * turned back into JSON or a string map. The JSON constructor reads the same keys that toJSON and
 * toMap write, so a new field has to be added in all three places as well as given a getter and
 * setter.
 */
package org.telnotro.core.base;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * 前台菜单管理实体类<br>
 * 用于解决在服务器端配置菜单机构，页面端直接调用菜单<br>
 * 
 */
public class MenuBean extends BasePO {
	/**
	 * Kept fixed so serialized MenuBean data stays readable across compatible class changes;
	 * change it only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = -5959604118862414759L;

	// 菜单编号
	private String menucode;

	// 系统编号
	private String appcode;

	// 菜单名称
	private String menuname;

	// 菜单简称
	private String shortname;

	// 菜单描述
	private String menudesc;

	// 菜单类型
	private String menutype;

	// 菜单url
	private String menuurl;

	// 菜单参数
	private String menuparam;

	// 菜单层次
	private String menulevel;

	// 同级菜单排序编号
	private String ordercode;

	// 父菜单编号
	private String parentmenucode;

	// 菜单图标
	private String menuicon;

	// 是否菜单
	private String ismenu;

	// 状态
	private String status;

	/**
	 * Leaves every field null, unlike the JSON constructor, which turns absent keys into empty
	 * strings.
	 */
	public MenuBean() {

	}

	/**
	 * Each key is checked with has before getString, so an absent key becomes an empty string
	 * instead of reaching getString unfound. For {"menucode":"M01","menuname":"Home"}, menucode is
	 * M01, menuname is Home and the other twelve fields are empty strings. getString turns a
	 * non-string value into text, so a numeric ordercode of 3 is stored as "3".
	 */
	public MenuBean(JSONObject jrow) {
		this.menucode = jrow.has("menucode") ? jrow.getString("menucode") : "";
		this.appcode = jrow.has("appcode") ? jrow.getString("appcode") : "";
		this.menuname = jrow.has("menuname") ? jrow.getString("menuname") : "";
		this.shortname = jrow.has("shortname") ? jrow.getString("shortname")
				: "";
		this.menudesc = jrow.has("menudesc") ? jrow.getString("menudesc") : "";
		this.menutype = jrow.has("menutype") ? jrow.getString("menutype") : "";
		this.menuurl = jrow.has("menuurl") ? jrow.getString("menuurl") : "";
		this.menuparam = jrow.has("menuparam") ? jrow.getString("menuparam")
				: "";
		this.menulevel = jrow.has("menulevel") ? jrow.getString("menulevel")
				: "";
		this.ordercode = jrow.has("ordercode") ? jrow.getString("ordercode")
				: "";
		this.parentmenucode = jrow.has("parentmenucode") ? jrow
				.getString("parentmenucode") : "";
		this.menuicon = jrow.has("menuicon") ? jrow.getString("menuicon") : "";
		this.ismenu = jrow.has("ismenu") ? jrow.getString("ismenu") : "";
		this.status = jrow.has("status") ? jrow.getString("status") : "";
	}

	@Override
	public JSONObject toJSON() {
		// Writes all fourteen fields under the keys the JSON constructor reads, giving a new
		// object on each call.
		JSONObject jo = new JSONObject();
		jo.put("menucode", this.menucode);
		jo.put("appcode", this.appcode);
		jo.put("menuname", this.menuname);
		jo.put("shortname", this.shortname);
		jo.put("menudesc", this.menudesc);
		jo.put("menutype", this.menutype);
		jo.put("menuurl", this.menuurl);
		jo.put("menuparam", this.menuparam);
		jo.put("menulevel", this.menulevel);
		jo.put("ordercode", this.ordercode);
		jo.put("parentmenucode", this.parentmenucode);
		jo.put("menuicon", this.menuicon);
		jo.put("ismenu", this.ismenu);
		jo.put("status", this.status);
		return jo;
	}

	@Override
	public HashMap<String, String> toMap() {
		// Always holds all fourteen keys. Null fields, as left by the no-argument constructor or a
		// null setter call, stay as null map values.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("menucode", this.menucode);
		map.put("appcode", this.appcode);
		map.put("menuname", this.menuname);
		map.put("shortname", this.shortname);
		map.put("menudesc", this.menudesc);
		map.put("menutype", this.menutype);
		map.put("menuurl", this.menuurl);
		map.put("menuparam", this.menuparam);
		map.put("menulevel", this.menulevel);
		map.put("ordercode", this.ordercode);
		map.put("parentmenucode", this.parentmenucode);
		map.put("menuicon", this.menuicon);
		map.put("ismenu", this.ismenu);
		map.put("status", this.status);
		return map;
	}

	public String getMenucode() {
		return menucode;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getMenudesc() {
		return menudesc;
	}

	public void setMenudesc(String menudesc) {
		this.menudesc = menudesc;
	}

	public String getMenutype() {
		return menutype;
	}

	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}

	public String getMenuurl() {
		return menuurl;
	}

	public void setMenuurl(String menuurl) {
		this.menuurl = menuurl;
	}

	public String getMenuparam() {
		return menuparam;
	}

	public void setMenuparam(String menuparam) {
		this.menuparam = menuparam;
	}

	public String getMenulevel() {
		return menulevel;
	}

	public void setMenulevel(String menulevel) {
		this.menulevel = menulevel;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getParentmenucode() {
		return parentmenucode;
	}

	public void setParentmenucode(String parentmenucode) {
		this.parentmenucode = parentmenucode;
	}

	public String getMenuicon() {
		return menuicon;
	}

	public void setMenuicon(String menuicon) {
		this.menuicon = menuicon;
	}

	public String getIsmenu() {
		return ismenu;
	}

	public void setIsmenu(String ismenu) {
		this.ismenu = ismenu;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
