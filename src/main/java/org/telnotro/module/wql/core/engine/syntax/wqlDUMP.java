/*
 * Resolves the DUMP arguments through getIOParam and records them as a dump entry in
 * wo.wp.ALInfoDump, then returns true so the script carries on.
 */
package org.telnotro.module.wql.core.engine.syntax;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.core.bean.ErrorBean;

public class wqlDUMP extends IWQL {
	
	public static WDKLogger logger = new WDKLogger(wqlDUMP.class.getName());
	
	/**
	 * 执行DUMP
	 */
	public boolean exec(int nLoop) {
		
		 /* DUMP参数 {变量} */
  	  String cmdstr = cmdLine.substring(5, cmdLine.length());
	    
	          // Skips the five characters of "DUMP "; several space-separated arguments are
	          // resolved one by one and joined with no separator.
	          String[] arr = cmdstr.split(" ");
	          
	          // The code stays empty, so only the description carries data.
	          String code = "";			//DUMP编码
	            
	    		String desc = "";						//DUMP描述，可以是变量，多个需要连接起来
	    		
	    		if (arr.length != 1) {
	    			for (int i=0;i<arr.length; i++){	    					
	    			    desc += wo.wp.getIOParam(arr[i],nLoop);
	    			}
	    		} else {
	    		    desc = (String)wo.wp.getIOParam(arr[0],nLoop);
	    		}
				
			    logger.errorWithNoException("信息编码：" + code);						
			    logger.errorWithNoException("信息描述：" + desc);
			    
			    wo.wp.InfoDump = new ErrorBean();
			    
			    wo.wp.InfoDump.setCode(code);
			    wo.wp.InfoDump.setDescription(desc);
			    
			    wo.wp.ALInfoDump.add(wo.wp.InfoDump);		    
		
		return true;
	}
	
}
