/*
 * Runs the web layer end to end. startJetty registers the nested action and web service classes in
 * the WDKCore maps and copies the web root to a temp folder. It then starts Jetty on a free local
 * port with the WDK filter on every path, the session listener, the /wdk, /forward and /hotcode
 * channels, Axis under /services and a default servlet. Each test sends real HTTP or SOAP requests
 * and checks bodies, database rows and WDKCore state. The server, base URL and shared client are
 * static and set once, and tests that switch RUNTYPE or sysparams put them back.
 */
package org.telnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.jbpm.api.cmd.Environment;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.telnotro.channel.ForwardChannel;
import org.telnotro.channel.HotCodeChannel;
import org.telnotro.channel.ServletChannel;
import org.telnotro.channel.SessionListener;
import org.telnotro.core.base.BaseAction;
import org.telnotro.core.base.BaseActionDispatcher;
import org.telnotro.core.base.BaseAduitOper;
import org.telnotro.core.base.BaseLoginBean;
import org.telnotro.core.base.BaseWS;
import org.telnotro.core.base.BaseWorkFlowWS;
import org.telnotro.core.base.TranAction;
import org.telnotro.core.base.WorkFlowAction;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.exception.BusiException;
import org.telnotro.core.session.SessionManager;
import org.telnotro.db.services.SysDicService;
import org.telnotro.module.extend.WDKSessionUser;
import org.telnotro.module.filter.WDKServletFilter;
import org.telnotro.module.hotcode.ClassLoaderUtils;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.ws.HttpClient;
import org.telnotro.module.ws.WSClient;
import org.telnotro.module.ws.WSProtocol;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * The web channels, sessions, hot code and web services in Jetty on localhost.
 */
public class WebTest {
	static Server server;
	static String base;
	static File web;
	static CloseableHttpClient http = HttpClients.createDefault();
	/**
	 * Remote hosts collected by Audit; a synchronized list because other threads add to it while
	 * the test thread reads and clears it.
	 */
	static final List<String> AUDIT = java.util.Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Replies with "hi " plus the who parameter, so a request without who yields "hi null".
	 */
	public static class Hello extends BaseAction {
		public void hi(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().print("hi " + req.getParameter("who"));
		}
	}

	/**
	 * Inserts a row through UWDKSY0001 with the code parameter as pcode, and only afterwards
	 * throws when mode is fail. A rollback is therefore the only thing that keeps that row out,
	 * and tranActionCommitsOrRollsBack checks both outcomes.
	 */
	public static class Save extends TranAction {
		public boolean save(HttpServletRequest req, HttpServletResponse resp, ConnectBean conb) {
			WQL.getWO("UWDKSY0001").addParam("flag", "1").addParam("pcode", req.getParameter("code")).process(conb);
			if ("fail".equals(req.getParameter("mode"))) {
				throw new BusiException("保存失败");
			}
			return true;
		}
	}

	/**
	 * Prints whether the context carried a workflow Environment; servletChannelRoutes expects
	 * true, so this action is run with one.
	 */
	public static class Flow extends WorkFlowAction {
		public void go(WDKContext ctx) {
			ctx.setPrintOut("flow " + (ctx.getEnvironment() != null) + " " + ctx.getParameter("who"));
		}
	}

	/**
	 * startJetty names this class as PROP_cfg_busi_base and BaseActionDispatcher's route method as
	 * the busi route. Busi subclasses it and takes a WDKContext instead of request and response.
	 */
	public static abstract class BusiBase extends BaseAction {
	}

	public static class Busi extends BusiBase {
		public void act(WDKContext ctx) throws IOException {
			ctx.getResponse().getWriter().print("busi " + ctx.getString("who"));
		}
	}

	/**
	 * Session actions for sessionsAddGetDeleteAndExpire. login registers the user with both
	 * SessionListener and SessionManager and writes the HttpSession id, which the test uses as a
	 * key into WDKCore.inst.SESSIONS.
	 */
	public static class Sessions extends BaseAction {
		public void login(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			BaseLoginBean lb = new BaseLoginBean();
			// Runs the configured login handler with an empty login bean before the session user
			// is built.
			WDKCore.inst.handler_login.doLogin(lb, req, resp);
			WDKSessionUser su = new WDKSessionUser();
			su.setSessionid(req.getSession().getId());
			su.setUserid(req.getParameter("who"));
			SessionListener.addSessionUser(req.getSession(), su);
			SessionManager.addSession(req, resp, su);
			resp.getWriter().print(su.getSessionid());
		}

		public void who(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			WDKSessionUser su = (WDKSessionUser) SessionManager.getSession(req, resp);
			// A null user means no session user is stored, which is reported as nobody.
			resp.getWriter().print(su == null ? "nobody" : su.getUserid());
		}

		public void logout(HttpServletRequest req, HttpServletResponse resp) {
			SessionManager.delSession(req, resp);
		}

		/**
		 * Ends the HttpSession directly rather than through SessionManager; the test expects that
		 * ending to write an applog row for the user.
		 */
		public void quit(HttpServletRequest req, HttpServletResponse resp) {
			req.getSession().invalidate();
		}

		public void print(HttpServletRequest req, HttpServletResponse resp) {
			// Writes to standard output, not the response; filterStatisticsAuditLogEyeAndConsole
			// reads it back through WDKCore.inst.CMD.
			System.out.println("printed " + req.getParameter("who"));
		}
	}

	public static class Audit extends BaseAduitOper {
		public void doAduitOper(WDKContext context) {
			AUDIT.add((String) context.getAttribute("ADUITOPER_REMOTEHOST"));
		}
	}

	public static class EchoWS extends BaseWS {
		public String process(String in) {
			// Answers with the length of the whole input. webServicesOverSoap compares it with the
			// length of the protocol message it sent, so the service receives the full message and
			// not just the data part.
			return "echo " + in.length();
		}
	}

	public static class FlowWS extends BaseWorkFlowWS {
		/**
		 * Throws when the input holds <fail/>, which the client must see as a RemoteException;
		 * otherwise reports whether both an Environment and a database connection were supplied.
		 */
		public String process(Environment env, ConnectBean conb, String in) {
			if (in.contains("<fail/>")) {
				throw new IllegalStateException("fail");
			}
			return "flowws " + (env != null && conb.getConn() != null);
		}
	}

	/**
	 * The ACTION, PUB and WS maps of the started WDKCore and its web path are all filled before
	 * Jetty starts, so the first request already finds them.
	 */
	@BeforeClass
	public static void startJetty() throws Exception {
		// as ServletInit does
		System.setProperty("javax.xml.soap.MessageFactory", "com.sun.xml.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl");
		WDKCore wc = WDKTestSupport.start();
		wc.ACTION.put("hello", Hello.class.getName());
		wc.ACTION.put("save", Save.class.getName());
		wc.ACTION.put("flow", Flow.class.getName());
		wc.ACTION.put("busi", Busi.class.getName());
		wc.ACTION.put("busibase", BusiBase.class.getName());
		wc.ACTION.put("dispatch", BaseActionDispatcher.class.getName());
		wc.ACTION.put("sessions", Sessions.class.getName());
		wc.PUB.put(WDKConstant.PROP_cfg_busi_base, "busibase");
		wc.PUB.put(WDKConstant.PROP_cfg_busi_route, "dispatch");
		wc.PUB.put(WDKConstant.PROP_cfg_busi_route_method, "route");
		wc.WS.put("ws.echo", EchoWS.class.getName());
		wc.WS.put("ws.flow", FlowWS.class.getName());
		wc.handler_aduitoper = new Audit();

		// the shipped web root, with a page of the test's own in the default app's folder
		web = Files.createTempDirectory("web").toFile();
		// Copies the shipped web root into a temp folder so the extra page written below never
		// lands in the source tree.
		WDKTestSupport.copyTree(Paths.get("src/main/webapp"), web.toPath());
		new File(web, "hotcode/default").mkdirs();
		// These UTF-8 bytes are what forwardChannelServesAppPages expects back for name=page in
		// both run types.
		Files.write(new File(web, "hotcode/default/page.html").toPath(), "<p>页面</p>".getBytes("UTF-8"));
		wc.WEB_PATH = web.getPath();

		// Binding port 0 lets the system pick a free port; the socket is closed so Jetty can bind
		// that port itself.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		server = new Server(port);
		// SESSIONS turns on HttpSession support, which the session actions and SessionListener
		// need.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/");
		ctx.setResourceBase(web.getPath());
		// Mapped to every path, so each channel call passes through the filter; the statistics,
		// audit and LogEye checks depend on that.
		ctx.addFilter(new FilterHolder(new WDKServletFilter()), "/*", null);
		ctx.addEventListener(new SessionListener());
		ctx.addServlet(ServletChannel.class, "/wdk");
		ctx.addServlet(ForwardChannel.class, "/forward");
		ctx.addServlet(HotCodeChannel.class, "/hotcode");
		// webServicesOverSoap posts to /services/WSChannel under this servlet.
		ctx.addServlet(org.apache.axis.transport.http.AxisServlet.class, "/services/*");
		// Any path not matched above falls to the default servlet, which serves files from the
		// copied web root.
		ctx.addServlet(DefaultServlet.class, "/");
		server.setHandler(ctx);
		server.start();
		base = "http://localhost:" + port;
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	/**
	 * Fetches a path through the shared client and decodes the body as UTF-8; toString reads the
	 * entity to its end, which releases the connection.
	 */
	static String get(String path) throws IOException {
		return EntityUtils.toString(http.execute(new HttpGet(base + path)).getEntity(), "UTF-8");
	}

	@Test
	public void servletChannelRoutes() throws Exception {
		assertEquals("hi tom", get("/wdk?action=hello&method=hi&who=tom"));
		assertEquals("flow true tom", get("/wdk?action=flow&method=go&who=tom"));
		assertEquals("busi tom", get("/wdk?action=busi&method=act&who=tom"));
		assertTrue(get("/wdk").contains("登录"));
		JSONObject err = JSONObject.fromObject(get("/wdk?action=nosuch&method=x"));
		assertEquals("0", err.getString("code"));
		assertEquals("操作失败！", err.getString("desc"));
	}

	@Test
	public void tranActionCommitsOrRollsBack() throws Exception {
		WDKTestSupport.sql("DELETE FROM WDK_SYSDIC WHERE pcode LIKE 'web%'");
		get("/wdk?action=save&method=save&code=web1");
		JSONObject err = JSONObject.fromObject(get("/wdk?action=save&method=save&code=web2&mode=fail"));
		// The BusiException message comes back as the JSON desc.
		assertEquals("保存失败", err.getString("desc"));
		assertEquals("web1", SysDicService.querySysDicByCode(null, "web1").getPcode());
		assertEquals("0", WQL.getWO("QWDKSY9999").addParam("flag", "1").addParam("sql", "SELECT COUNT(*) n FROM WDK_SYSDIC WHERE pcode = 'web2'")
				.process().uniqueResult(0).getString("n"));
	}

	@Test
	public void sessionsAddGetDeleteAndExpire() throws Exception {
		// A separate client keeps its own cookies, so this session is not shared with the
		// class-wide client used by other tests.
		CloseableHttpClient browser = HttpClients.createDefault();
		String p = "/wdk?action=sessions&method=";
		EntityUtils.consume(browser.execute(new HttpGet(base + p + "login&who=ann")).getEntity());
		assertEquals("ann", EntityUtils.toString(browser.execute(new HttpGet(base + p + "who")).getEntity()));
		EntityUtils.consume(browser.execute(new HttpGet(base + p + "logout")).getEntity());
		assertEquals("nobody", EntityUtils.toString(browser.execute(new HttpGet(base + p + "who")).getEntity()));

		// a session that ends logs the user out
		WDKTestSupport.sql("DELETE FROM WDK_APPLOG WHERE personid = 'bob'");
		// bob's older applog rows were deleted first, so uniqueResult finds only the row written
		// when quit ends the session.
		EntityUtils.consume(browser.execute(new HttpGet(base + p + "login&who=bob")).getEntity());
		EntityUtils.consume(browser.execute(new HttpGet(base + p + "quit")).getEntity());
		assertEquals("退出系统", WQL.getWO("QWDKSY9999").addParam("flag", "1")
				.addParam("sql", "SELECT appdesc FROM WDK_APPLOG WHERE personid = 'bob'").process().uniqueResult(0).getString("appdesc"));

		// expiry after the sysparam session_timeout (seconds): the idle user leaves its HttpSession, the active one stays
		WDKCore.inst.SysParamMap.put(WDKConstant.PARAM_SESSION_TIMEOUT, "1");
		// With the timeout set to one second, cid logs in on browser and then stays idle; the
		// returned session id picks its HttpSession out of SESSIONS.
		HttpSession idle = WDKCore.inst.SESSIONS.get(EntityUtils.toString(browser.execute(new HttpGet(base + p + "login&who=cid")).getEntity()));
		CloseableHttpClient other = HttpClients.createDefault();
		HttpSession active = WDKCore.inst.SESSIONS.get(EntityUtils.toString(other.execute(new HttpGet(base + p + "login&who=dan")).getEntity()));
		// Ten rounds of 300 ms make 3 s, past the 1 s timeout, while dan's client calls who each
		// round and so never goes idle.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(300);
			assertEquals("dan", EntityUtils.toString(other.execute(new HttpGet(base + p + "who")).getEntity()));
		}
		// cid's HttpSession object is still held here, but its session user attribute has been
		// removed.
		assertEquals(null, idle.getAttribute(WDKConstant.SESSION_USER));
		assertEquals("dan", ((WDKSessionUser) active.getAttribute(WDKConstant.SESSION_USER)).getUserid());
		assertEquals("nobody", EntityUtils.toString(browser.execute(new HttpGet(base + p + "who")).getEntity()));
		// Drops the one-second timeout so later tests see the default.
		WDKCore.inst.SysParamMap.remove(WDKConstant.PARAM_SESSION_TIMEOUT);
	}

	@Test
	public void forwardChannelServesAppPages() throws Exception {
		assertEquals("<p>页面</p>", get("/forward?name=page"));
		WDKCore.inst.RUNTYPE = WDKConstant.RUNTYPE_Release;
		try {
			assertEquals("<p>页面</p>", get("/forward?name=page&appname=default"));
			assertTrue(get("/forward?name=page&appname=nosuch").contains("无效的应用名"));
			assertTrue(get("/forward?name=nopage").contains("HtmlNotFoundException"));
		} finally {
			// RUNTYPE is global to WDKCore.inst, so finally restores develop mode even when an
			// assertion fails.
			WDKCore.inst.RUNTYPE = WDKConstant.RUNTYPE_Develop;
		}
	}

	@Test
	public void hotCodeCompiledStoredLoadedAndServed() throws Exception {
		String source = "package org.telnotro.app;\npublic class HotHello extends org.telnotro.core.base.WorkFlowAction {\n"
				+ "\tpublic void hi(org.telnotro.core.bean.WDKContext ctx) { ctx.setPrintOut(\"hot \" + ctx.getString(\"who\")); }\n}\n";
		String classfile = ClassLoaderUtils.complierJava("org.telnotro.app.HotHello", source);
		ClassLoaderUtils.saveClass2DB("org.telnotro.app.HotHello", classfile);
		new File(classfile).delete();
		assertEquals("org.telnotro.app.HotHello", ClassLoaderUtils.loadClass("org.telnotro.app.HotHello").getName());
		WDKCore.inst.RUNTYPE = WDKConstant.RUNTYPE_Release;
		try {
			// In release mode the /hotcode channel must find the stored HotHello under the default
			// app and run hi with a WDKContext.
			assertEquals("hot tom", get("/hotcode?action=HotHello&method=hi&appname=default&who=tom"));
		} finally {
			WDKCore.inst.RUNTYPE = WDKConstant.RUNTYPE_Develop;
		}
	}

	@Test
	public void webServicesOverSoap() throws Exception {
		// The protocol message carries the local verifycode from PUB. The same message goes
		// through send over HTTP and through localsend, and both must answer with its length.
		String endpoint = base + "/services/WSChannel";
		String msg = WSProtocol.getWSProtocol("ws.echo", "<data>x</data>");
		assertTrue(msg.contains("appcode=\"WDK\" verifycode=\"" + WDKCore.inst.PUB.get(WDKConstant.PROP_local_ws_verifycode) + "\"/>"));
		assertEquals("echo " + msg.length(), new WSClient(endpoint, "", "process", msg).send());
		assertEquals("echo " + msg.length(), new WSClient(endpoint, "", "process", msg).localsend());
		assertEquals("flowws true", new WSClient(endpoint, "", "process", WSProtocol.getWSProtocol("ws.flow", "")).send());
		// An unknown service name and a throwing service must each reach the caller as a
		// RemoteException.
		for (String failing : new String[] { WSProtocol.getWSProtocol("ws.nosuch", ""), WSProtocol.getWSProtocol("ws.flow", "<fail/>") }) {
			try {
				new WSClient(endpoint, "", "process", failing).send();
				fail("a failed service must fail the call");
			} catch (java.rmi.RemoteException e) {
			}
		}

		// Builds the SOAP envelope by hand, with the protocol message in CDATA inside chan:instr,
		// and posts it with the raw HttpClient. The reply is a whole envelope, so it is checked by
		// substring.
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:chan=\"http://channel.telnotro.org\">"
				+ "<soapenv:Body><chan:process><chan:instr><![CDATA[" + msg + "]]></chan:instr></chan:process></soapenv:Body></soapenv:Envelope>";
		assertTrue(new HttpClient(soap, endpoint).send().contains("echo " + msg.length()));
	}

	@Test
	public void filterStatisticsAuditLogEyeAndConsole() throws Exception {
		Thread.sleep(500);
		WDKServletFilter.ll.clear();
		AUDIT.clear();
		get("/wdk?action=hello&method=hi&who=x");
		assertFalse(LogEye.getInstance().getTraceList().hasNext());
		Thread.sleep(500);
		WDKServletFilter.ll.clear();
		AUDIT.clear();
		LogEye.getInstance().LOGEYE_ALLOW.put("hello", "hi");
		for (int i = 0; i < 3; i++) {
			get("/wdk?action=hello&method=hi&who=" + i);
		}
		int n = 0;
		for (HashMap<?, ?> bucket : WDKServletFilter.ll) {
			n += ((List<?>) bucket.get("ls")).size();
		}
		assertEquals(3, n);
		assertTrue(WDKServletFilter.process("get") != null);
		// Polls the audit list for up to 30 × 100 ms = 3 s, since it may fill after the response
		// has returned.
		for (int i = 0; i < 30 && AUDIT.size() < 3; i++) {
			Thread.sleep(100);
		}
		assertEquals("[127.0.0.1, 127.0.0.1, 127.0.0.1]", AUDIT.toString());
		assertTrue(LogEye.getInstance().getTraceList().hasNext());

		// CMD get with null returns a marker obj. Asking again from that marker returns the
		// console output since then as JSON, which must hold the line printed by Sessions.print;
		// the unknown marker nosuch still yields that line.
		Object last = ((HashMap<?, ?>) WDKCore.inst.CMD.process("get", null)).get("obj");
		get("/wdk?action=sessions&method=print&who=zed");
		JSONObject out = JSONObject.fromObject(((HashMap<?, ?>) WDKCore.inst.CMD.process("get", last)).get("jres"));
		assertEquals("1", out.getString("code"));
		assertTrue(out.getString("desc").contains("printed zed"));
		out = JSONObject.fromObject(((HashMap<?, ?>) WDKCore.inst.CMD.process("get", "nosuch")).get("jres"));
		assertTrue(out.getString("desc").contains("printed zed"));
	}
}
