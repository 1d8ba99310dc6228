package org.telnotro.core.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取按钮内容<br>
 * 
 */
public abstract class BaseButton {
	
	/**
	 * 查询所有按钮
	 */
	public abstract ArrayList<ButtonBean> queryAllButton(
			BaseSessionUser sessionuser);
	
	/**
	 * 根据菜单编号查询按钮
	 */
	public abstract ArrayList<ButtonBean> queryButtonByMenuId(BaseSessionUser sessionuser,
			String menuid, HashMap<String, String> param);
}
