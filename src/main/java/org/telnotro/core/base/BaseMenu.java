/*
 * Abstract menu source scoped to a session user: the whole menu as JSON or as a MenuBean list, one
 * menu by code, or the children of a parent menu code.
 */
package org.telnotro.core.base;

import java.util.ArrayList;

import net.sf.json.JSONArray;

/**
 * 菜单抽象类<br>
 * 
 */
public abstract class BaseMenu {
	public abstract JSONArray queryAllMenu(BaseSessionUser sessionuser);

	public abstract ArrayList<MenuBean> queryAllMenuBean(
			BaseSessionUser sessionuser);

	public abstract MenuBean queryMenuByCode(BaseSessionUser sessionuser,
			String menucode);

	public abstract ArrayList<MenuBean> queryMenuByParentMenuCode(
			BaseSessionUser sessionuser, String parentmenucode);
}
