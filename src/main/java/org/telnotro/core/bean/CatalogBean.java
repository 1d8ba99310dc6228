/*
 * Holds one catalog row as plain strings, each exposed through a matching getter and setter that
 * stores or returns the value unchanged, with no validation, trimming or conversion.
 */
package org.telnotro.core.bean;

public class CatalogBean {
	/**
	 * 目录编号
	 */
	private String catacode;
	
	/**
	 * 目录名称路径
	 */
	private String filepath;
	
	/**
	 * 排序编号
	 */
	private String ordercode;
	
	/**
	 * 图标
	 */
	private String icon;
	
	/**
	 * 父节点编号
	 */
	private String parentcatacode;
	
	/**
	 * 记录日期
	 */
	private String createdt;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 状态
	 */
	private String status;

	
	public String getCatacode() {
		return catacode;
	}

	public void setCatacode(String catacode) {
		this.catacode = catacode;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getParentcatacode() {
		return parentcatacode;
	}

	public void setParentcatacode(String parentcatacode) {
		this.parentcatacode = parentcatacode;
	}

	/**
	 * Kept as a String, so whatever date format a caller stores is returned as is and never parsed
	 * here.
	 */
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
