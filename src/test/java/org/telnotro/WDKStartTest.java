package org.telnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.telnotro.module.hotcode.HotCodeCore;
import org.telnotro.module.wql.WQLCore;

public class WDKStartTest {

	@Test
	public void startsBehindTheLicenceOnTheShippedConfig() throws Exception {
		WDKTestSupport.schema();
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
}
