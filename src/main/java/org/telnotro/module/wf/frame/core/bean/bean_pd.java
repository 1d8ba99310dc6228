package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * One process definition row.
 */
public class bean_pd extends BaseBean {

	/**
	 * Stores the arguments as given; nulls are kept and not turned into empty strings.
	 */
	public bean_pd (String pdid, String pdname, String pdversion, String cnname, String status, String deploymentid, String createdt, String wfcontent) {
		
		this.pdid = pdid ;
		this.pdname = pdname ;
		this.pdversion = pdversion ;
		this.cnname = cnname ;
		this.status = status ;
		this.deploymentid = deploymentid ;
		this.createdt = createdt ;
		this.wfcontent = wfcontent ;
		
	}
	
	/**
	 * Each absent key becomes an empty string, unlike the positional constructor, which keeps
	 * nulls.
	 */
	public bean_pd (JSONObject jrow) {
		
		this.status = jrow.has("status")?jrow.getString("status"):"";
		this.pdid = jrow.has("pdid")?jrow.getString("pdid"):"";
		this.pdname = jrow.has("pdname")?jrow.getString("pdname"):"";
		this.cnname = jrow.has("cnname")?jrow.getString("cnname"):"";
		this.createdt = jrow.has("createdt")?jrow.getString("createdt"):"";
		this.deploymentid = jrow.has("deploymentid")?jrow.getString("deploymentid"):"";
		this.wfcontent = jrow.has("wfcontent")?jrow.getString("wfcontent"):"";
		this.pdversion = jrow.has("pdversion")?jrow.getString("pdversion"):"";
		
		
	}
	
	private static final long serialVersionUID = 6580790227635355972L;

	private String pdid ;
	private String pdname ;
	private String pdversion ;
	private String cnname ;
	private String status ;
	private String deploymentid ;
	private String createdt ;
	private String wfcontent ;
	
	@Override
	public JSONObject toJSON() {

		
		// Returns null; no JSON view of this bean is built.
		return null;
	}

	@Override
	public HashMap<String, String> toMap() {
		
		// Returns null; no map view of this bean is built.
		return null;
	}

	/**
	 * 获取 pdid
	 * @return pdid : 
	 */
	public String getPdid() {
		return pdid;
	}

	/**
	 * 设置 pdid
	 * @param pdid : 
	 */
	public void setPdid(String pdid) {
		this.pdid = pdid;
	}

	/**
	 * 获取 pdname
	 * @return pdname : 
	 */
	public String getPdname() {
		return pdname;
	}

	/**
	 * 设置 pdname
	 * @param pdname : 
	 */
	public void setPdname(String pdname) {
		this.pdname = pdname;
	}

	/**
	 * 获取 pdversion
	 * @return pdversion : 
	 */
	public String getPdversion() {
		return pdversion;
	}

	/**
	 * 设置 pdversion
	 * @param pdversion : 
	 */
	public void setPdversion(String pdversion) {
		this.pdversion = pdversion;
	}

	/**
	 * 获取 cnname
	 * @return cnname : 
	 */
	public String getCnname() {
		return cnname;
	}

	/**
	 * 设置 cnname
	 * @param cnname : 
	 */
	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	/**
	 * 获取 status
	 * @return status : 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置 status
	 * @param status : 
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 获取 deploymentid
	 * @return deploymentid : 
	 */
	public String getDeploymentid() {
		return deploymentid;
	}

	/**
	 * 设置 deploymentid
	 * @param deploymentid : 
	 */
	public void setDeploymentid(String deploymentid) {
		this.deploymentid = deploymentid;
	}

	/**
	 * 获取 createdt
	 * @return createdt : 
	 */
	public String getCreatedt() {
		return createdt;
	}

	/**
	 * 设置 createdt
	 * @param createdt : 
	 */
	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	/**
	 * 获取 wfcontent
	 * @return wfcontent : 
	 */
	public String getWfcontent() {
		return wfcontent;
	}

	/**
	 * 设置 wfcontent
	 * @param wfcontent : 
	 */
	public void setWfcontent(String wfcontent) {
		this.wfcontent = wfcontent;
	}
	
	
}
