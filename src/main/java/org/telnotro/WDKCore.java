/*
 * Starts one system node. start() stores this object in the static inst field and then runs a
 * fixed sequence of init steps. These steps read XML and properties configuration into the
 * instance maps, create resource directories, set up logging and check the license. After that
 * they optionally open the database, load dictionary and parameter tables, start the workflow
 * engine and scheduler, create pluggable handler classes, and start session management and hot
 * code loading. Most steps read and write through inst, and later steps read PARAM, NodeParam and
 * PUB as filled by earlier ones, so the order matters.
 */
package org.telnotro;

import java.io.File;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.telnotro.core.base.BaseAduitOper;
import org.telnotro.core.base.BaseButton;
import org.telnotro.core.base.BaseLogin;
import org.telnotro.core.base.BaseMenu;
import org.telnotro.core.base.BaseSession;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.base.BaseStart;
import org.telnotro.core.base.BaseWFDesigner;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.scheduler.WDKScheduler;
import org.telnotro.core.session.SessionManager;
import org.telnotro.core.util.uLogger;
import org.telnotro.core.util.uPropeReader;
import org.telnotro.core.util.uXmlParse;
import org.telnotro.db.po.po_scheduler;
import org.telnotro.db.po.po_sysdic;
import org.telnotro.db.po.po_sysparam;
import org.telnotro.db.services.SchedulerService;
import org.telnotro.db.services.SysDicService;
import org.telnotro.module.cmd.CMD;
import org.telnotro.module.hotcode.HotCodeCore;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.secure.Secure;
import org.telnotro.module.wf.engine.WFEngine;
import org.telnotro.module.wf.frame.BaseWFFrame;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.WQLCore;

/**
 * The public fields hold node-wide state that other code reads through the static inst once
 * start() has run; the maps are plain HashMap/LinkedHashMap with no synchronization in this class.
 */
public class WDKCore
{
	//日志
	public static WDKLogger logger = new WDKLogger(WDKCore.class.getName());
	
	//单例
	public static WDKCore inst = null;
	
	//系统节点参数
	public String NODEID = "";
	/**
	 * NODEID and NODENAME are copied verbatim from wdk.xml by initParam and become null if those
	 * elements are absent.
	 */
	public String NODENAME = "";
	/**
	 * Stays empty until initParam sets it, falling back to "standard" when wdk.xml gives no
	 * NODETYPE; it chooses which node/<type>/node.xml is loaded.
	 */
	public String NODETYPE = "";
	/**
	 * Replaced in initParam by the RUNTYPE element of wdk.xml, or "0" when that element is missing
	 * or empty.
	 */
	public String RUNTYPE = "0";		//系统运行模式
	/**
	 * Overwritten in initProperties with the DBTYPE element of wdk.xml, so this default holds only
	 * until that step runs.
	 */
	public String DBType = "oracle";			//系统运营商数据库类型
	/**
	 * Set by initSysParam from the THEME element of wdk.xml, defaulting to "default".
	 */
	public String THEME = "default";	//系统当前配置主题

	//系统当前运行状态
	public boolean isRunning = true;
	
	//系统路径
	public String WDK_ROOT = "wdk";
	/**
	 * Rebuilt in initProperties as "/" + WDK_ROOT + "/module/public/common.jsp" once WDK_ROOT is
	 * read from the properties.
	 */
	public String WDK_COMMON = "/wdk/module/public/common.jsp";
	public String WEB_PATH = "";
	public String WQL_DEBUG_CLASSROOT = "";
	/**
	 * The CFG_* paths below are computed from CFG_ROOT when the object is constructed; start()
	 * computes them again so that a CFG_ROOT assigned after construction still takes effect.
	 */
	public String CFG_ROOT = "d:/tiegcfg";
	public String CFG_LOG = CFG_ROOT + "/log";
	public String CFG_DEBUG = CFG_ROOT + "/debug";
	public String CFG_RESOURCE = CFG_ROOT + "/resource";
	public String CFG_RESOURCE_PRINT = CFG_RESOURCE + "/print";
	public String CFG_RESOURCE_EXCEL = CFG_RESOURCE + "/excel";
	public String CFG_RESOURCE_LICENSE = CFG_RESOURCE + "/license";
	public String CFG_RESOURCE_ATTACHMENT = CFG_RESOURCE + "/attachment";
	public String CFG_RESOURCE_WORKFLOW = CFG_RESOURCE + "/wf";

	//系统启动参数
	protected HashMap<String, String> PARAM = new HashMap<String, String>();
	
	//本节点参数
	protected HashMap<String, String> NodeParam = new HashMap<String, String>();
	
	//用户session
	public LinkedHashMap<String, HttpSession> SESSIONS = new LinkedHashMap<String, HttpSession>();
	
	//用户实例session
	public LinkedHashMap<String, BaseSessionUser> SESSION_USERS = new LinkedHashMap<String, BaseSessionUser>();
	
	//用户自定义接口实例，当前主要是动作实例
	protected HashMap<String, String> ACTION = new HashMap<String, String>();
	
	//用户自定义接口实例，当前主要是Web Service定义实例
	protected HashMap<String, String> WS = new HashMap<String, String>();
	
	//默认系统配置实例
	protected HashMap<String, String> PUB = new HashMap<String, String>();
	
	//默认系统扩展接口类配置实例
	protected HashMap<String, String> EXTEND = new HashMap<String, String>();
	
	//用户外部接口对象
	public BaseSession handler_session = null;			// 用户session加载对象
	/**
	 * Each handler stays null unless initHandler runs (cfg_handler_enable is "1") and its class
	 * name is configured and loads; handler_session and handler_wfframe have built-in default
	 * class names.
	 */
	public BaseMenu handler_menu = null;				// 用户菜单加载对象
	public BaseButton handler_button = null;			// 用户按钮加载对象
	public BaseLogin handler_login = null;				// 用户登录接口
	public BaseStart handler_start = null;				// 系统启动处理器对象
	public BaseWFDesigner handler_designer = null;		// 工作流设计器集成处理器接口
	public BaseWFFrame handler_wfframe = null;			// 通用工作流处理接口
	public BaseAduitOper handler_aduitoper = null;		// 审批操作接口
	
	//系统字典编码表，实时从数据库读取
	public HashMap<String, String> SysDicMap = new HashMap<String, String>();
	/**
	 * Groups whole dictionary rows by their type code, keeping the order the query returned them
	 * in; SysDicMap holds only code-to-value pairs.
	 */
	public HashMap<String, ArrayList<po_sysdic>> SysDicMapByType = new HashMap<String, ArrayList<po_sysdic>>();
	
	//系统运行参数，实时从数据库读取
	public HashMap<String, String> SysParamMap = new HashMap<String, String>();
	/**
	 * Same grouping as SysDicMapByType, but for the runtime parameter rows loaded by
	 * initDBSysParam.
	 */
	public HashMap<String, ArrayList<po_sysparam>> SysParamMapByType = new HashMap<String, ArrayList<po_sysparam>>();
	
	//系统调度核心程序
	public CMD CMD;
	/**
	 * Both CMD and scheduler are created only by initScheduler, so they stay null when the
	 * database part of startup is disabled.
	 */
	public WDKScheduler scheduler;
	
	/**
	 * Parses a fixed date string with WDKConstant.FORMAT_date and prints its epoch milliseconds
	 * next to the current time; it does not take part in start().
	 */
	public static void main(String[] args) throws ParseException
	{
		Format fm = new SimpleDateFormat(
		WDKConstant.FORMAT_date);
		String dstr = "2013-12-03 11:31:00";
		Date d1 = (Date) fm.parseObject(dstr);
		System.out.println(d1.getTime());
		System.out.println(new Date().getTime());
	}
	
	/**
	 * 启动系统节点程序
	 * @return 启动结果
	 */
	public boolean start()
	{
		boolean isSuccess = true;
		
		try
		{
			// The init methods below all go through inst, so calling any of them before this
			// assignment fails with a NullPointerException on inst.
			inst = this;
			
			//解析系统路径及CONFIG目录
			inst.CFG_LOG = inst.CFG_ROOT+"/log";
			inst.CFG_DEBUG = inst.CFG_ROOT+"/debug";
			inst.CFG_RESOURCE = inst.CFG_ROOT+"/resource";
			inst.CFG_RESOURCE_PRINT = inst.CFG_RESOURCE+"/print";
			inst.CFG_RESOURCE_EXCEL = inst.CFG_RESOURCE+"/excel";
			inst.CFG_RESOURCE_LICENSE = inst.CFG_RESOURCE+"/license";
			inst.CFG_RESOURCE_ATTACHMENT = inst.CFG_RESOURCE+"/attachment";
			inst.CFG_RESOURCE_WORKFLOW = inst.CFG_RESOURCE+"/wf";
			
			//初始化参数表
			inst.PARAM = new HashMap<String, String>();
			// start() swaps in new, empty maps here, so a repeated start() drops the earlier
			// parameters and tracked sessions instead of merging into them.
			inst.NodeParam = new HashMap<String, String>();
			inst.SESSION_USERS = new LinkedHashMap<String, BaseSessionUser>();
			inst.SESSIONS = new LinkedHashMap<String, HttpSession>();
			
			// 1、系统配置文件加载：wdk.xml
			initParam();
			
			// 2、建立系统资源路径目录
			initResourceDir();
			
			// 3、日志参数初始化
			initLogger();
			
			// 4、系统授权码校验
			boolean licCheck = Secure.verifyLic();
			
			// A failed license check makes start() return false. An exception from any step ends
			// startup early, is printed by the catch below, and start() returns false.
			if(licCheck)
			{
				// 5、系统参数（properties）加载(wdk_extend/wdk_action/wdk)
				initProperties();
				
				// Database steps run unless cfg_wql_enable is exactly "0"; a missing key also
				// enables them, for example null is not equal to "0", so the block runs.
				if(!"0".equals(inst.PUB.get(WDKConstant.PROP_cfg_wql_enable)))
				{
					// 6、初始化数据库连接池
					initDBConnect();
					
					// 7、数据字典SysDic初始化
					initDBSysDic();
					
					// 8、运行参数Sysparam初始化
					initDBSysParam();
				}
				
				//9、初始化内存中系统参数
				initSysParam();
				
				// Uses the same cfg_wql_enable test again, because the workflow engine and the
				// scheduler read database tables; with the database off, both are skipped even if
				// cfg_wf_enable is "1".
				if(!"0".equals(inst.PUB.get(WDKConstant.PROP_cfg_wql_enable)))
				{
					// Unlike the wql switch, these feature switches need the exact value "1"; a
					// missing or other value leaves the feature off.
					if("1".equals(inst.PUB.get(WDKConstant.PROP_cfg_wf_enable)))
					{
						// 10、初始化工作流引擎
						initWorkFlow();
					}
					
					// 11、启动系统调度
					initScheduler();
				}
				
				// initHandler runs after the database and scheduler steps, so a
				// handler_start.start() callback can rely on the connection pool and dictionaries
				// already being loaded.
				if("1".equals(inst.PUB.get(WDKConstant.PROP_cfg_handler_enable)))
				{
					// 12、挂接外部接口类
					initHandler();
				}
				
				// 13、会话session管理
				initSessionManager();
				
				if("1".equals(inst.PUB.get(WDKConstant.PROP_cfg_hotcode_enable)))
				{
					// 14、热部署启动
					initHotCode();
				}
				
				// Reached even when initDBSysDic, initDBSysParam or initScheduler failed, because
				// those steps log their errors without rethrowing them.
				logger.info("【WDK】-【系统启动】：系统启动成功！");
			}
			else
			{
				isSuccess = false;
				logger.info("【WDK】-【系统启动】：系统启动失败！");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * 【系统启动】系统初始化参数加载
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void initParam() throws Exception
	{
		try
		{
			//基础配置加载
			Node root = uXmlParse.loadxmlfile(inst.CFG_ROOT + "/wdk.xml");
			// Only element children of /ROOT/SYSTEM are stored, keyed by tag name; text and
			// comment nodes are skipped, and a repeated tag overwrites the earlier value.
			Node systemNode = uXmlParse.findNode(root, "/ROOT/SYSTEM");
			NodeList systems = systemNode.getChildNodes();
			
			for (int i = 0; i < systems.getLength(); i++)
			{
				Node node = (Node)systems.item(i);
				
				if(node.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = node.getNodeName();
					String text = node.getTextContent();
					
					inst.PARAM.put(name, text);
				}
			}
			
			inst.NODEID = (String)inst.PARAM.get("NODEID");
			inst.NODENAME = (String)inst.PARAM.get("NODENAME");
			String nodetype = (String)inst.PARAM.get("NODETYPE");
			// A missing or empty NODETYPE becomes "standard", which the node.xml path below
			// depends on.
			inst.NODETYPE = nodetype==null||"".equals(nodetype)?"standard":nodetype;
			String RUNTYPE = (String)inst.PARAM.get("RUNTYPE");
			inst.RUNTYPE = RUNTYPE==null||"".equals(RUNTYPE)?"0":RUNTYPE;
			
			//加载分组配置
			Node cfgNode = uXmlParse.loadxmlfile(inst.CFG_ROOT + File.separator + "node" + File.separator + NODETYPE + File.separator + "node.xml");
			// The node file path uses the NODETYPE just resolved, for example
			// CFG_ROOT/node/standard/node.xml when wdk.xml gives none; a missing file ends startup
			// through the rethrow below.
			NodeList cfgs = cfgNode.getChildNodes();
			
			// Element children become NodeParam entries by tag name, the same way as SYSTEM;
			// initScheduler later reads "jobblacklist" from here via WDK.getNodeParam.
			for (int i = 0; i < cfgs.getLength(); i++)
			{
				Node node = (Node)cfgs.item(i);
				
				if(node.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = node.getNodeName();
					String text = node.getTextContent();
					
					inst.NodeParam.put(name, text);
				}
			}
			
			logger.info("【WDK】-【系统启动】：配置文件加载成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：配置文件加载失败...");
			// Rethrowing makes start() catch the error and return false, so every later step is
			// skipped.
			throw e;
		}
	}
	
	/**
	 * 【系统启动】系统资源路径目录初始化
	 * @throws Exception 
	 */
	public void initResourceDir() throws Exception
	{
		try
		{
			// Each directory is created with mkdirs only when missing, so parent folders are
			// created too and a restart leaves existing folders and files untouched.
			File fLog = new File(inst.CFG_LOG);				
			if(!fLog.exists())
			{
				fLog.mkdirs();
			}
			fLog = null;
			
			File fResource = new File(inst.CFG_RESOURCE);				
			if(!fResource.exists())
			{
				fResource.mkdirs();
			}
			fResource = null;
			
			File fResourcePrint = new File(inst.CFG_RESOURCE_PRINT);				
			if(!fResourcePrint.exists())
			{
				fResourcePrint.mkdirs();
			}
			fResourcePrint = null;
			
			File fResourceExcel = new File(inst.CFG_RESOURCE_EXCEL);				
			if(!fResourceExcel.exists())
			{
				fResourceExcel.mkdirs();
			}
			fResourceExcel = null;
			
			File fResourceLicense = new File(inst.CFG_RESOURCE_LICENSE);				
			if(!fResourceLicense.exists())
			{
				fResourceLicense.mkdirs();
			}
			fResourceLicense = null;
			
			File fResourceAttachment = new File(inst.CFG_RESOURCE_ATTACHMENT);				
			if(!fResourceAttachment.exists())
			{
				fResourceAttachment.mkdirs();
			}
			fResourceAttachment = null;
			
			File fResourceWorkflow = new File(inst.CFG_RESOURCE_WORKFLOW);				
			if(!fResourceWorkflow.exists())
			{
				fResourceWorkflow.mkdirs();
			}
			fResourceWorkflow = null;
			
			logger.info("【WDK】-【系统启动】：系统资源目录初始化成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：系统资源目录初始化失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】日志参数初始化
	 * @throws Exception 
	 */
	public void initLogger() throws Exception
	{
		try
		{
			String LOGFILEAPPENDER = (String)inst.PARAM.get("LOGFILEAPPENDER");
			String LOGLEVEL = (String)inst.PARAM.get("LOGLEVEL");
			String LOGSAVEDAYS = (String)inst.PARAM.get("LOGSAVEDAYS");
			String LOGMAXFILESIZE = (String)inst.PARAM.get("LOGMAXFILESIZE");
			String LOGMAXBACKUPINDEX = (String)inst.PARAM.get("LOGMAXBACKUPINDEX");
			// All five logger settings come straight from the SYSTEM elements of wdk.xml, so they
			// must already have been loaded by initParam; the log file is wdk.log inside CFG_LOG.
			uLogger.initLogger(LOGFILEAPPENDER, LOGLEVEL, inst.CFG_LOG+"/wdk.log", LOGSAVEDAYS, LOGMAXFILESIZE, LOGMAXBACKUPINDEX, "0.0");
			
			logger.info("【WDK】-【系统启动】：日志参数初始化成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：日志参数初始化失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】初始化加载主配置文件到内存
	 * @throws Exception 
	 */
	public void initProperties() throws Exception
	{
		try
		{
			String key = "";
			String value = "";
			
			//扩展配置加载
			inst.EXTEND = uPropeReader.readAll("wdk_extend");
			//动作配置加载
			inst.ACTION = uPropeReader.readAll("wdk_action");
			
			//自定义接口加载
			HashMap<String, String> map = uPropeReader.readAll("wdk");
			
			Set<String> keyset = map.keySet();
			Iterator<String> it = keyset.iterator();
			
			while(it.hasNext())
			{
				key = it.next();
				value = map.get(key);
				
				// Each key from the wdk properties goes to exactly one place: a LogEye allow or
				// block list, the WS map, or PUB; a "logeye." key that is neither ALLOW nor BLOCK
				// is stored nowhere.
				if(key.startsWith("logeye."))
				{
					//logeye.ALLOW./logeye.BLOCK.格式key加载，去掉13位前缀
					if(key.startsWith("logeye.ALLOW."))
			    	{
			    		// "logeye.ALLOW." and "logeye.BLOCK." are both 13 characters long, so
			    		// substring(13) keeps only the rest, for example "logeye.ALLOW.abc" is
			    		// stored under "abc".
			    		LogEye.getInstance().LOGEYE_ALLOW.put(key.substring(13), value);
			    	}
			    	else if(key.startsWith("logeye.BLOCK."))
			    	{
			    		LogEye.getInstance().LOGEYE_BLOCK.put(key.substring(13), value);
			    	}
				}
				else if(key.startsWith("ws."))
				{
					//ws.格式加载
					inst.WS.put(key, value);
				}
				else
				{
					//默认配置key加载
					inst.PUB.put(key, value);
				}
			}
			
			//全局变量赋值
			inst.WDK_ROOT = inst.PUB.get(WDKConstant.PROP_cfg_wdk_root);
			// Reads the WDK_ROOT field, which is inst's field here, so it uses the value assigned
			// on the line just before.
			inst.WDK_COMMON = "/"+WDK_ROOT+"/module/public/common.jsp";
			
			//系统数据库类型确定
			inst.DBType = inst.PARAM.get("DBTYPE");
			
			logger.info("【WDK】-【系统启动】：properties文件加载成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：properties文件加载失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】外部接口的加载使用初始化
	 * @throws Exception 
	 */
	public void initHandler() throws Exception
	{
		try
		{
			String sessionClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_session);
			String menuClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_menu);
			String buttonClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_button);
			String loginClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_login);
			String startClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_start);
			String sessionUserClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_sessionuser);
			// The session-user class name falls back to WDKSessionUser, but initHandler does not
			// create an instance of it.
			sessionUserClassName = (sessionUserClassName==null||"".equals(sessionUserClassName))?"org.telnotro.module.extend.WDKSessionUser":sessionUserClassName;
			String wfdesignerClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_wfdesigner);
			String wfframeClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_wfframe);
			wfframeClassName = (wfframeClassName==null||"".equals(wfframeClassName))?"org.telnotro.module.wf.frame.DefaultWFFrame":wfframeClassName;
			String aduitoperClassName = inst.PUB.get(WDKConstant.PROP_cfg_handler_aduitoper);
			
			// session管理监听
			try
			{
				sessionClassName = (sessionClassName==null||"".equals(sessionClassName))?"org.telnotro.module.extend.WDKSession":sessionClassName;
				// Each handler is created by reflection through its no-argument constructor; any
				// failure, including a class of the wrong type causing a ClassCastException, is
				// logged and printed, leaves that field null, and does not stop the other
				// handlers.
				inst.handler_session = (BaseSession)Class.forName(sessionClassName).newInstance();
				logger.info("【WDK】-【系统启动】：WDK.handler_session初始化成功");
			}
			catch(Exception e)
			{
				logger.info("【WDK】-【系统启动】：WDK.handler_session初始化失败");
				e.printStackTrace();
			}
			
			// 菜单树加载
			if(menuClassName!=null&&!"".equals(menuClassName))
			{
				try
				{
					inst.handler_menu = (BaseMenu)Class.forName(menuClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_menu初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_menu初始化失败");
					e.printStackTrace();
				}
			}
			
			// 按钮加载
			if(buttonClassName!=null&&!"".equals(buttonClassName))
			{
				try
				{
					inst.handler_button = (BaseButton)Class.forName(buttonClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_button初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_button初始化失败");
					e.printStackTrace();
				}
			}
			
			// 登录定制
			if(loginClassName!=null&&!"".equals(loginClassName))
			{
				try
				{
					inst.handler_login = (BaseLogin)Class.forName(loginClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_login初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_login初始化失败");
					e.printStackTrace();
				}
			}
			
			// 系统启动处理器
			if(startClassName!=null&&!"".equals(startClassName))
			{
				try
				{
					inst.handler_start = (BaseStart)Class.forName(startClassName).newInstance();
					// The start handler's start() runs right after it is created, so an exception
					// thrown inside it is treated the same as a failed load and is only logged.
					if(inst.handler_start!=null)inst.handler_start.start();
					logger.info("【WDK】-【系统启动】：WDK.handler_start初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_start初始化失败");
					e.printStackTrace();
				}
			}
			
			// 工作流定制加载
			if(wfdesignerClassName!=null&&!"".equals(wfdesignerClassName))
			{
				try
				{
					inst.handler_designer = (BaseWFDesigner)Class.forName(wfdesignerClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_designer初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_designer初始化失败");
					e.printStackTrace();
				}
			}
			
			// 通用工作流处理接口
			if(wfframeClassName!=null&&!"".equals(wfframeClassName))
			{
				try
				{
					inst.handler_wfframe = (BaseWFFrame)Class.forName(wfframeClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_wfframe初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_wfframe初始化失败");
					e.printStackTrace();
				}
			}
			
			// 审批操作接口
			if(aduitoperClassName!=null&&!"".equals(aduitoperClassName))
			{
				try
				{
					inst.handler_aduitoper = (BaseAduitOper)Class.forName(aduitoperClassName).newInstance();
					logger.info("【WDK】-【系统启动】：WDK.handler_aduitoper初始化成功");
				}
				catch(Exception e)
				{
					logger.info("【WDK】-【系统启动】：WDK.handler_aduitoper初始化失败");
					e.printStackTrace();
				}
			}
			
			logger.info("【WDK】-【系统启动】：挂接外部接口成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：挂接外部接口失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】初始化数据库连接池
	 * @throws Exception
	 */
	public void initDBConnect() throws Exception
	{
		try
		{
			// A false result from WQLCore.init is only logged, and startup goes on to load the
			// dictionaries, whose queries then fail and are logged in turn.
			boolean isok = WQLCore.init();
			
			if(isok)
			{
				logger.info("【WDK】-【系统启动】：数据库连接初始化成功...initDBConnect Success");
			}
			else
			{
				logger.info("【WDK】-【系统启动】：数据库连接初始化失败...initDBConnect Failure");
			}
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：数据库连接初始化失败...initDBConnect Exception");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】工作流引擎初始化
	 * @throws Exception
	 */
	public void initWorkFlow() throws Exception
	{
		try
		{
			boolean isok = WFEngine.init();
			
			if(isok)
			{
				logger.info("【WDK】-【系统启动】：工作流引擎初始化成功...");
			}
			else
			{
				logger.info("【WDK】-【系统启动】：工作流引擎初始化失败...");
			}
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：工作流引擎初始化失败...");
			throw e;
		}
	}

	/**
	 * 【系统启动】系统运营参数初始化
	 * @throws Exception
	 */
	public void initSysParam() throws Exception
	{
		try
		{
			String theme = inst.PARAM.get("THEME");
			theme = (theme == null||"".equals(theme))?"default":theme;
			inst.THEME = theme;
			
			logger.info("【WDK】-【系统启动】：系统运行参数加载成功，当前主题为："+theme);
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：系统运行参数加载失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】系统字典初始化DB-SysDic
	 * @throws Exception
	 */
	public void initDBSysDic() throws Exception
	{
		// Clearing the existing map keeps the same object, so code holding a reference to
		// SysDicMap sees the reload; a reload therefore never mixes old and new rows.
		if(SysDicMap==null)
		{
			SysDicMap = new HashMap<String, String>();
		}
		else
		{
			SysDicMap.clear();
		}
		
		if(SysDicMapByType==null)
		{
			SysDicMapByType = new HashMap<String, ArrayList<po_sysdic>>();
		}
		else
		{
			SysDicMapByType.clear();
		}
		
		try
		{
			// Passing null here fetches the full dictionary list; any failure in the loop is
			// logged and swallowed, which can leave the maps partly filled without stopping
			// startup.
			ArrayList<po_sysdic> dicls = SysDicService.queryAllSysDicList(null);
			Iterator<po_sysdic> it = dicls.iterator();
			
			while(it.hasNext())
			{
				po_sysdic pp = it.next();
				// A pcode that appears twice keeps the value of the later row.
				inst.SysDicMap.put(pp.getPcode(), pp.getPvalue());
				
				ArrayList<po_sysdic> pls = inst.SysDicMapByType.get(pp.getPtype());
				
				if(pls==null)pls = new ArrayList<po_sysdic>();
				
				pls.add(pp);
				// The remove before put has the same net effect as a single put, because the same
				// list object is stored back under its type.
				inst.SysDicMapByType.remove(pp.getPtype());
				inst.SysDicMapByType.put(pp.getPtype(), pls);
			}
			
			logger.info("【WDK】-【系统启动】：系统字典数据加载成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：系统字典数据加载失败...");
		}
	}
	
	/**
	 * 【系统启动】系统字典初始化DB-SysParam
	 * @throws Exception
	 */
	public void initDBSysParam() throws Exception
	{
		try
		{
			if(SysParamMap==null)
			{
				SysParamMap = new HashMap<String, String>();
			}
			else
			{
				SysParamMap.clear();
			}
			
			if(SysParamMapByType==null)
			{
				SysParamMapByType = new HashMap<String, ArrayList<po_sysparam>>();
			}
			else
			{
				SysParamMapByType.clear();
			}
			
			@SuppressWarnings("deprecation")
			ArrayList<po_sysparam> paramls = WQL.getWO("QWDKSY0002").addParam("flag", "1").process().getObjects(0, po_sysparam.class);
			Iterator<po_sysparam> it = paramls.iterator();
			
			while(it.hasNext())
			{
				po_sysparam ps = it.next();
				inst.SysParamMap.put(ps.getPcode(), ps.getPvalue());
				
				ArrayList<po_sysparam> pls = inst.SysParamMapByType.get(ps.getPtype());
				
				if(pls==null)pls = new ArrayList<po_sysparam>();
				
				pls.add(ps);
				// Same grouping as the dictionary: rows accumulate per ptype in query order.
				inst.SysParamMapByType.remove(ps.getPtype());
				inst.SysParamMapByType.put(ps.getPtype(), pls);
			}
			
			logger.info("【WDK】-【系统启动】：系统运行参数加载成功...");
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：系统运行参数加载失败...");
		}
	}
	
	/**
	 * 【系统启动】启动Scheduler调度核心进程
	 * @throws Exception
	 */
	public void initScheduler() throws Exception
	{
		try
		{
			logger.info("【WDK】-【CONSOLE】：启动Console守护线程");
			
			// CMD and the scheduler are started before any jobs are added, because scheduler_add
			// is called on the running scheduler further down.
			inst.CMD = new CMD();
			inst.scheduler = new WDKScheduler();
			
			logger.info("【WDK】-【CMD】：启动CMD监控任务，获取控制台输出信息");
			inst.CMD.start();
			
			logger.info("【WDK】-【CMD】：启动quartz调度器");
			inst.scheduler.start();
			
			logger.info("【WDK】-【CMD】：启动系统调度");
			
			String blacklist = WDK.getNodeParam("jobblacklist");
			
			if(blacklist==null)
			{
				blacklist = "";
			}				
			// Wrapping in commas makes the lookup match whole ids only: with "A1,B2" the string
			// becomes ",A1,B2," so id "B2" matches ",B2," but "A" does not match; spaces are not
			// trimmed, so "A1, B2" would not block "B2".
			blacklist = "," + blacklist + ",";
			
			ArrayList<po_scheduler> schels = SchedulerService.queryAllScheduler(null);
			Iterator<po_scheduler> it = schels.iterator();
			
			while(it.hasNext())
			{
				po_scheduler ps = it.next();
				
				// Only jobs whose bootmode equals SCHEDULER_Bootmode_autorun are scheduled at
				// startup; the others stay in the table untouched.
				if(WDKConstant.SCHEDULER_Bootmode_autorun.equals(ps.getBootmode()))
				{
					//黑名单中是否有当前scheid，若有，跳过启动
					String schid = ps.getSchid();
					
					if(-1!=blacklist.indexOf("," + schid + ","))
					{
						continue;
					}
					
					//scheid未命中黑名单，自动加入调度
					String paramStr = ps.getBootparam();
					HashMap<String, String> paramMap = new HashMap<String, String>();
					
					if(paramStr!=null&&!"".equals(paramStr))
					{
						// Boot parameters use the form "k1:v1,k2:v2", giving {k1=v1, k2=v2}; an
						// item such as "a:b:c" or "k:" does not split into exactly two parts
						// (split drops the trailing empty value) and is silently dropped.
						String[] arr = paramStr.split(",");
						for(int i=0; i<arr.length; i++)
						{
							String item = arr[i];
							String[] kv = item.split(":");
							if(kv.length==2){
								paramMap.put(kv[0], kv[1]);
							}
						}
					}
					
					// If one job fails to schedule, the catch below ends the loop, so later
					// autorun jobs are not added, and startup still continues.
					WDKScheduler.scheduler_add(ps.getSchid(), paramMap);
				}
			}
			
			logger.info("【WDK】-【系统启动】：系统核心进程启动成功...");
		}
		catch(Exception e)
		{
			// Not rethrown, so startup goes on to the handler and session steps even when
			// scheduling failed.
			logger.errorWithNoException("【WDK】-【系统启动】：系统核心进程启动失败...");
		}
	}
	
	/**
	 * 【系统启动】session管理器初始化
	 * @throws Exception
	 */
	public void initSessionManager() throws Exception
	{
		try
		{
			// A false result from SessionManager.init is only logged; only an exception stops
			// startup.
			boolean isok = SessionManager.init();
			
			if(isok)
			{
				logger.info("【WDK】-【系统启动】：session管理初始化成功...");
			}
			else
			{
				logger.info("【WDK】-【系统启动】：session管理初始化失败...");
			}
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：session管理初始化失败...");
			throw e;
		}
	}
	
	/**
	 * 【系统启动】hotcode初始化
	 * @throws Exception
	 */
	public void initHotCode() throws Exception
	{
		try
		{
			// Runs last and only when cfg_hotcode_enable is "1"; as with the other init wrappers,
			// only an exception, not a false result, makes start() return false.
			boolean isok = HotCodeCore.init();
			
			if(isok)
			{
				logger.info("【WDK】-【系统启动】：hotcode初始化成功...");
			}
			else
			{
				logger.info("【WDK】-【系统启动】：hotcode初始化失败...");
			}
		}
		catch(Exception e)
		{
			logger.errorWithNoException("【WDK】-【系统启动】：hotcode初始化失败...");
			throw e;
		}
	}
}
