/*
 * Exercises the data services against a started WDK. setUp empties the dictionary, scheduler,
 * grid, grid field, grid format, scheme and applog tables once. Each test then inserts, updates,
 * reads and deletes rows of its own tables through the service methods, passing null as the first
 * argument. Rows are built as JSONObjects by row and handed to the po constructors. Every test
 * asserts exact counts, so it relies on being the only writer of its tables in the run.
 */
package org.telnotro.db.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.telnotro.WDKTestSupport;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_grid;
import org.telnotro.db.po.po_grid_field;
import org.telnotro.db.po.po_grid_format;
import org.telnotro.db.po.po_scheduler;
import org.telnotro.db.po.po_scheme;
import org.telnotro.db.po.po_sysdic;
import org.telnotro.module.wql.WQL;

/**
 * The data services over the shipped .wql files: insert, read, update, delete of several rows.
 */
public class ServicesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		WDKTestSupport.start();
		WDKTestSupport.sql("DELETE FROM WDK_SYSDIC", "DELETE FROM WDK_SCHEDULER", "DELETE FROM WDK_GRID", "DELETE FROM WDK_GRID_FIELD",
				"DELETE FROM WDK_GRID_FORMAT", "DELETE FROM WDK_SCHEME", "DELETE FROM WDK_APPLOG");
	}

	/**
	 * Pairs up alternating keys and values, so row("pcode", "d1", "pvalue", "v1") gives {pcode:
	 * d1, pvalue: v1}. An odd number of arguments throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static JSONObject row(String... kv) {
		JSONObject jo = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			jo.put(kv[i], kv[i + 1]);
		}
		return jo;
	}

	@Test
	public void sysDic() throws Exception {
		assertTrue(SysDicService.insertSysDic(null, new po_sysdic(row("pcode", "d1", "pvalue", "v1", "ptype", "t", "ordercode", "2"))));
		assertTrue(SysDicService.insertSysDic(null, new po_sysdic(row("pcode", "d2", "pvalue", "v2", "ptype", "t", "ordercode", "1"))));
		// d2 was inserted second but has ordercode 1, so it heads the type list ordered by
		// ordercode.
		assertEquals("d2", SysDicService.querySysDicByTypeList(null, "t").get(0).getPcode());
		assertTrue(SysDicService.updateSysDic(null, new po_sysdic(row("pcode", "d1", "pvalue", "v1b", "ptype", "t"))));
		assertEquals("v1b", SysDicService.querySysDicByCode(null, "d1").getPvalue());
		assertTrue(SysDicService.deleteSysDicByCode(null, "d1"));
		// Only d2 remains after d1 is deleted.
		assertEquals(1, SysDicService.queryAllSysDicList(null).size());
	}

	@Test
	public void schedulerWithPagingAndCount() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// s2 gets status 0 and the others 1, so the status query below counts 2 rows.
			assertTrue(SchedulerService.insertScheduler(null, new po_scheduler(row("schid", "s" + i, "schname", "n" + i, "status", i == 2 ? "0" : "1"))));
		}
		assertEquals(3, SchedulerService.pageQuerySchedulerByMap_size(null));
		// The test expects s2 from paging arguments 1, 1 ordered by schid.
		assertEquals("s2", SchedulerService.pageQuerySchedulerByMap(null, 1, 1, "schid").get(0).getSchid());
		assertEquals(2, SchedulerService.queryAllSchedulerByStatus(null, "1").size());
		assertTrue(SchedulerService.updateScheduler(null, new po_scheduler(row("schid", "s2", "schname", "nn", "status", "1"))));
		assertEquals("nn", SchedulerService.querySchedulerById(null, "s2").getSchname());
		assertTrue(SchedulerService.deleteSchedulerById(null, "s1"));
		assertEquals(2, SchedulerService.queryAllScheduler(null).size());
	}

	@Test
	public void gridFieldsAndFormats() throws Exception {
		assertTrue(GridService.insertGrid(null, new po_grid(row("gridcode", "g1", "gridname", "表格1"))));
		assertTrue(GridService.insertGrid(null, new po_grid(row("gridcode", "g2", "gridname", "表格2"))));
		assertTrue(GridService.updateGrid(null, new po_grid(row("gridcode", "g2", "gridname", "表格二"))));
		assertEquals("表格二", GridService.queryGridByCode(null, "g2").getGridname());
		// An unknown code gives null rather than an exception.
		assertNull(GridService.queryGridByCode(null, "nosuch"));
		assertTrue(GridService.deleteGridByCode(null, "g1"));
		assertEquals(1, GridService.queryAllGrid(null).size());

		assertTrue(GridFieldService.insertGridField(null, new po_grid_field(row("gridcode", "g2", "fieldcode", "b", "ordercode", "2"))));
		assertTrue(GridFieldService.insertGridField(null, new po_grid_field(row("gridcode", "g2", "fieldcode", "a", "ordercode", "1"))));
		assertTrue(GridFieldService.updateGridField(null, new po_grid_field(row("gridcode", "g2", "fieldcode", "b", "fieldname", "B", "ordercode", "2"))));
		// Field a has ordercode 1, so it comes before b in both the per-grid and the full list;
		// index 1 of the full list is b with its updated name.
		assertEquals("a", GridFieldService.queryGridFieldByGridCode(null, "g2").get(0).getFieldcode());
		assertEquals("B", GridFieldService.queryAllGridField(null).get(1).getFieldname());
		assertTrue(GridFieldService.deleteGridFieldByGridCode(null, "g2"));
		assertEquals(0, GridFieldService.queryAllGridField(null).size());

		assertTrue(GridFormatService.insertGridFormat(null, new po_grid_format(row("personid", "p1", "gridcode", "g2", "fieldstyle", "s1"))));
		assertTrue(GridFormatService.insertGridFormat(null, new po_grid_format(row("personid", "p2", "gridcode", "g2", "fieldstyle", "s2"))));
		assertTrue(GridFormatService.updateGridFormat(null, new po_grid_format(row("personid", "p1", "gridcode", "g2", "fieldstyle", "s1b"))));
		assertEquals("s1b", GridFormatService.queryGridFormat(null, "g2", "p1").getFieldstyle());
		assertNull(GridFormatService.queryGridFormatByPersonid(null, "nosuch"));
		// Deletes by personid and gridcode together, leaving p2 as the only format.
		assertTrue(GridFormatService.deleteGridFormatByHashMap(null, "p1", "g2"));
		assertEquals("p2", GridFormatService.queryAllGridFormat(null).get(0).getPersonid());
	}

	@Test
	public void schemesAndTheirDefault() throws Exception {
		assertTrue(SchemeService.insertSchme(null, new po_scheme(row("id", "c1", "pageurl", "u", "isdefault", "1"))));
		assertTrue(SchemeService.insertSchme(null, new po_scheme(row("id", "c2", "pageurl", "u", "isdefault", "0"))));
		// Clears the default flag on every scheme for pageurl u, so once c2 is set the isdefault
		// query finds c2 alone.
		assertTrue(SchemeService.clearSchmeDefault(null, "u"));
		assertTrue(SchemeService.updateSchmeDefault(null, new po_scheme(row("id", "c2", "isdefault", "1"))));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("isdefault", "1");
		assertEquals("c2", SchemeService.querySchmeByMap(null, map).get(0).getId());
		assertTrue(SchemeService.updateSchme(null, new po_scheme(row("id", "c1", "schemename", "方案", "pageurl", "u"))));
		assertEquals("方案", SchemeService.querySchemeById(null, "c1").getSchemename());
		assertTrue(SchemeService.deleteSchmeByID(null, "c1"));
		assertEquals(1, SchemeService.queryAllScheme(null).size());
	}

	@Test
	public void applogWritesARow() throws Exception {
		// applog takes the person id first and the description last; the row is read back by
		// personid.
		new WDKLogger("test").applog("u1", "页面", "操作");
		assertEquals("操作", WQL.getWO("QWDKSY9999").addParam("flag", "1").addParam("sql", "SELECT appdesc FROM WDK_APPLOG WHERE personid = 'u1'")
				.process().uniqueResult(0).getString("appdesc"));
	}
}
