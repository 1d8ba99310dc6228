/*
 * Button lookups for the BaseButton contract; both methods return null whatever session user, menu
 * id or parameters they get, so callers receive no button list.
 */
package org.telnotro.module.extend;

import java.util.ArrayList;
import java.util.HashMap;

import org.telnotro.core.base.BaseButton;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.base.ButtonBean;

public class WDKButton extends BaseButton{
	
	public ArrayList<ButtonBean> queryAllButton(
			BaseSessionUser su) {
		return null;
	}

	public ArrayList<ButtonBean> queryButtonByMenuId(
			BaseSessionUser su, String menuid,
			HashMap<String, String> param) {
		return null;
	}

}
