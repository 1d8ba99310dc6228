/*
 * Holds the framework's shared string constants: run modes, session keys, menu flags, login result
 * codes, configuration property keys, error codes and levels, compile and export states, and data
 * types. Every value is a String, so callers must compare with equals rather than ==; the channel
 * servlets, for example, test WDKCore.inst.RUNTYPE against RUNTYPE_Release this way. Most fields
 * are static but not final, so they are shared mutable state that any class can reassign at
 * runtime.
 */
package org.telnotro;

/**
 * WDK静默常量类
 */
public class WDKConstant {
	//固定文件
	public static String page_error = "wdk/core/pages/error.jsp";
	//无查询数据时的默认ID
	public static String ID_NOQUERY = "99999";
	//运行模式参数
	public static String RUNTYPE_Release = "0";
	/**
	 * Both channel servlets only check whether the run mode equals RUNTYPE_Release, so Develop and
	 * Debug take the same non-release path there: forwarding to files or loading classes directly.
	 */
	public static String RUNTYPE_Develop = "1";
	public static String RUNTYPE_Debug = "2";
	//SESSION中保存的KEY值参数
	public static String PARAM_SVN_USERNAME = "svn_username";
	/**
	 * These are attribute names under which values are kept in the session, not the values
	 * themselves; renaming one breaks any code that still reads the entry under the old key.
	 */
	public static String PARAM_SVN_PASSWORD = "svn_password";
	public static String PARAM_SESSION_TIMEOUT = "session_timeout";
	public static String SESSION_USER = "SESSION_USER";
	public static String SESSION_LoginType = "session_logintype";
	public static String SESSION_LoginType_Emergency = "SESSION_LoginType_Emergency";
	//菜单定义参数
	public static String menu_isshow_yes = "1";
	/**
	 * Show flags are the strings "1" and "0"; a stored value with any other text matches neither
	 * constant.
	 */
	public static String menu_isshow_no = "0";
	public static String menu_isshowchild_yes = "1";
	public static String menu_isshowchild_no = "0";
	//用户登录验证返回值
	public static String LOGIN_SUCCESS = "1";
	/**
	 * Any result other than LOGIN_SUCCESS is a failure; the three failure codes let a caller tell
	 * a missing user from a wrong password and from any other cause.
	 */
	public static String LOGIN_NOUser = "901";
	public static String LOGIN_WrongPassword = "902";
	public static String LOGIN_Other = "909";
	//公共信息输出格式
	public static String FORMAT_date = "yyyy-MM-dd HH:mm:ss";
	//定时器类型定义
	public static final String SCHEDULER_type_app = "1";//应用
	/**
	 * Fields declared static final with a literal, like these, are compile-time constants that the
	 * compiler copies into calling classes, so changing one needs those classes rebuilt; the
	 * non-final fields are read at runtime instead.
	 */
	public static final String SCHEDULER_type_system = "0";//系统
	//定时器启动模式
	public static final String SCHEDULER_Bootmode_autorun = "1";//自启动
	public static final String SCHEDULER_Bootmode_manualrun = "0";//手动执行
	//固定release表名定义
	public static final String WQL_RELEASE_Table = "xls.x";
	//定义模块类型
	public static final String CATALOG_DEFAULT = "default";
	public static final String CATALOG_Template = "template";
	/**
	 * 静默参数对应变量名称
	 */
	public static String PROP_cfg_wdk_root = "cfg.wdk.root";//访问路径
	/**
	 * Each PROP_ field is the key used to look a setting up in configuration, not the setting's
	 * value; the trailing comments say what the looked-up value controls.
	 */
	public static String PROP_cfg_busi_base = "cfg.busi.base";//基础包路径
	public static String PROP_cfg_busi_route = "cfg.busi.route";//根节点标识路由 
	public static String PROP_cfg_busi_route_method = "cfg.busi.route.method";//根节点方法路由
	public static String PROP_cfg_wql_enable = "cfg.wql.enable";//wql开关
	public static String PROP_cfg_wf_enable = "cfg.wf.enable";//启动时JBPM工作流引擎开关
	public static String PROP_cfg_todo_enable = "cfg.todo.enable";//启动时待办及邮件发送功能开关
	public static String PROP_cfg_mq_enable = "cfg.mq.enable";//启动时MQ初始化开关
	public static String PROP_cfg_mq_debug = "cfg.mq.debug";
	public static String PROP_cfg_handler_enable = "cfg.handler.enable";//处理器开关
	public static String PROP_cfg_hotcode_enable = "cfg.hotcode.enable";//热代码功能开关
	public static String PROP_cfg_sys_appuuid = "cfg.sys.appuuid";
	//处理器配置
	public static String PROP_cfg_handler_session = "cfg.handler.session";
	public static String PROP_cfg_handler_menu = "cfg.handler.menu";
	public static String PROP_cfg_handler_button = "cfg.handler.button";
	public static String PROP_cfg_handler_login = "cfg.handler.login";
	public static String PROP_cfg_handler_sessionuser = "cfg.handler.sessionuser";
	public static String PROP_cfg_handler_start = "cfg.handler.start";
	public static String PROP_cfg_handler_wfdesigner = "cfg.handler.wfdesigner";
	public static String PROP_cfg_handler_wfframe = "cfg.handler.wfframe";
	public static String PROP_cfg_handler_unittodo = "cfg.handler.wfunittodo";
	public static String PROP_cfg_handler_aduitoper = "cfg.handler.aduitoper";
	//WebService参数配置
	public static String PROP_local_ws_appcode = "local.ws.appcode";//应用代码
	public static String PROP_local_ws_verifycode = "local.ws.verifycode";//验证秘钥
	//默认app配置
	public static String PROP_hotcode_defaultapp_apppath = "hotcode.defaultapp.apppath";//app文件路径
	public static String PROP_hotcode_defaultapp_srcpath = "hotcode.defaultapp.srcpath";//源码路径
	/**
	 * 错误类型编号
	 */
	public static String ERR_100 = "100";//系统运行异常
	/**
	 * Each ERR_ code is paired with an ERR_..._NAME display text; add or change them together so a
	 * code never lacks its label.
	 */
	public static String ERR_100_NAME = "系统运行异常";
	public static String ERR_101 = "101";//数据操作异常
	public static String ERR_101_NAME = "数据操作异常";
	public static String ERR_200 = "200";//主题运行异常
	public static String ERR_200_NAME = "主题运行异常";
	public static String ERR_300 = "300";//页面跳转异常
	public static String ERR_300_NAME = "页面跳转异常";
	public static String ERR_800 = "800";//应用接入数据处理异常
	public static String ERR_800_NAME = "应用接入数据处理异常";
	/**
	 * 错误级别
	 */
	public static String ERR_LEVEL_INFO = "1";//信息级别
	/**
	 * Levels rise in severity from "1" to "4"; as single-digit strings they sort in the same order
	 * textually as numerically.
	 */
	public static String ERR_LEVEL_WARN = "2";//警示级别
	public static String ERR_LEVEL_EXCEPTION = "3";//异常级别	
	public static String ERR_LEVEL_ERROR = "4";//严重级别
	/**
	 * 应用编译相关
	 */
	public static String COMPILE_Archive_wait = "0";//等待处理
	/**
	 * COMPILE_Archive_wait, COMPILE_DefaultVersion and COMPILE_Status_wait all hold "0", and the
	 * archive and status values overlap further, so a stored value means nothing without knowing
	 * which field it belongs to.
	 */
	public static String COMPILE_Archive_done = "1";//已归档
	public static String COMPILE_Archive_no = "2";//不需要归档
	public static String COMPILE_DefaultVersion = "0";//默认版本号
	public static String COMPILE_Status_wait = "0";//排队中
	public static String COMPILE_Status_compiling = "1";//编译中
	public static String COMPILE_Status_success = "2";//编译成功
	public static String COMPILE_Status_failure = "3";//编译失败
	public static String COMPILE_type_war = "1";//web工程
	public static String COMPILE_type_jar = "2";//jar包
	public static String COMPILE_type_ear = "3";//ear包
	/**
	 * 文档导出
	 */
	public static String EXPORT_TPYE_page = "0";//页面输出
	public static String EXPORT_TPYE_total = "1";//全部输出
	public static String EXPORT_TPYE_template = "2";//模板输出
	/**
	 * 组件数据类型
	 */
	public static String DATATYPE_Static = "0";//静态数据
	public static String DATATYPE_Dynamic = "1";//动态数据
}
