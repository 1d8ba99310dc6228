/*
 * Checks WDK startup on the shipped config directory. WDKTestSupport.start runs each step that
 * follows the licence check, and the first test then reads back a WQL object, the table map, the
 * dictionary and parameter rows inserted just before, the running Quartz scheduler, the handlers,
 * hot code info and the theme. The second test checks the failure paths: servlet init without
 * wdk.lic throws ServletException, start returns false on a missing config root, and the property
 * reader returns null for that root.
 */
package org.telnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.telnotro.channel.ServletInit;
import org.telnotro.core.util.uPropeReader;
import org.telnotro.module.hotcode.HotCodeCore;
import org.telnotro.module.wql.WQLCore;

public class WDKStartTest {

	@Test
	public void startsBehindTheLicenceOnTheShippedConfig() throws Exception {
		WDKTestSupport.schema();
		// Each row is keyed by pcode, and the test expects its pvalue under that key in SysDicMap
		// or SysParamMap.
		WDKTestSupport.sql("DELETE FROM WDK_SYSDIC WHERE pcode = 'test_dic'", "DELETE FROM WDK_SYSPARAM WHERE pcode = 'test_param'",
				"INSERT INTO WDK_SYSDIC (pcode, pname, pvalue, ptype) VALUES ('test_dic', '测试', 'dicvalue', 'test')",
				"INSERT INTO WDK_SYSPARAM (pcode, pname, pvalue, ptype) VALUES ('test_param', '测试', 'paramvalue', 'test')");

		WDKCore wc = WDKTestSupport.start();

		assertNotNull(WQLCore.newWO("QWDKSY0001"));
		assertTrue(WQLCore.tableMap.containsKey("WDK_SYSDIC"));
		assertEquals("dicvalue", wc.SysDicMap.get("test_dic"));
		assertEquals("paramvalue", wc.SysParamMap.get("test_param"));
		assertTrue(new org.quartz.impl.StdSchedulerFactory().getScheduler().isStarted());
		assertNotNull(wc.handler_session);
		assertNotNull(wc.handler_login);
		assertNotNull(wc.handler_wfframe);
		assertNotNull(HotCodeCore.getAppPathInfo());
		assertFalse(wc.THEME.isEmpty());
	}

	@Test
	public void aRefusedStartFailsTheServletAndAFailedStepFailsTheStart() throws Exception {
		// Building or starting a WDKCore can replace the shared WDKCore.inst, so the started
		// instance is saved here and put back in finally for the other tests.
		WDKCore keep = WDKCore.inst;
		try {
			final ServletContext sc = new ServletContextHandler().getServletContext();
			try {
				new ServletInit().init(new ServletConfig() {
					public String getServletName() {
						return "init";
					}

					public ServletContext getServletContext() {
						return sc;
					}

					// Every init parameter reads as config, the shipped config root, so init runs
					// on the same configuration that start uses.
					public String getInitParameter(String name) {
						return "config";
					}

					public Enumeration<String> getInitParameterNames() {
						return null;
					}
				});
				fail("no wdk.lic: init must fail");
			} catch (ServletException e) {
			}
			WDKCore bad = new WDKCore();
			// A config root that does not exist makes start return false rather than throw.
			bad.CFG_ROOT = "nosuch";
			assertFalse(bad.start());
		} finally {
			WDKCore.inst = keep;
		}
		// Reading a key under a missing config root gives null rather than an exception.
		assertNull(uPropeReader.read("nosuch", "x"));
	}
}
