/*
 * Checks the license file wdk.lic under the configured root. verifyLic reads the file,
 * Base64-decodes it into JSON, then requires the machine code to equal this host's and the current
 * time to fall inside the optional start and end times. verifyMachineCode asks HardWare for the
 * local code, and any exception while reading or parsing yields false.
 */
package org.telnotro.module.secure;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.Base64;
import org.telnotro.module.secure.hardware.HardWare;

public class Secure {
	public static WDKLogger logger = new WDKLogger(Secure.class.getName()) ;
	
	public static boolean verifyMachineCode(String machineCode){
		boolean isok = false ;
		String _mcode = HardWare.getMachineCode() ;
		logger.debug("【本机机器码】："+"["+_mcode+"]") ;
		if(_mcode.equals(machineCode)){
			isok = true ;
		}
		return isok ;
	}
	
	public static boolean verifyLic(){
		boolean isSuccess = false ;
		
		try{
			/*验证license文件*/
			File f = new File(WDKCore.inst.CFG_ROOT+"/wdk.lic") ;
			if(f.exists()){
				// parseInt of the long length throws for files larger than Integer.MAX_VALUE,
				// which lands in the catch and returns false.
				byte[] bytes = new byte[Integer.parseInt(Long.toString(f.length())) ];
				InputStream in = new FileInputStream(f) ;
				in.read(bytes) ;
				in.close() ;
				
				Format fm = new SimpleDateFormat(WDKConstant.FORMAT_date);
				
				// The decoded text must be a JSON object with starttime, endtime, lictype and
				// machinecode; json-lib's getString throws on a missing key, which also ends in
				// false.
				String strLic = new String(Base64.decode(bytes) ) ;
				JSONObject jLic = JSONObject.fromObject(strLic) ;
				String strStarttime = jLic.getString("starttime") ;
				String strEndtime = jLic.getString("endtime") ;
				jLic.getString("lictype") ;
				String machinecode = jLic.getString("machinecode") ;
				
				// Zero stands for no bound: an empty start or end time leaves that side of the
				// window unchecked.
				long starttime  = 0 ;
				long endtime  = 0 ;
				
				if(null != strStarttime && !"".equals(strStarttime) ){
					starttime = ((java.util.Date) fm.parseObject(strStarttime) ).getTime() ; 
				}else{
					starttime = 0 ;
				}
				if(null != strEndtime && !"".equals(strEndtime) ){
					endtime = ((java.util.Date) fm.parseObject(strEndtime) ).getTime() ; 
				}else{
					endtime = 0;
				}
				
				/*判断机器码*/
				isSuccess = Secure.verifyMachineCode(machinecode) ;
				if(!isSuccess){
					logger.warn("【WDK】-【授权码校验】：机器码不正确") ;
				}
				
				/*判断时间*/
				if(isSuccess){
					// Time is checked only after the machine code matched, and the end time only
					// after the start time passed.
					long currtime = (new Date()).getTime() ;
					//判断启用时间
					if(0 != starttime){
						// Both bounds are inclusive: a current time equal to starttime or endtime
						// passes, and one millisecond outside fails.
						if(currtime >= starttime){
							isSuccess = true;
						}else{
							isSuccess = false ;
							logger.warn("【WDK】-【授权码校验】：当前授权码未到启用时间") ;
						}
					}
					//判断结束时间
					if(isSuccess){
						if(0 != endtime){
							if(currtime <= endtime){
								isSuccess = true;
							}else{
								isSuccess = false ;
								logger.warn("【WDK】-【授权码校验】：当前授权码已失效") ;
							}
						}
					}
				}
			}else{
				logger.info("【WDK】-【授权码校验】：未发现授权文件wdk.lic") ;
				isSuccess = false ;
			}
		}catch(Exception e){
			logger.info("【WDK】-【授权码校验】：非法的授权文件，请联系系统管理员") ;
			isSuccess = false ;
		}
		
		return isSuccess ;
	}

}
