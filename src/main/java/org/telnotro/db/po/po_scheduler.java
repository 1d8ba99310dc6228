/*
 * Holds one scheduled job row of ten string columns and converts it between JSON and map form. The
 * only constructor takes a JSONObject, so an instance cannot be made without one. Fields the
 * constructor does not find become "", and the setters may change them afterwards. toJSON writes
 * the same lower-case keys the constructor reads, so its output rebuilds the same field values,
 * while toMap upper-cases the keys for the map form.
 */
package org.telnotro.db.po;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.core.base.BasePO;

public class po_scheduler extends BasePO {
	private static final long serialVersionUID = -899123965121053993L;
	private String schid; // ID标识
	private String schname; // 计划名称
	private String schtype; // 计划类型
	private String jobpath; // 任务路径
	/**
	 * The cron text is stored exactly as given; nothing here parses or checks it.
	 */
	private String cronexpress; // cron表达式
	private String bootmode; // 启动方式
	/**
	 * bootparam is kept as one string alongside bootmode, and nothing here reads any structure
	 * inside it.
	 */
	private String bootparam; // 启动参数
	/**
	 * status is free text like the other fields, and no values are checked here.
	 */
	private String status; // 状态
	private String createdt; // 创建时间
	private String remark; // 备注

	/**
	 * A null jrow throws NullPointerException at the first has call. For
	 * {"schid":"7","cronexpress":"0 0 12 * * ?"} the result has schid "7", that cron text, and the
	 * other eight fields as "".
	 */
	public po_scheduler(JSONObject jrow) {
		this.schid = jrow.has("schid") ? jrow.getString("schid") : "";
		this.schname = jrow.has("schname") ? jrow.getString("schname") : "";
		this.schtype = jrow.has("schtype") ? jrow.getString("schtype") : "";
		this.jobpath = jrow.has("jobpath") ? jrow.getString("jobpath") : "";
		this.cronexpress = jrow.has("cronexpress") ? jrow.getString("cronexpress") : "";
		this.bootmode = jrow.has("bootmode") ? jrow.getString("bootmode") : "";
		this.bootparam = jrow.has("bootparam") ? jrow.getString("bootparam") : "";
		this.status = jrow.has("status") ? jrow.getString("status") : "";
		this.createdt = jrow.has("createdt") ? jrow.getString("createdt") : "";
		this.remark = jrow.has("remark") ? jrow.getString("remark") : "";

	}

	/**
	 * Keys are the upper-case forms, for example "CRONEXPRESS" and "BOOTPARAM". The map is rebuilt
	 * on each call.
	 */
	@Override
	public HashMap toMap() {
		HashMap map = new HashMap();
		map.put("schid".toUpperCase(), this.schid);
		map.put("schname".toUpperCase(), this.schname);
		map.put("schtype".toUpperCase(), this.schtype);
		map.put("jobpath".toUpperCase(), this.jobpath);
		map.put("cronexpress".toUpperCase(), this.cronexpress);
		map.put("bootmode".toUpperCase(), this.bootmode);
		map.put("bootparam".toUpperCase(), this.bootparam);
		map.put("status".toUpperCase(), this.status);
		map.put("createdt".toUpperCase(), this.createdt);
		map.put("remark".toUpperCase(), this.remark);
		return map;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		jo.put("schid", this.schid);
		jo.put("schname", this.schname);
		jo.put("schtype", this.schtype);
		jo.put("jobpath", this.jobpath);
		jo.put("cronexpress", this.cronexpress);
		jo.put("bootmode", this.bootmode);
		jo.put("bootparam", this.bootparam);
		jo.put("status", this.status);
		jo.put("createdt", this.createdt);
		jo.put("remark", this.remark);

		return jo;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getSchname() {
		return schname;
	}

	public void setSchname(String schname) {
		this.schname = schname;
	}

	public String getSchtype() {
		return schtype;
	}

	public void setSchtype(String schtype) {
		this.schtype = schtype;
	}

	public String getJobpath() {
		return jobpath;
	}

	public void setJobpath(String jobpath) {
		this.jobpath = jobpath;
	}

	public String getCronexpress() {
		return cronexpress;
	}

	public void setCronexpress(String cronexpress) {
		this.cronexpress = cronexpress;
	}

	public String getBootmode() {
		return bootmode;
	}

	public void setBootmode(String bootmode) {
		this.bootmode = bootmode;
	}

	public String getBootparam() {
		return bootparam;
	}

	public void setBootparam(String bootparam) {
		this.bootparam = bootparam;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
