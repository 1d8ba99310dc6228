/*
 * Keeps a bounded in-memory log of console output and hands it out incrementally. start installs
 * WDKPrintStream on System.out and System.err, and those streams feed each printed piece to
 * process("add"). process("get") returns the text added after a marker entry that the caller
 * passes back.
 */
package org.telnotro.module.cmd;

import java.util.HashMap;
import java.util.LinkedList;

import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseModule;
import org.telnotro.core.bean.WDKLogger;

/**
 * 命令模块，该模块对外提供控制命令
 *
 */
public class CMD extends BaseModule{
	public static WDKLogger logger = new WDKLogger(CMD.class.getName());

	public static String _SPLIT="#!#";
	
	//缓存最大条数
	public int _MaxSize=5000;
	
	public LinkedList<String> loglist = new LinkedList<String>();

	/**
	 * 启动方法
	 */
	@Override
	public boolean start(){
		loglist.offer("   ");
		
		WDKPrintStream wps_out=new WDKPrintStream(System.out);//会对所有 输出 进行记录
		System.setOut(wps_out);
		
		WDKPrintStream wps_err=new WDKPrintStream(System.err);
		System.setErr(wps_err);
		
		return true;
	}
	
	/**
	 * add-新增输出
	 * get-获取缓存中的数据
	 * linkedlist不是线程安全的，因此方法加锁
	 */
	public synchronized Object process(String method, Object o){
		if("add".equals(method)){
			String so=(String)o;
			// Text containing debug_ anywhere is not buffered, though it has already reached the
			// real stream.
			if( -1==so.indexOf("debug_") ){
				// Evicts the oldest entries first; at 5000 entries one is dropped before each add,
				// so the size stays at 5000.
				while(loglist.size()>=_MaxSize){
					loglist.poll();
				}
				loglist.offer( WDK.getUUID()+_SPLIT+so );
			}
		}else if("get".equals(method)){
			@SuppressWarnings("rawtypes")
			HashMap param=new HashMap();
			
			JSONObject jres=new JSONObject();
			if(o!=null){
				String str="";
				int pos=WDKCore.inst.CMD.loglist.indexOf( o );//未找到 返回-1
				int size=WDKCore.inst.CMD.loglist.size();
				// If the marker has been evicted, indexOf gives -1 and the loop starts at index 0,
				// returning the whole buffer.
				for(int i=pos+1;i<size;i++){
					String strTmp=WDKCore.inst.CMD.loglist.get(i);
					// The seed entry from start() holds no separator and is skipped.
					if(strTmp!=null && !"".equals(strTmp) && strTmp.indexOf(_SPLIT)!=-1){
						str+=strTmp.split(_SPLIT, 2)[1];
					}
				}
				if(str==null || "".equals(str.trim())){
					jres.put("code", "0");
					jres.put("desc", "");
				}else{
					// A fresh marker is returned only when new text exists; otherwise param
					// carries no obj.
					o=WDKCore.inst.CMD.loglist.getLast();
					param.put("obj", o);
					jres.put("code", "1");
					jres.put("desc", str);
				}
			}else{
				o=WDKCore.inst.CMD.loglist.getLast();
				param.put("obj", o);
				jres.put("code", "0");
				jres.put("desc", "");
			}
			param.put("jres", jres.toString());
			return param;
		}
		return null;
	}
	
}
