package org.telnotro.module.wf.frame.core.bean;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.telnotro.module.wf.engine.core.bean.WFBean;
import org.telnotro.module.wf.engine.core.bean.WFNodeBean;

/**
 * One process instance with its definition, engine bean, current node and, for a child instance,
 * the parent's pdid, piid and node.
 */
public class bean_pi extends BaseBean {

	
	private static final long serialVersionUID = -5118713130578504189L;

	/**
	 * All fields stay null and isSuspended false until set.
	 */
	public bean_pi () {}
	
	private String piid ;
	private String flag ;
	private String deadline ;
	private String restdays ;
	
	private boolean isSuspended ;
	
	private WFBean wb ;
	
	private bean_pd pd ;
	
	
	/**
	 * 此实例对应的activity node
	 * */
	private WFNodeBean activitynode ;
	
	
	/**
	 * Parent process links; these stay null for an instance that has no parent.
	 */
	private String ppdid ;
	private String ppiid ;
	private String pnodename ;
	
	/**
	 * 父流程活动节点
	 * */
	private WFNodeBean wnbParent ;
	
	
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

	
	
	
	
	public boolean isSuspended() {
		return isSuspended;
	}

	public void setSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}

	/**
	 * 获取 piid
	 * @return piid : 
	 */
	public String getPiid() {
		return piid;
	}

	/**
	 * 设置 piid
	 * @param piid : 
	 */
	public void setPiid(String piid) {
		this.piid = piid;
	}

	/**
	 * 获取 flag
	 * @return flag : 
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * 设置 flag
	 * @param flag : 
	 */
	public void setFlag(String flag) {
		this.flag = flag;
		
		
	}

	/**
	 * 获取 deadline
	 * @return deadline : 
	 */
	public String getDeadline() {
		return deadline;
	}

	/**
	 * 设置 deadline
	 * @param deadline : 
	 */
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	/**
	 * 获取 restdays
	 * @return restdays : 
	 */
	public String getRestdays() {
		return restdays;
	}

	/**
	 * 设置 restdays
	 * @param restdays : 
	 */
	public void setRestdays(String restdays) {
		this.restdays = restdays;
	}

	/**
	 * 获取 wb
	 * @return wb : 
	 */
	public WFBean getWb() {
		return wb;
	}

	/**
	 * 设置 wb
	 * @param wb : 
	 */
	public void setWb(WFBean wb) {
		this.wb = wb;
	}

	/**
	 * 获取 pd
	 * @return pd : 
	 */
	public bean_pd getPd() {
		return pd;
	}

	/**
	 * 设置 pd
	 * @param pd : 
	 */
	public void setPd(bean_pd pd) {
		this.pd = pd;
	}

	/**
	 * 获取 activitynode
	 * @return activitynode : 
	 */
	public WFNodeBean getActivitynode() {
		return activitynode;
	}

	/**
	 * 设置 activitynode
	 * @param activitynode : 
	 */
	public void setActivitynode(WFNodeBean activitynode) {
		this.activitynode = activitynode;
	}

	/**
	 * 获取 ppdid
	 * @return ppdid : 
	 */
	public String getPpdid() {
		return ppdid;
	}

	/**
	 * 设置 ppdid
	 * @param ppdid : 
	 */
	public void setPpdid(String ppdid) {
		this.ppdid = ppdid;
	}

	/**
	 * 获取 ppiid
	 * @return ppiid : 
	 */
	public String getPpiid() {
		return ppiid;
	}

	/**
	 * 设置 ppiid
	 * @param ppiid : 
	 */
	public void setPpiid(String ppiid) {
		this.ppiid = ppiid;
	}

	/**
	 * 获取 pnodename
	 * @return pnodename : 
	 */
	public String getPnodename() {
		return pnodename;
	}

	/**
	 * 设置 pnodename
	 * @param pnodename : 
	 */
	public void setPnodename(String pnodename) {
		this.pnodename = pnodename;
	}

	/**
	 * 获取 wnbParent
	 * @return wnbParent : 
	 */
	public WFNodeBean getWnbParent() {
		return wnbParent;
	}

	/**
	 * 设置 wnbParent
	 * @param wnbParent : 
	 */
	public void setWnbParent(WFNodeBean wnbParent) {
		this.wnbParent = wnbParent;
	}

	
	
	
	
}
