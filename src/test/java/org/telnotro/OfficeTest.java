/*
 * Runs the office export and document features end to end. An embedded Jetty serves a test action
 * whose JSON the export path turns into xls files, and the tests read those files back with jxl
 * and the Excel utilities. setUp prepares grid definitions in the database, a code model that
 * translates stored codes, and a logged-in session that every request shares through one HTTP
 * client. Further tests cover generated Excel reports, the Word template processor and its code
 * expressions, and FreeMarker Word output with an embedded QR code that ZXing decodes again.
 */
package org.telnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.telnotro.core.base.BaseAction;
import org.telnotro.core.util.Base64;
import org.telnotro.core.util.uExcelUtil;
import org.telnotro.db.po.po_grid;
import org.telnotro.db.po.po_grid_field;
import org.telnotro.db.services.GridFieldService;
import org.telnotro.db.services.GridService;
import org.telnotro.module.ftl.WordUtil;
import org.telnotro.module.office.WordTemplate;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.bean.WQLModule;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Grid export to Excel through an action's _PRINT in Jetty, the Excel utilities, the Word
 * template on the jacob stand-in and the FreeMarker Word document with a QR code.
 */
public class OfficeTest {
	/**
	 * There are three rows. dept repeats A in the first two so a merged export can join them,
	 * secret feeds the hidden G1 column, and type holds codes that the OFFICETYPE model turns into
	 * names.
	 */
	static final String ROWS = "{\"rows\":[{\"dept\":\"A\",\"name\":\"n1\",\"secret\":\"s\",\"type\":\"t1\"},"
			+ "{\"dept\":\"A\",\"name\":\"n2\",\"secret\":\"s\",\"type\":\"t2\"},{\"dept\":\"B\",\"name\":\"n3\",\"secret\":\"s\",\"type\":\"t1\"}]}";

	/**
	 * Registered under the action name grid in setUp. list and tree write their JSON through
	 * _PRINT, which the export request turns into a file. fields returns the field list that grid
	 * G2 names as its datasource.
	 */
	public static class GridAction extends BaseAction {
		public void list(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			_PRINT(req, resp, ROWS);
		}

		public void tree(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			_PRINT(req, resp, "[{\"name\":\"root\",\"children\":[{\"name\":\"leaf1\"},{\"name\":\"leaf2\"}]},{\"name\":\"other\"}]");
		}

		public String fields(HttpServletRequest req, HttpServletResponse resp) {
			// dept has ordercode 1 and name has ordercode 2, so an export of G2 puts dept first
			// even though it is listed second.
			return "{\"fields\":[{\"fieldcode\":\"name\",\"fieldname\":\"名\",\"gridcode\":\"G2\",\"ordercode\":\"2\",\"align\":\"left\","
					+ "\"dataformat\":\"\",\"level\":\"0\",\"width\":\"10\"},{\"fieldcode\":\"dept\",\"fieldname\":\"部\",\"gridcode\":\"G2\","
					+ "\"ordercode\":\"1\",\"align\":\"left\",\"dataformat\":\"\",\"level\":\"0\",\"width\":\"10\"}]}";
		}
	}

	/**
	 * Builds a grid field with width 12. flags are name and value pairs added as extra columns, so
	 * they must come in an even count or the loop indexes past the array.
	 */
	static po_grid_field field(String grid, String code, String name, String order, String... flags) {
		JSONObject jo = new JSONObject();
		jo.put("gridcode", grid);
		jo.put("fieldcode", code);
		jo.put("fieldname", name);
		jo.put("width", "12");
		jo.put("ordercode", order);
		for (int i = 0; i < flags.length; i += 2) {
			jo.put(flags[i], flags[i + 1]);
		}
		return new po_grid_field(jo);
	}

	/**
	 * One client serves every request, so the session cookie from the login in setUp goes along
	 * with each export.
	 */
	static CloseableHttpClient browser = HttpClients.createDefault();

	@BeforeClass
	public static void setUp() throws Exception {
		WebTest.startJetty();
		// Maps the action name used in the export URLs to GridAction.
		WDKCore.inst.ACTION.put("grid", GridAction.class.getName());
		// Clears earlier grid rows and adds two dictionary entries of type office, t1 and t2. The
		// OFFICETYPE model reads these entries by pcode, as value, and pname, as name.
		WDKTestSupport.sql("DELETE FROM WDK_GRID", "DELETE FROM WDK_GRID_FIELD", "DELETE FROM WDK_GRID_FORMAT",
				"DELETE FROM WDK_SYSDIC WHERE ptype = 'office'",
				"INSERT INTO WDK_SYSDIC (pcode, pname, ptype) VALUES ('t1', '类型一', 'office'), ('t2', '类型二', 'office')");
		JSONObject g = new JSONObject();
		g.put("gridcode", "G1");
		g.put("gridname", "表格");
		// G1 uses datatype 0 and takes its fields from the rows inserted below. G2 uses datatype 1
		// and takes them from its datasource URL, which GridAction.fields serves; the G2 export in
		// templateDynamicAndTreeExports relies on this.
		g.put("datatype", "0");
		GridService.insertGrid(null, new po_grid(g));
		g.put("gridcode", "G2");
		g.put("datatype", "1");
		g.put("datasource", "wdk?action=grid&method=fields");
		GridService.insertGrid(null, new po_grid(g));
		// dept is merged, secret is hidden and type is formatted through OFFICETYPE, and the sheet
		// expected in gridExportAndReimport follows from these three flags.
		GridFieldService.insertGridField(null, field("G1", "dept", "部门", "1", "ismerge", "1"));
		GridFieldService.insertGridField(null, field("G1", "name", "姓名", "2"));
		GridFieldService.insertGridField(null, field("G1", "secret", "密", "3", "ishidden", "1"));
		GridFieldService.insertGridField(null, field("G1", "type", "类型", "4", "dataformat", "OFFICETYPE"));

		// Registered straight into WQLCore.moduleMap with caching off, so codes are looked up in
		// WDK_SYSDIC by pcode and shown by pname.
		WQLModule m = new WQLModule();
		m.setModulecode("OFFICETYPE");
		m.setDatatype("table");
		m.setDatasource("WDK_SYSDIC");
		m.setValuefield("pcode");
		m.setNamefield("pname");
		m.setFilter("");
		m.setOrderby("");
		m.setUsecache("0");
		WQLCore.moduleMap.put("OFFICETYPE", m);

		// Logs in once as u1. The body is consumed so the connection is released before the next
		// request.
		EntityUtils.consume(browser.execute(new HttpGet(WebTest.base + "/wdk?action=sessions&method=login&who=u1")).getEntity());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		WebTest.stopJetty();
	}

	static File export(String query) throws IOException {
		// Every export adds h_action_type=export to the action's query. The reply must be an xls
		// attachment whose name is fourteen digits, and the body is saved to a temp file that jxl
		// can open.
		HttpResponse resp = browser.execute(new HttpGet(WebTest.base + "/wdk?h_action_type=export&" + query));
		assertTrue(resp.getEntity().getContentType().getValue().startsWith("application/vnd.ms-excel"));
		assertTrue(resp.getFirstHeader("Content-Disposition").getValue().matches("attachment;filename=\\d{14}\\.xls"));
		File f = File.createTempFile("export", ".xls");
		Files.write(f.toPath(), EntityUtils.toByteArray(resp.getEntity()));
		return f;
	}

	/**
	 * Joins a row's cell texts with |, so blank cells show up as nothing between two bars.
	 */
	static String row(Sheet s, int r) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < s.getColumns(); c++) {
			sb.append(c > 0 ? "|" : "").append(s.getCell(c, r).getContents());
		}
		return sb.toString();
	}

	@Test
	public void gridExportAndReimport() throws Exception {
		// With eptype 1 and mergetype 1, the hidden secret column is dropped and codes become
		// names. The repeated A is merged down over rows 1 and 2, which leaves row 2's dept blank.
		File f = export("action=grid&method=list&epclass=grid&eptype=1&mergetype=1&gridcode=G1");
		Workbook wb = Workbook.getWorkbook(f);
		Sheet s = wb.getSheet(0);
		assertEquals("部门|姓名|类型", row(s, 0));
		assertEquals("A|n1|类型一", row(s, 1));
		assertEquals("|n2|类型二", row(s, 2));
		assertEquals("B|n3|类型一", row(s, 3));
		assertEquals(1, s.getMergedCells().length);
		assertEquals(2, s.getMergedCells()[0].getBottomRight().getRow());
		wb.close();

		// the export reads back, blank merged cells included
		ArrayList<po_grid_field> heads = new ArrayList<po_grid_field>();
		// The read-back headers name the three exported columns in order. Their captions are left
		// empty.
		heads.add(field("G1", "dept", "", "1"));
		heads.add(field("G1", "name", "", "2"));
		heads.add(field("G1", "type", "", "3"));
		// The header row is not counted, so three data rows come back, and the blank merged cell
		// reads as an empty string rather than null.
		ArrayList<?> rows = uExcelUtil.loadExcel(heads, f.getPath());
		assertEquals(3, rows.size());
		assertEquals("", ((HashMap<?, ?>) rows.get(1)).get("dept"));
		assertEquals("n3", ((HashMap<?, ?>) rows.get(2)).get("name"));

		// a cell never written has no format
		File blank = File.createTempFile("blank", ".xls");
		// B2 is never written, yet the loader must still return two rows and give the second row
		// an empty name.
		jxl.write.WritableWorkbook w = Workbook.createWorkbook(blank);
		jxl.write.WritableSheet ws = w.createSheet("s", 0);
		ws.addCell(new jxl.write.Label(0, 0, "a"));
		ws.addCell(new jxl.write.Label(1, 0, "b"));
		ws.addCell(new jxl.write.Label(0, 1, "c"));
		w.write();
		w.close();
		rows = uExcelUtil.loadExcel(heads, blank.getPath());
		assertEquals(2, rows.size());
		assertEquals("", ((HashMap<?, ?>) rows.get(1)).get("name"));
	}

	@Test
	public void templateDynamicAndTreeExports() throws Exception {
		// With eptype 2 the sheet has a single row. eptype 0 on G2 takes its columns from
		// GridAction.fields in ordercode order, and row 3 holds the third data row.
		Sheet s = Workbook.getWorkbook(export("action=grid&method=list&epclass=grid&eptype=2&gridcode=G1")).getSheet(0);
		assertEquals(1, s.getRows());
		s = Workbook.getWorkbook(export("action=grid&method=list&epclass=grid&eptype=0&gridcode=G2")).getSheet(0);
		assertEquals("部|名", row(s, 0));
		assertEquals("B|n3", row(s, 3));
		// The treegrid export lists the tree depth first: root in row 1, its two leaves in rows 2
		// and 3, and other in row 4, all in the name column set by treeField. dept and type stay
		// blank because the tree rows have no such keys.
		s = Workbook.getWorkbook(export("action=grid&method=tree&epclass=treegrid&eptype=1&gridcode=G1&treeField=name")).getSheet(0);
		assertEquals("|root|", row(s, 1));
		assertEquals("|leaf1|", row(s, 2));
		assertEquals("|other|", row(s, 4));
	}

	@Test
	public void groupedHeadersKeepTheirColumnsAndData() throws Exception {
		JSONObject g = new JSONObject();
		g.put("gridcode", "G3");
		g.put("gridname", "表格3");
		g.put("datatype", "0");
		GridService.insertGrid(null, new po_grid(g));
		// Each entry is code, caption and parent code: g groups name and x, h groups w, and y has
		// no parent. The header therefore takes two rows, with the leaf captions in row 1 and a
		// blank under y.
		String[][] fs = { { "g", "组", "" }, { "name", "名", "g" }, { "x", "X", "g" }, { "y", "Y", "" }, { "h", "组2", "" }, { "w", "W", "h" } };
		for (int i = 0; i < fs.length; i++) {
			GridFieldService.insertGridField(null, field("G3", fs[i][0], fs[i][1], "" + i, "parentid", fs[i][2]));
		}
		// A plain grid export and a treegrid export of the same tree data must both keep the four
		// leaf columns and put the first data row under them.
		for (String epclass : new String[] { "grid&method=tree", "treegrid&method=tree&treeField=name" }) {
			Sheet s = Workbook.getWorkbook(export("action=grid&eptype=1&gridcode=G3&epclass=" + epclass)).getSheet(0);
			assertEquals("名|X||W", row(s, 1));
			// The tree JSON carries only name, so x, y and w stay empty, and in both exports root
			// lands in the first column.
			assertEquals("root|||", row(s, 2));
		}
	}

	/**
	 * Sets string properties from name and value pairs. Every name must be declared on the
	 * DynaClass.
	 */
	static BasicDynaBean bean(BasicDynaClass c, String... kv) throws Exception {
		BasicDynaBean b = new BasicDynaBean(c);
		for (int i = 0; i < kv.length; i += 2) {
			b.set(kv[i], kv[i + 1]);
		}
		return b;
	}

	@Test
	public void generateAndReadExcel() throws Exception {
		// cell gives a range as column letter, row, column letter, row, with rows counted from 1.
		// So a,1,b,1 spans A1 to B1, and the body rows land at rows 4 and 5.
		String[] props = { "caption", "content", "cell", "type", "width", "height", "fontsize", "fontbold", "fontcolor", "align", "valign", "bgcolor" };
		DynaProperty[] dps = new DynaProperty[props.length];
		for (int i = 0; i < props.length; i++) {
			dps[i] = new DynaProperty(props[i], String.class);
		}
		BasicDynaClass c = new BasicDynaClass("cell", BasicDynaBean.class, dps);
		ArrayList<Object> head = new ArrayList<Object>();
		head.add(bean(c, "caption", "报表", "cell", "a,1,b,1", "fontsize", "12"));
		head.add(bean(c, "caption", "名称", "cell", "a,3,a,3", "fontsize", "9", "width", "20"));
		head.add(bean(c, "caption", "数量", "cell", "b,3,b,3", "fontsize", "9"));
		ArrayList<Object> body = new ArrayList<Object>();
		for (int i = 1; i <= 2; i++) {
			ArrayList<Object> r = new ArrayList<Object>();
			r.add(bean(c, "content", "项" + i, "cell", "a," + (i + 3) + ",a," + (i + 3), "fontsize", "9"));
			r.add(bean(c, "content", "" + i * 10, "type", "number", "cell", "b," + (i + 3) + ",b," + (i + 3), "fontsize", "9"));
			body.add(r);
		}
		File dir = Files.createTempDirectory("xls").toFile();
		// Returns the generated file's base name. Reading the file back yields only the two body
		// rows, as lists of cell texts.
		String name = uExcelUtil._GenerateExcel(dir.getPath(), "s", head, body);
		ArrayList<?> rows = uExcelUtil._readExcel(dir.getPath() + "/" + name + ".xls");
		assertEquals("[[项1, 10], [项2, 20]]", rows.toString());
		// Cell (0,3) is A4, the first body cell. It was given no bgcolor and must come out with a
		// white background.
		assertEquals(Colour.WHITE, Workbook.getWorkbook(new File(dir, name + ".xls")).getSheet(0).getCell(0, 3).getCellFormat().getBackgroundColour());
	}

	@Test
	public void wordTemplateRunsOnTheStandIn() throws Exception {
		// The template holds plain text, and the test expects the output to be a byte-for-byte
		// copy of it.
		File tpl = File.createTempFile("tpl", ".doc");
		Files.write(tpl.toPath(), "模板".getBytes("UTF-8"));
		File out = new File(tpl.getPath() + ".out.doc");
		JSONObject jo = new JSONObject();
		JSONArray rows = new JSONArray();
		for (int i = 0; i < 3; i++) {
			JSONObject r = new JSONObject();
			r.put("amount", "" + (i + 1));
			rows.add(r);
		}
		JSONArray datas = new JSONArray();
		// datas is a list whose single entry is the list of three rows, with amounts 1 to 3.
		datas.add(rows);
		jo.put("datas", datas);
		jo.put("total", "1234.5");
		new WordTemplate().process(jo, tpl.getPath(), out.getPath());
		assertEquals("模板", new String(Files.readAllBytes(out.toPath()), "UTF-8"));

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("total", "1234.5");
		data.put("day", "20131205");
		// Each expression reads a key from the map and applies a format to it. FM<1> spells 1234.5
		// as a money amount, and FZ<mm> writes month 12 of 20131205 in capital numerals. FJ<yyyy>
		// and FJ<dd> write 2013 and day 5 in ordinary Chinese numerals. F<#,##0.00> applies a
		// grouped decimal pattern.
		assertEquals("壹仟贰佰叁拾肆元伍角", WordTemplate.codeExplaine("C<total>FM<1>", data));
		assertEquals("壹拾贰", WordTemplate.codeExplaine("C<day>FZ<mm>", data));
		assertEquals("二〇一三", WordTemplate.codeExplaine("C<day>FJ<yyyy>", data));
		assertEquals("五", WordTemplate.codeExplaine("C<day>FJ<dd>", data));
		data.put("total", "123456789.12");
		assertEquals("123,456,789.12", WordTemplate.codeExplaine("C<total>F<#,##0.00>", data));
		try {
			// A missing template file must make process throw; any exception type passes.
			new WordTemplate().process(jo, tpl.getPath() + ".none", out.getPath());
			fail("no template: process must fail");
		} catch (Exception e) {
		}
	}

	@Test
	public void freemarkerWordWithQrCode() throws Exception {
		File dir = Files.createTempDirectory("ftl").toFile();
		// A minimal template that puts name inside p and the base64 image string inside img, so
		// the image can be cut back out of the output.
		Files.write(new File(dir, "t.ftl").toPath(), "<doc><p>${name}</p><img>${image}</img></doc>".getBytes("UTF-8"));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "消防报告");
		data.put("image", WordUtil.getQRCodeStr("检测编号123"));
		File out = new File(dir, "out/r.doc");
		// The template name is resolved inside dir, and the test never creates the out subfolder,
		// so createWord must create it.
		WordUtil.createWord(data, "t.ftl", dir.getPath(), out.getPath());
		try {
			// A template that is absent from the directory must make createWord throw.
			WordUtil.createWord(data, "none.ftl", dir.getPath(), out.getPath());
			fail("no template: createWord must fail");
		} catch (Exception e) {
		}
		String doc = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(doc.contains("<p>消防报告</p>"));
		// Takes the text between the tags; 5 is the length of <img>.
		String b64 = doc.substring(doc.indexOf("<img>") + 5, doc.indexOf("</img>"));
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(b64)));
		// Reads the pixels as packed RGB ints for ZXing's luminance source, then decodes whatever
		// barcode format is found. It must give back the exact encoded text.
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))))
				.getText();
		assertEquals("检测编号123", text);

		File png = new File(dir, "q.png");
		Files.write(png.toPath(), java.util.Base64.getDecoder().decode(b64));
		// The basic decoder accepted b64, so it has no line breaks, and getImageStr must produce
		// the same text from the PNG bytes.
		assertEquals(b64, WordUtil.getImageStr(png.getPath()));
		// A round trip through the project's own Base64 utility, using non-ASCII text.
		assertEquals("数据", Base64.decode2String(Base64.encode2String("数据")));
	}
}
