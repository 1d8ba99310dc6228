/*
 * Holds two private maps, one keyed by task id and one by node name; the class declares no
 * methods.
 */
package org.telnotro.module.wf.frame.core;

import java.util.ArrayList;
import java.util.HashMap;

public class WFVariable {

	/**
	 * taskid -> Todo主键
	 * */
	private HashMap<String, String> todoTaskMap ; 
	
	/**
	 * nodename -> todo 列表(主键数组)
	 * */
	private HashMap<String, ArrayList> todoNodenameMap ;
	
}
