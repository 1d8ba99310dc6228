/*
 * Looks up an error code and description through ERROR for the ERROR arguments, records them in
 * wo.wp.ALInfoError and returns false to report failure to the caller.
 */
package org.telnotro.module.wql.core.engine.syntax;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.core.ERROR;
import org.telnotro.module.wql.core.bean.ErrorBean;

public class wqlERROR extends IWQL {
    
    public static WDKLogger logger = new WDKLogger(wqlERROR.class.getName());
    
    /**
     * 执行ERROR
     */
    public boolean exec(int nLoop) {
	
    	/* ERROR参数 {错误代码} */

	    String cmdstr = cmdLine.substring(6, cmdLine.length());

	    // With several arguments the code comes from the first one alone, while the description
	    // joins getDesc of every argument, the first included. A single argument is looked up as
	    // the whole text after "ERROR ".
	    String[] arr = cmdstr.split(" ");

	    String code = "";		//错误代码

	    String desc = "";		//错误描述，可以是变量，多个需要连接起来

	  if (arr.length != 1) { 
	    		code = ERROR.getCode(arr[0]);						//获取错误代码
	
	    			for (int i=0;i<arr.length; i++){

	    				String str = arr[i];
	    	
	    				desc	+= ERROR.getDesc(str);					          //获取错误信息描述
	    			}
	    		} else {
	    		    code = ERROR.getCode(cmdstr);							//获取错误代码
	    		    desc = ERROR.getDesc(cmdstr);							//获取错误信息描述
	    		}
					
			    logger.errorWithNoException("错误编码：" + code);						
			    logger.errorWithNoException("错误描述：" + desc);
			    
			    wo.wp.InfoError = new ErrorBean();	
			    
			    wo.wp.InfoError.setCode(code);
			    wo.wp.InfoError.setDescription(desc);	
			    
			    wo.wp.ALInfoError.add(wo.wp.InfoError);	
		
			    return false;
	}

}
