/*
 * Exercises the WQL engine on scripts and a table workbook that setUp writes onto the classpath,
 * beside a table and two stored procedures it creates. Before each test the table is reset to
 * three rows. Most tests run a script through WQL.getWO(id).addParam(...).process() or pageQuery
 * and check the ResultBean's result arrays, DUMP entries or errors. The last tests use WQLObject's
 * direct insert, update, query and delete, WQLModule's code lookups and the release tools that
 * encode the wql folder and the workbook.
 */
package org.telnotro.module.wql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.telnotro.WDKTestSupport;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.bean.ResultBean;
import org.telnotro.module.wql.core.bean.WQLData;
import org.telnotro.module.wql.core.bean.WQLModule;
import org.telnotro.module.wql.core.bean.WQLObject;
import org.telnotro.module.wql.core.bean.XLSTableRow;
import org.telnotro.module.wql.util.WQLCalculator;

/**
 * The WQL engine on .wql files and a workbook of the test's own, against MariaDB.
 */
public class WQLTest {

	/**
	 * IO section shared by QTEST and UTEST: single inputs flag, a, b, name, count and orderby,
	 * plus the 输入明细 arrays ids and names that LOOP walks.
	 */
	static final String IO = "[IO定义]\n\t输入.flag TYPEAS s_string\n\t输入.a TYPEAS s_string\n\t输入.b TYPEAS s_string\n"
			+ "\t输入.name TYPEAS s_string\n\t输入.count TYPEAS s_string\n\t输入.orderby TYPEAS f_string\n"
			+ "\t输入明细.ids TYPEAS s_string\n\t输入明细.names TYPEAS s_string\n";

	/**
	 * Each IF picks one case by flag. The option block adds name = ? only when name is non-empty,
	 * and ORDERBY adds the orderby text only when it is given. calc with a = 3 and b = 4 gives 3 *
	 * (4 + 2) = 18.
	 */
	static final String QTEST = "[交易说明]\n\t测试查询\n" + IO + "[临时表]\n[临时变量]\n\t临时.x TYPEAS s_string\n[业务过程]\n"
			+ "IF 输入.flag = \"query\"\n QUERY\n  SELECT id, name, amount FROM WQL_TEST WHERE 1=1\n"
			+ "  option 输入.name <> \"\"\n   name = 输入.name\n  endoption\n"
			+ "  ORDERBY 输入.orderby <> \"\"\n   输入.orderby\n  ENDORDERBY\n  ENDSELECT\n ENDQUERY\nENDIF\n"
			+ "IF 输入.flag = \"page\"\n PAGEQUERY\n  SELECT id, name FROM WQL_TEST\n  ENDSELECT\n ENDPAGEQUERY\nENDIF\n"
			+ "IF 输入.flag = \"select\"\n SELECT name FROM WQL_TEST WHERE id = 输入.a\n ENDSELECT\n 临时.x = name\n DUMP 临时.x\nENDIF\n"
			+ "IF 输入.flag = \"calc\"\n 临时.x = 输入.a * ( 输入.b + 2 )\n DUMP 临时.x\nENDIF\n"
			+ "IF 输入.flag = \"error\"\n ERROR 901\nENDIF\n";

	/**
	 * Called by UTEST's call branch: a = 41 gives r = 42.
	 */
	static final String QTESTSUB = "[交易说明]\n[IO定义]\n\t输入.a TYPEAS s_string\n\t输出.r TYPEAS s_string\n[临时表]\n[临时变量]\n[业务过程]\n"
			+ "输出.r = 输入.a + 1\n";

	/**
	 * Run directly and through UTEST's callfail branch; the tests expect the second statement to
	 * fail, leaving only the first DUMP.
	 */
	static final String QTESTTOP = "[交易说明]\n[IO定义]\n\t输入.a TYPEAS s_string\n[临时表]\n[临时变量]\n[业务过程]\n"
			+ "DUMP 输入.a\n输入.a = 输入.a + UNIONSTR\nDUMP 输入.a\n";

	/**
	 * half inserts the same id twice, so the second insert breaks the primary key. call reads each
	 * callee's output as <callee>.输出.<field> and dumps three values in the order QTESTSUB,
	 * P_WQL_TEST, TestJava.
	 */
	static final String UTEST = "[交易说明]\n\t测试维护\n" + IO + "[临时表]\n[临时变量]\n\t临时.x TYPEAS s_string\n[业务过程]\n"
			+ "IF 输入.flag = \"insert\"\n LOOP 输入.count\n  INSERT INTO WQL_TEST (id, name, amount) VALUES (输入明细.ids, 输入明细.names, 输入.a)\n"
			+ "  ENDINSERT\n ENDLOOP\nENDIF\n"
			+ "IF 输入.flag = \"update\"\n UPDATE WQL_TEST SET amount = 输入.a WHERE name = 输入.name\n ENDUPDATE\nENDIF\n"
			+ "IF 输入.flag = \"execsql\"\n EXECSQL\n  REPLACE INTO WQL_TEST (id, name, amount) VALUES (输入.a, 输入.name, '5')\n ENDEXECSQL\nENDIF\n"
			+ "IF 输入.flag = \"delete\"\n DELETE FROM WQL_TEST WHERE id = 输入.a\n option 输入.name <> \"\"\n  name = 输入.name\n endoption\n ENDDELETE\nENDIF\n"
			+ "IF 输入.flag = \"half\"\n INSERT INTO WQL_TEST (id, name, amount) VALUES (输入.a, 输入.name, 1)\n ENDINSERT\n"
			+ " INSERT INTO WQL_TEST (id, name, amount) VALUES (输入.a, 输入.name, 1)\n ENDINSERT\nENDIF\n"
			+ "IF 输入.flag = \"call\"\n CALLWQL QTESTSUB\n  a = 输入.a\n ENDCALLWQL\n"
			+ " CALLPROC P_WQL_TEST\n  输入.name\n  输出.r\n ENDCALLPROC\n"
			+ " CALLJAVA TestJava\n  text = 输入.name\n ENDCALLJAVA\n"
			+ " 临时.x = QTESTSUB.输出.r\n DUMP 临时.x\n 临时.x = P_WQL_TEST.输出.r\n DUMP 临时.x\n"
			+ " 临时.x = TestJava.输出.upper\n DUMP 临时.x\nENDIF\n"
			+ "IF 输入.flag = \"proc0\"\n CALLPROC P_WQL_NOARG\n ENDCALLPROC\nENDIF\n"
			+ "IF 输入.flag = \"callfail\"\n CALLWQL QTESTTOP\n  a = 输入.a\n ENDCALLWQL\nENDIF\n";

	@BeforeClass
	public static void setUp() throws Exception {
		// Files go under the classpath's wql folder, so that folder must exist as a directory; the
		// test scripts sit in its test subfolder and TEST.xls at its root.
		WDKTestSupport.copyShippedWql();
		File root = new File(WQLCore.class.getResource("/wql").getPath());
		File dir = new File(root, "test");
		dir.mkdirs();
		Files.write(new File(dir, "QTEST.wql").toPath(), QTEST.getBytes("UTF-8"));
		Files.write(new File(dir, "QTESTSUB.wql").toPath(), QTESTSUB.getBytes("UTF-8"));
		Files.write(new File(dir, "UTEST.wql").toPath(), UTEST.getBytes("UTF-8"));
		Files.write(new File(dir, "QTESTTOP.wql").toPath(), QTESTTOP.getBytes("UTF-8"));
		writeWorkbook(new File(root, "TEST.xls"));
		WDKTestSupport.schema();
		// P_WQL_TEST appends "!" to its input (abc gives abc!); P_WQL_NOARG returns every row
		// ordered by id, which callProcWithoutParameters reads as its first result.
		WDKTestSupport.sql("CREATE TABLE IF NOT EXISTS WQL_TEST (id VARCHAR(50) PRIMARY KEY, name VARCHAR(100), amount VARCHAR(20))",
				"DROP PROCEDURE IF EXISTS P_WQL_TEST",
				"CREATE PROCEDURE P_WQL_TEST(IN a VARCHAR(100), OUT r VARCHAR(100)) SET r = CONCAT(a, '!')",
				"DROP PROCEDURE IF EXISTS P_WQL_NOARG", "CREATE PROCEDURE P_WQL_NOARG() SELECT id, name FROM WQL_TEST ORDER BY id");
		WDKTestSupport.start();
		WQLCore.ROOT = "wql";
	}

	/**
	 * A workbook with the five sheets the engine reads: a code model over WQL_TEST (sheet 3), the
	 * table index (sheet 4) and WQL_TEST's columns (sheet 5).
	 */
	static void writeWorkbook(File f) throws Exception {
		WritableWorkbook wb = Workbook.createWorkbook(f);
		// Each inner array is one row and each string one cell at (column, row). The single-""
		// rows fill rows 0 and 2 of sheets 3 and 4, so their data starts on row 3.
		String[][][] sheets = {
				{ { "test" } },
				{ { "test" } },
				{ { "types" } },
				{ { "" }, { "", "code", "name", "type", "source", "value", "namefield", "filter", "orderby", "cache" }, { "" },
						{ "", "TESTNAME", "测试名称", "table", "WQL_TEST", "id", "name", "", "", "0" } },
				{ { "" }, { "", "module", "table", "cnname", "buffer", "template", "remark" }, { "" },
						{ "", "TEST", "WQL_TEST", "测试表", "0", "0", "" } },
				{ { "【WQL_TEST】测试表" }, { "no", "cnname", "enname", "param", "type", "len", "isnull", "default", "desc", "status", "module" },
						{ "1", "标识", "id", "PK", "S_STRING", "", "N", "", "", "1", "TESTNAME" },
						{ "2", "名称", "name", "", "S_STRING", "", "Y", "", "", "1", "" },
						{ "3", "金额", "amount", "", "S_STRING", "", "Y", "", "", "1", "" } } };
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sh = wb.createSheet("s" + s, s);
			for (int r = 0; r < sheets[s].length; r++) {
				for (int c = 0; c < sheets[s][r].length; c++) {
					sh.addCell(new Label(c, r, sheets[s][r][c]));
				}
			}
		}
		wb.write();
		wb.close();
	}

	@Before
	public void rows() throws Exception {
		// Every test starts from ids 1, 2 and 3 named b, a and c, which the expected values below
		// are traced from.
		WDKTestSupport.sql("DELETE FROM WQL_TEST", "INSERT INTO WQL_TEST VALUES ('1', 'b', '10'), ('2', 'a', '20'), ('3', 'c', '30')");
	}

	private static String dump(ResultBean rb, int i) {
		// Returns the description of the i-th DUMP entry, in the order the script ran its DUMP
		// statements.
		return ((ErrorBean) rb.getInfoDump().get(i)).getDescription();
	}

	@Test
	public void loadsTheShippedWorkbookAndEveryWql() {
		assertTrue(WQLCore.init());
		assertTrue(WQLCore.tableMap.containsKey("WDK_SCHEDULER"));
		assertTrue(WQLCore.tableMap.containsKey("WQL_TEST"));
		for (String id : new String[] { "QWDKSY0001", "UWDKSY0014", "QWDKSY9999", "QWDKWF1002", "QTEST" }) {
			assertTrue(id, WQLCore.newWO(id) != null);
		}
	}

	@Test
	public void queryWithOptionAndOrderby() {
		// Ordering by name descending puts c (id 3) first; name = a matches only id 2.
		JSONArray all = WQL.getWO("QTEST").addParam("flag", "query").addParam("orderby", "name desc").process().getResultJSONArray(0);
		assertEquals(3, all.size());
		assertEquals("c", all.getJSONObject(0).getString("name"));
		JSONArray one = WQL.getWO("QTEST").addParam("flag", "query").addParam("name", "a").process().getResultJSONArray(0);
		assertEquals(1, one.size());
		assertEquals("2", one.getJSONObject(0).getString("id"));
	}

	@Test
	public void pageQueryGivesThePageAndTheTotal() {
		// Over ids 1 to 3, the asserts expect a total of 3 and two rows beginning at id 2.
		JSONObject page = WQL.getWO("QTEST").addParam("flag", "page").pageQuery(1, 3, "id");
		assertEquals("3", page.getString("total"));
		assertEquals(2, page.getJSONArray("rows").size());
		assertEquals("2", page.getJSONArray("rows").getJSONObject(0).getString("id"));
	}

	@Test
	public void selectIntoAVariableAndArithmetic() {
		assertEquals("a", dump(WQL.getWO("QTEST").addParam("flag", "select").addParam("a", "2").process(), 0));
		assertEquals("18", dump(WQL.getWO("QTEST").addParam("flag", "calc").addParam("a", "3").addParam("b", "4").process(), 0));
		// toPostfix must run before evaluating, which works on the postfix form; 2 * 3 gives 6.
		WQLCalculator c = new WQLCalculator("2 * ( 3 )");
		c.toPostfix(c.infix);
		c.evaluating();
		assertEquals(6, c.result, 0);
	}

	@Test
	public void statementsOutsideABlockRunInOrderAndAFailureStops() {
		// The failure stops the script, so only the first DUMP is recorded.
		ResultBean rb = WQL.getWO("QTESTTOP").addParam("a", "1").process();
		assertFalse(rb.isSuccess());
		assertEquals(1, rb.getInfoDump().size());
		assertFalse(WQL.getWO("UTEST").addParam("flag", "callfail").addParam("a", "1").process().isSuccess());
	}

	@Test
	public void connectionsLeaveTheDriverRegistryAsItWas() {
		WQL.getWO("QTEST").addParam("flag", "select").addParam("a", "2").process();
		// The count is read after one run, so only a change from a repeated run would show.
		int n = Collections.list(DriverManager.getDrivers()).size();
		WQL.getWO("QTEST").addParam("flag", "select").addParam("a", "2").process();
		assertEquals(n, Collections.list(DriverManager.getDrivers()).size());
	}

	@Test
	public void errorStopsWithItsConfiguredMessage() throws Exception {
		// ERR is static, so the 901 message stays set for later tests; the check on "100" confirms
		// the shipped entries are still there.
		org.telnotro.module.wql.core.ERROR.ERR.put("901", "测试错误");
		ResultBean rb = WQL.getWO("QTEST").addParam("flag", "error").process();
		assertFalse(rb.isSuccess());
		assertEquals("测试错误", ((ErrorBean) rb.getInfoError().get(0)).getDescription());
		assertEquals("系统运行异常", org.telnotro.module.wql.core.ERROR.ERR.get("100"));
	}

	@Test
	public void insertInALoopUpdateExecsqlAndDelete() {
		// Two loop passes insert ids 7 and 8 named x and y with amount 5; the update sets x's
		// amount to 99; REPLACE on id 8 swaps in name z.
		assertTrue(WQL.getWO("UTEST").addParam("flag", "insert").addParam("count", "2").addParam("a", "5")
				.addParam("ids", new String[] { "7", "8" }).addParam("names", new String[] { "x", "y" }).process().isSuccess());
		assertTrue(WQL.getWO("UTEST").addParam("flag", "update").addParam("name", "x").addParam("a", "99").process().isSuccess());
		assertTrue(WQL.getWO("UTEST").addParam("flag", "execsql").addParam("name", "z").addParam("a", "8").process().isSuccess());
		assertTrue(WQL.getWO("UTEST").addParam("flag", "delete").addParam("a", "1").process().isSuccess());
		// The name option adds name = zz, which row 2 (name a) fails, so it stays while id 1 is
		// gone.
		assertTrue(WQL.getWO("UTEST").addParam("flag", "delete").addParam("a", "2").addParam("name", "zz").process().isSuccess());
		JSONArray rows = WQL.getWO("QTEST").addParam("flag", "query").addParam("orderby", "id").process().getResultJSONArray(0);
		// ids are VARCHAR, so this order is string order, which matches numeric order for these
		// values.
		assertEquals("[2, 3, 7, 8]", ids(rows));
		assertEquals("99", rows.getJSONObject(2).getString("amount"));
		assertEquals("z", rows.getJSONObject(3).getString("name"));
	}

	private static String ids(JSONArray rows) {
		List<String> ls = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			ls.add(rows.getJSONObject(i).getString("id"));
		}
		return ls.toString();
	}

	@Test
	public void aFailedUpdateIdLeavesNoRow() {
		// The first insert of id 9 succeeds and the second fails; no row named half may remain, so
		// the failure must undo the first insert too.
		ResultBean rb = WQL.getWO("UTEST").addParam("flag", "half").addParam("a", "9").addParam("name", "half").process();
		assertFalse(rb.isSuccess());
		assertEquals(0, WQL.getWO("QTEST").addParam("flag", "query").addParam("name", "half").process().getResultJSONArray(0).size());
	}

	@Test
	public void callWqlProcedureAndJava() {
		// 41 + 1 gives 42, abc gives abc! from the procedure and ABC from TestJava.
		ResultBean rb = WQL.getWO("UTEST").addParam("flag", "call").addParam("a", "41").addParam("name", "abc").process();
		assertTrue(rb.isSuccess());
		assertEquals("42", dump(rb, 0));
		assertEquals("abc!", dump(rb, 1));
		assertEquals("ABC", dump(rb, 2));
		// The name error makes TestJava throw an Error, which must come back as a failed result
		// and not escape process().
		assertFalse(WQL.getWO("UTEST").addParam("flag", "call").addParam("a", "41").addParam("name", "error").process().isSuccess());
		assertEquals(null, WQL.getWO("QNOSUCH"));
	}

	@Test
	public void callProcWithoutParameters() {
		ResultBean rb = WQL.getWO("UTEST").addParam("flag", "proc0").process();
		assertTrue(rb.isSuccess());
		assertEquals("[1, 2, 3]", ids(rb.getResultJSONArray(0)));
	}

	@Test
	public void wqlObjectAndCodeModel() throws Exception {
		WQLObject wo = WQLObject.getWQLObject("WQL_TEST");
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("id", "4");
		values.put("name", "d");
		// amount is left out of the map and is nullable in the table sheet.
		assertTrue(wo.insert(values, null).isSuccess());
		values.put("name", "dd");
		assertTrue(wo.update(values, "id = ?", new String[] { "4" }, null).isSuccess());
		assertEquals("dd", wo.query("id = ?", new String[] { "4" }, "", null).getResultJSONArray(0).getJSONObject(0).getString("name"));
		assertTrue(wo.delete("id = ?", new String[] { "4" }, null).isSuccess());
		assertEquals(3, wo.query("", "id", null).getResultJSONArray(0).size());
		// The asserts expect a summary of one row, a total of 3 and a first row with id 2.
		ResultBean prb = wo.pagequery("", null, "id", 1, 1, null);
		assertTrue(prb.toString().contains("有(1)条记录"));
		JSONObject page = prb.pageResult();
		assertEquals("3", page.getString("total"));
		assertEquals("2", page.getJSONArray("rows").getJSONObject(0).getString("id"));
		// After insert() and setting id 3, retrieve looks the row up by that value and returns
		// name c.
		WQLData wd = new WQLData(wo);
		wd.insert();
		wd.setValue("id", "3");
		assertEquals("c", wo.retrieve(wd, null).getResultJSONArray(0).getJSONObject(0).getString("name"));
		assertEquals(wd.getColumnNames().size(), wd.toJSON().getJSONArray("columns").size());
		XLSTableRow col = new XLSTableRow();
		col.setEnname("id");
		col.setModule("");
		// A WQLObject built from a single id column with an empty module, run through insert() and
		// clear() with nothing asserted.
		wd = new WQLData(new WQLObject("WQL_TEST", new ArrayList<XLSTableRow>(Collections.singletonList(col))));
		wd.insert();
		wd.clear();
		// IDNAME is not a column of WQL_TEST; the query finds id 3 from the name c.
		assertEquals("3", wo.query("IDNAME = ?", new String[] { "c" }, "", null).getResultJSONArray(0).getJSONObject(0).getString("id"));

		WQLModule m = WQLModule.getWQLModule("TESTNAME");
		// Lookups follow the TESTNAME code model: ids 2 and 1 map to a and b in the order given,
		// and c maps back to 3.
		assertEquals("a,b", m.id2name("2,1", null));
		assertEquals("[3]", m.name2id("c", null).toString());
	}

	@Test
	public void releaseToolsEncodeTheWqlFolder() throws Exception {
		// Both tools write under the release folder: each script becomes a Base64 .q file with no
		// .wql copy, and the workbook becomes xls.x.
		org.telnotro.protect.wql.WQLUtil.encodeWQL();
		org.telnotro.protect.wql.WQLUtil.encodeXLS();
		File release = new File(org.telnotro.WDKCore.inst.CFG_RESOURCE, "release");
		String q = new String(Files.readAllBytes(new File(release, "wdk/QWDKSY0001.q").toPath()), "UTF-8").trim();
		assertTrue(org.telnotro.core.util.Base64.decode2String(q).contains("WDK_SYSDIC"));
		assertFalse(new File(release, "wdk/QWDKSY0001.wql").exists());
		String xls = new String(Files.readAllBytes(new File(release, "xls.x").toPath()), "UTF-8").trim();
		assertTrue(org.telnotro.core.util.Base64.decode2String(xls).contains("WDK_SCHEDULER"));
	}
}
