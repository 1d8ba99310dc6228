/*
 * Session user that adds eight string fields to those inherited from BaseSessionUser. toJSON and
 * toMap export the same 16 keys, eight inherited and eight local, each named after its field, so
 * both forms can be read with one key set. isAdmin derives admin rights from the login name alone.
 * The accessors for inherited fields are overrides that read and write the base fields directly.
 */
package org.telnotro.module.extend;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BaseSessionUser;

public class WDKSessionUser extends BaseSessionUser {
	
	/**
	 * A fixed serial version keeps serialized sessions readable across recompiles as long as this
	 * value stays the same.
	 */
	private static final long serialVersionUID = 5297413006558487437L;
	
	private String loginname;
	private String username;
	private String sexid;
	private String employeeid;
	private String orgcode;
	private String orgname;
	private String mobilephone;
	private String accounttypecode;
	
	{
		// The instance initializer runs before any constructor body, so each local field starts as
		// an empty string rather than null; isAdmin relies on loginname being non-null.
		loginname = "";
		username = "";
		sexid = "";
		employeeid = "";
		orgcode = "";
		orgname = "";
		mobilephone = "";
		accounttypecode = "";
	}
	
	public boolean isAdmin(){
		// Lower-cases before comparing, so "Admin" or "SUPERADMIN" count as admin while
		// "administrator" does not; a loginname set to null makes this throw NullPointerException.
		if("superadmin".equals(this.loginname.toLowerCase())
				|| "admin".equals(this.loginname.toLowerCase())){
			return true;
		}
		return false;
	}
	@Override
	public JSONObject toJSON(){
		JSONObject jo=new JSONObject();
		// The first eight keys come from inherited fields, the rest from this class.
		jo.put("sessionid", this.sessionid);
		jo.put("clientIP", this.clientIP);
		jo.put("clientMAC", this.clientMAC);
		jo.put("logintime", this.logintime);
		jo.put("logouttime", this.logouttime);
		jo.put("pagename", this.pagename);
		jo.put("visittime", this.visittime);
		jo.put("userid", this.userid);
		jo.put("loginname", this.loginname);
		jo.put("username", this.username);
		jo.put("sexid", this.sexid);
		jo.put("employeeid", this.employeeid);
		jo.put("orgcode", this.orgcode);
		jo.put("orgname", this.orgname);
		jo.put("mobilephone", this.mobilephone);
		jo.put("accounttypecode", this.accounttypecode);
		
		return jo;
	}
	@Override
	public HashMap<String,String> toMap(){
		HashMap<String,String> map=new HashMap<String,String>();
		// Uses the same keys as toJSON, so code can switch between the two forms without renaming.
		map.put("sessionid", this.sessionid);
		map.put("clientIP", this.clientIP);
		map.put("clientMAC", this.clientMAC);
		map.put("logintime", this.logintime);
		map.put("logouttime", this.logouttime);
		map.put("pagename", this.pagename);
		map.put("visittime", this.visittime);
		map.put("userid", this.userid);
		map.put("loginname", this.loginname);
		map.put("username", this.username);
		map.put("sexid", this.sexid);
		map.put("employeeid", this.employeeid);
		map.put("orgcode", this.orgcode);
		map.put("orgname", this.orgname);
		map.put("mobilephone", this.mobilephone);
		map.put("accounttypecode", this.accounttypecode);
		
		return map;
	}
	

	@Override
	public String getSessionid() {
		// These overrides only forward to the inherited field, with no trimming or null handling.
		return sessionid;
	}
	@Override
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	
	@Override
	public String getClientIP() {
		return clientIP;	
	}
	@Override
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	
	@Override
	public String getClientMAC() {
		return clientMAC;	
	}
	@Override
	public void setClientMAC(String clientMAC) {
		this.clientMAC = clientMAC;
	}
	
	@Override
	public String getLogintime() {
		return logintime;
	}
	@Override
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	
	@Override
	public String getLogouttime() {
		return logouttime;
	}
	@Override
	public void setLogouttime(String logouttime) {
		this.logouttime = logouttime;
	}
	
	@Override
	public String getPagename() {
		return pagename;
	}
	@Override
	public void setPagename(String pagename) {
		this.pagename = pagename;
	}
	
	@Override
	public String getVisittime() {
		return visittime;	
	}
	@Override
	public void setVisittime(String visittime) {
		this.visittime = visittime;
	}
	
	@Override
	public String getUserid() {
		return userid;
	}
	@Override
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * getUsername and setUsername override the base accessors but use this class's own username
	 * field, which toJSON and toMap also read.
	 */
	@Override
	public String getUsername() {
		return username;
	}
	@Override
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	
	public String getSexid() {
		return sexid;
	}
	public void setSexid(String sexid) {
		this.sexid = sexid;
	}
	
	public String getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
	}
	
	public String getOrgcode() {
		return orgcode;
	}
	public void setOrgcode(String orgcode) {
		this.orgcode = orgcode;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	
	public String getAccounttypecode() {
		return accounttypecode;
	}
	public void setAccounttypecode(String accounttypecode) {
		this.accounttypecode = accounttypecode;
	}
	
}
