package org.telnotro.core.base;

import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 工作流节点获取办理人的接口<br>
 * 
 */
public abstract class BaseWFDesigner {
	/**
	 * 获取其他部门
	 */
	public abstract String getOrg(ConnectBean connectbean);

	/**
	 * 获取其他部门
	 */
	public abstract String getOrg(ConnectBean connectbean, String orgcode);

	/**
	 * 获取用户
	 */
	public abstract String getUser(ConnectBean connectbean, String orgcode);

	/**
	 * 获取角色策略
	 */
	public abstract String getRoleType(ConnectBean connectbean);

	/**
	 * 获取角色
	 */
	public abstract String getRole(ConnectBean connectbean, String orgcode);

	/**
	 * 
	 * 获取虚拟角色的上一个角色
	 */
	public abstract String getVMRole(ConnectBean connectbean);
}
