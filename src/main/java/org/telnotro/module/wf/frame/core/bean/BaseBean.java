/*
 * Abstract base for serializable, cloneable beans, each of which must supply a JSONObject form and
 * a string map form.
 */
package org.telnotro.module.wf.frame.core.bean;

import java.io.Serializable;
import java.util.HashMap;

import net.sf.json.JSONObject;

public abstract class BaseBean implements Serializable, Cloneable {
	
	public abstract JSONObject toJSON() ;
	
	public abstract HashMap<String, String> toMap() ; 
	
	private static final long serialVersionUID = 8887086445848946664L;

	
	
}
