/*
 * Provides request-handling helpers that action classes inherit: reading parameters and the
 * session user, building footer summary rows for grid data, writing a result to the response, and
 * exporting grid or tree-grid data to an .xls file that is then streamed back as a download.
 * _PRINT is the hub: depending on h_action_type it writes the result text, hands it back to the
 * caller, or routes it to grid_export_excel or treegrid_export_excel. Both export paths first
 * resolve the column list. export_excel_initHead then fills in each column's level, rowspan and
 * colspan, together with the instance fields _caption_level and _caption_multystartcol. The format
 * methods place header cells from those spans, write data rows below them, and pass the finished
 * file to _DOWNLOAD.
 */
package org.telnotro.core.base;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.session.SessionManager;
import org.telnotro.core.util.uExcelUtil;
import org.telnotro.db.po.po_grid;
import org.telnotro.db.po.po_grid_field;
import org.telnotro.db.po.po_grid_format;
import org.telnotro.db.services.GridFieldService;
import org.telnotro.db.services.GridFormatService;
import org.telnotro.db.services.GridService;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * Actions extend this class to inherit the helpers; each instance also holds the header-layout
 * fields used while an export runs.
 */
public abstract class BaseAction {

	/**
	 * Prints the part of a route URL after its "?", here
	 * "action=frame.public&method=loadPerson_caption", the same query-string cut the export
	 * methods apply to a grid's datasource.
	 */
	public static void main(String[] args){
		String captionurl="wdk?action=frame.public&method=loadPerson_caption";
		captionurl = captionurl.substring(captionurl.indexOf("?")+1,captionurl.length());
		System.out.println(captionurl);
	}
	/**
	 * 获取session用户
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public BaseSessionUser _getSessionuser(HttpServletRequest request, HttpServletResponse response) {
		BaseSessionUser su = SessionManager.getSession(request, response);
		return su;
	}

	/**
	 * 获取request中的参数
	 * 
	 * @param name
	 * @param request
	 * @param response
	 * @return
	 */
	public String _getParameter(String name, HttpServletRequest request, HttpServletResponse response) {
		// An absent parameter comes back as an empty string rather than null, so callers can trim
		// or compare the value directly.
		String param = request.getParameter(name);
		if (param == null)
			param = "";
		return param;
	}

	/**
	 * 获取所有request中的参数
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public HashMap<String, String> _getParameterMap(HttpServletRequest request, HttpServletResponse response) {
		HashMap<String, String> param = new HashMap<String, String>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String pname = names.nextElement();
			// When one name has several values, getParameter yields only the first, so the map
			// keeps one value per name.
			String pvalue = request.getParameter(pname);
			param.put(pname, pvalue);
		}
		return param;
	}

	/**
	 * Builds footer rows from the JSON spec in the "footer" parameter; each inner array of the
	 * spec becomes one JSONObject in the returned array, keyed by showfield. Rows of jrows feed
	 * the totals and averages, except for the footer whose index equals totalRowIndex, where every
	 * aggregate is copied from jtotal instead. Returns an empty array when no footer parameter is
	 * sent.
	 */
	public JSONArray _FOOTER(JSONArray jrows, JSONObject jtotal, int totalRowIndex, HttpServletRequest request,
			HttpServletResponse response) {
		JSONArray jfooters = new JSONArray();

		// 创建新合计行
		String footer = _getParameter("footer", request, response);
		String mergefield = _getParameter("mergefield", request, response);
		String[] mers = new String[0];
		// mergefield is a comma list of column names; an empty value leaves mers empty, which
		// turns off duplicate-row skipping below.
		if (!(mergefield == null || "".equals(mergefield.trim()))) {
			mers = mergefield.split(",");
		}

		if (footer != null && !"".equals(footer.trim())) {
			try {
				// The value is URL-decoded twice, so a spec encoded twice arrives as plain JSON;
				// the second pass also turns any '+' left after the first into a space.
				footer = URLDecoder.decode(footer, "UTF-8");
				footer = URLDecoder.decode(footer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Expected shape: an array of arrays of objects with field, type, caltype, value and
			// showfield, each defaulting to an empty string when absent. A caltype other than
			// title, aver or total adds nothing to the row.
			JSONArray jfs = JSONArray.fromObject(footer);
			for (int i = 0; i < jfs.size(); i++) {
				JSONObject jfooter = new JSONObject();

				JSONArray jf = jfs.getJSONArray(i);
				for (int j = 0; j < jf.size(); j++) {
					JSONObject jo = jf.getJSONObject(j);

					String _field = jo.has("field") ? jo.getString("field") : "";
					String _type = jo.has("type") ? jo.getString("type") : "";
					String _caltype = jo.has("caltype") ? jo.getString("caltype") : "";
					String _value = jo.has("value") ? jo.getString("value") : "";
					String _showfield = jo.has("showfield") ? jo.getString("showfield") : "";

					// Duplicate skipping applies only when the footer's own field is one of the
					// merge columns.
					boolean ismerfield = false;
					for (int mm = 0; mm < mers.length; mm++) {
						if (mers[mm].equals(_field)) {
							ismerfield = true;
							break;
						}
					}

					// A title cell puts the literal value under showfield and ignores the data
					// rows.
					if ("title".equals(_caltype)) {
						jfooter.put(_showfield, _value);
						continue;
					} else if ("aver".equals(_caltype)) {
						if (totalRowIndex != i) {
							double dtotal = 0;
							for (int m = 0; m < jrows.size(); m++) {
								JSONObject jrow = jrows.getJSONObject(m);

								// Row m is skipped when every merge column equals the same column
								// in row m-1; the first row always counts, and so does every row
								// for a field outside the merge list. Example with mergefield
								// "k,v": rows {k:x,v:10}, {k:x,v:10} and {k:y,v:20} give a total
								// of 30, because the second row repeats the first.
								boolean ismerge = false;
								if (m == 0 || !ismerfield) {
									ismerge = false;
									
								} else {
									ismerge = true;
									JSONObject jpre = jrows.getJSONObject(m - 1);

									for (int pos = 0; pos < mers.length; pos++) {
										String meratt = mers[pos];
										String _att = jrow.has(meratt) ? jrow.getString(meratt) : "";
										String _att_pre = jpre.has(meratt) ? jpre.getString(meratt) : "";

										if (!ismerge || !_att.equals(_att_pre)) {
											ismerge = false;
											break;
										}
									}

									
								}

								if (!ismerge) {
									// A row without the field adds 0; a value that is not a number
									// makes parseDouble throw NumberFormatException.
									dtotal = dtotal + Double.parseDouble(jrow.has(_field) ? jrow.getString(_field) : "0");
								}
							}

							// The divisor is every row, skipped duplicates included, so the three
							// rows above average 30 / 3 = 10. An empty jrows gives 0 / 0, which is
							// NaN.
							double daver = dtotal / jrows.size();
							// A type of "text" or blank prints the raw double; any other type is
							// used as a DecimalFormat pattern, so "#,##0.00" turns 1234.5 into
							// "1,234.50".
							if ("text".equals(_type) || "".equals(_type.trim())) {
								jfooter.put(_showfield, Double.toString(daver));
							} else {
								java.text.DecimalFormat df = new java.text.DecimalFormat(_type);
								jfooter.put(_showfield, df.format(daver));
							}
						} else {
							// For the designated total row the value is taken as-is from jtotal,
							// or left empty if jtotal lacks the field.
							jfooter.put(_showfield, jtotal.has(_field) ? jtotal.getString(_field) : "");
						}
					} else if ("total".equals(_caltype)) {
						// Uses the same row walk and duplicate rule as the average branch, but
						// writes the sum itself.
						if (totalRowIndex != i) {
							double dtotal = 0;
							for (int m = 0; m < jrows.size(); m++) {
								JSONObject jrow = jrows.getJSONObject(m);
								boolean ismerge = false;
								 if (m == 0 || !ismerfield) {
									ismerge = false;
							
								} else {
									ismerge = true;
									JSONObject jpre = jrows.getJSONObject(m - 1);

									for (int pos = 0; pos < mers.length; pos++) {
										String meratt = mers[pos];
										String _att = jrow.has(meratt) ? jrow.getString(meratt) : "";
										String _att_pre = jpre.has(meratt) ? jpre.getString(meratt) : "";

										if (!ismerge || !_att.equals(_att_pre)) {
											ismerge = false;
											break;
										}
									}

								
								}

								if (!ismerge) {
									dtotal = dtotal + Double.parseDouble(jrow.has(_field) ? jrow.getString(_field) : "0");
								}
							}

							if ("text".equals(_type) || "".equals(_type.trim())) {
								jfooter.put(_showfield, Double.toString(dtotal));
							} else {
								java.text.DecimalFormat df = new java.text.DecimalFormat(_type);
								jfooter.put(_showfield, df.format(dtotal));
							}
						} else {
							jfooter.put(_showfield, jtotal.has(_field) ? jtotal.getString(_field) : "");
						}
					}
				}

				jfooters.add(jfooter);
			}

			return jfooters;
		} else {
			return jfooters;
		}
	}
	
	/**
	 * 输出结果，或按h_action_type导出/返回
	 */
	public Object _PRINT(HttpServletRequest request, HttpServletResponse response, String result) throws Exception {
		return _PRINT(request,response,null,result);
	}

	/**
	 * 输出结果，或按h_action_type导出/返回
	 */
	public Object _PRINT(HttpServletRequest request, HttpServletResponse response, ConnectBean conb, String result) throws Exception {
		// A request attribute wins over the parameter of the same name; an empty attribute falls
		// through to the parameter.
		String h_action_type = (String) request.getAttribute("h_action_type");
		if (h_action_type == null || "".equals(h_action_type)) {
			h_action_type = request.getParameter("h_action_type");
		}

		// "export" builds a file download, "return" hands the text back unwritten to the calling
		// action, and any other value prints it.
		if ("export".equals(h_action_type)) {
			// 执行导出文件code

			String epclass = request.getParameter("epclass");
			// Only the grid and treegrid epclass values export; any other value writes nothing and
			// still returns the result.
			if ("grid".equals(epclass)) {
				grid_export_excel(request, response, conb, result);
			} else if ("treegrid".equals(epclass)) {
				treegrid_export_excel(request, response, conb, result);
			}
			// An export streams the file itself through the response, so the result text is
			// returned here, not printed.
			return result;

		} else if ("return".equals(h_action_type)) {
			// 返回数据到action+method二次处理
			return result;
		}

		// 输出内容
		PrintWriter out = response.getWriter();
		// This is the default path when h_action_type is neither export nor return: the text goes
		// straight to the response writer.
		out.print(result);
		return result;
	}

	/**
	 * 导出treegrid - excel
	 * 
	 * @param request
	 * @param response
	 * @param result
	 * @throws Exception
	 */
	private void treegrid_export_excel(HttpServletRequest request, HttpServletResponse response, ConnectBean conb, String result)
			throws Exception {
		String epformat = request.getParameter("epformat");
		String eptype = request.getParameter("eptype");
		String id = request.getParameter("id");
		String gridcode = request.getParameter("gridcode");
		String rowid = request.getParameter("rowid");
		String treeField = request.getParameter("treeField");

		BaseSessionUser su = _getSessionuser(request, response);

		po_grid pg = GridService.queryGridByCode(conb, gridcode);
		String gridname = "";
		ArrayList formatFields = null;

		// A fresh UUID names the workbook in the configured Excel resource directory, so
		// concurrent exports write separate files.
		String excelid = WDK.getUUID();
		String excelFilename = WDKCore.inst.CFG_RESOURCE_EXCEL + File.separator + excelid + ".xls";
		File excelFile = new File(excelFilename);

		formatFields = new ArrayList();

		// The grid record decides where the columns come from: a dynamic grid asks an action for
		// them, and any other grid reads its stored field list.
		if (WDKConstant.DATATYPE_Dynamic.equals(pg.getDatatype())) {
			// 动态列--取gridCellList action+method
			gridname = "报表";
			String datasource = pg.getDatasource();
			// The datasource is a route URL and only its query string is kept. For example,
			// "wdk?action=a&method=m&x=1" yields action a, method m and a request attribute x=1
			// for the invoked action to read.
			datasource = datasource.substring(datasource.indexOf("?") + 1, datasource.length());
			String action = "";
			String method = "";
			String[] arr = datasource.split("&");
			for (int i = 0; i < arr.length; i++) {
				// Each pair needs an "="; a pair without it makes split("=")[1] throw
				// ArrayIndexOutOfBoundsException, and a value that contains "=" keeps only the
				// text up to its second "=".
				String key = arr[i].split("=")[0];
				String value = arr[i].split("=")[1];
				if ("action".equals(key)) {
					action = value;
				} else if ("method".equals(key)) {
					method = value;
				} else {
					request.setAttribute(key, value);
				}
			}

			// 重新获取gridFields
			String jres = (String) WDK.invokeAction(action, method, request, response);
			// The action must return JSON with a "fields" array; a null or empty reply leaves
			// formatFields empty, so the sheet gets no columns.
			if (jres != null && !"".equals(jres)) {
				JSONObject jfields = JSONObject.fromObject(jres);
				JSONArray jarr = jfields.getJSONArray("fields");
				// Columns are sorted by ordercode first, because list order decides header
				// placement later.
				WDK.sortJSONArray(jarr, "ordercode");
				for (int i = 0; i < jarr.size(); i++) {
					JSONObject jcol = jarr.getJSONObject(i);
					po_grid_field pgf = new po_grid_field();
					// align, fieldcode, fieldname, gridcode, ordercode, dataformat, level and
					// width are read with getString and no has() check, while the five flags below
					// default to "0" when missing.
					pgf.setAlign(jcol.getString("align"));
					pgf.setFieldcode(jcol.getString("fieldcode"));
					pgf.setFieldname(jcol.getString("fieldname"));
					pgf.setGridcode(jcol.getString("gridcode"));
					pgf.setOrdercode(jcol.getString("ordercode"));
					pgf.setDataformat(jcol.getString("dataformat"));
					pgf.setDatatype(jcol.getString("dataformat"));
					// The level parsed here is later overwritten by export_excel_initHead from the
					// parentid tree.
					pgf.setLevel(Integer.parseInt(jcol.getString("level")));
					pgf.setWidth(jcol.getString("width"));
					pgf.setIsfrozen(jcol.has("isfrozen") ? jcol.getString("isfrozen") : "0");
					pgf.setIshidden(jcol.has("ishidden") ? jcol.getString("ishidden") : "0");
					pgf.setParentid(jcol.has("parentid") ? jcol.getString("parentid") : "0");
					pgf.setIssort(jcol.has("issort") ? jcol.getString("issort") : "0");
					pgf.setIsmerge(jcol.has("ismerge") ? jcol.getString("ismerge") : "0");
					formatFields.add(pgf);
				}
			}

		} else {
			gridname = pg.getGridname();
			formatFields = GridFieldService.queryGridFieldByGridCode(conb, gridcode);
		}

		// Writes the workbook to excelFile, then the same path is rebuilt for the download.
		treegrid_export_excel_format(conb, eptype, gridname, treeField, excelFile, formatFields, result);
		String filepath = WDKCore.inst.CFG_RESOURCE_EXCEL + File.separator + excelid + ".xls";
		// The download name is WDK.getSeconds() plus ".xls", not the UUID used on disk; nothing
		// here deletes the file after sending.
		String filename = WDK.getSeconds();
		String fileext = "xls";

		// 执行文件download
		this._DOWNLOAD(request, response, filepath, filename, fileext);
	}

	/**
	 * This is header-layout state shared between export_excel_initHead and both format methods:
	 * the list index of the first field that has a parent, and the header depth in rows. Nothing
	 * in this class resets them, so they keep values from any earlier export run on the same
	 * instance.
	 */
	int _caption_multystartcol = 0;// 多表头text列起始列位置
	int _caption_level = 0;// 列表头行深度

	/**
	 * 导出treegrid - excel 格式化
	 */
	private void treegrid_export_excel_format(ConnectBean conb, String eptype, String gridname, String treeField, File excelFile,
			ArrayList formatFields, String result) throws IOException, Exception {
		// 初始化表头
		export_excel_initHead(formatFields);

		// 获取冻结列位置
		int frozenCol = 0;
		String mergerColstr = new String();
		if (formatFields != null) {
			int _num = 0;
			for (int i = 0; i < formatFields.size(); i++) {
				po_grid_field jfield = (po_grid_field) formatFields.get(i);

				// 合并字段
				if ("1".equals(jfield.getIsmerge()) && !"1".equals(jfield.getIshidden())
						&& !"是".equals(jfield.getIshidden())) {
					mergerColstr += _num + ",";
					_num++;
				}

				// 冻结列
				if ("1".equals(jfield.getIsfrozen()) || "是".equals(jfield.getIsfrozen())) {
					if (jfield.getParentid() != null && !"".equals(jfield.getParentid())) {
						frozenCol = i;
					}
				}
			}
		}
		// frozenCol is the index of the last frozen field with a non-empty parentid. When the
		// header spans more than one row, it is capped at the column before the first child field.
		if (_caption_level > 1 && frozenCol > _caption_multystartcol - 1) {
			frozenCol = _caption_multystartcol - 1;
		}

		// 创建新excel表
		WritableWorkbook wbook = Workbook.createWorkbook(excelFile);
		WritableSheet wsheet = wbook.createSheet(gridname, 0);

		// realCols collects leaf headers (fields with no children) in the order they are drawn;
		// data cells later reuse each leaf's start and end column.
		ArrayList realCols = new ArrayList();
		// Levels are drawn top down, so a parent's position is set before any child reads it.
		for (int i = 0; i < _caption_level; i++) {
			int num = 0;// 每行列index
			String numparent = "";// num计数所属的父节点
			for (int j = 0; j < formatFields.size(); j++) {
				po_grid_field jfield = (po_grid_field) formatFields.get(j);

				// Hidden fields get no header cell and no position.
				if (jfield.getLevel() == i && !"1".equals(jfield.getIshidden())
						&& !"是".equals(jfield.getIshidden())) {
					String caption = jfield.getFieldname();
					int width = Integer.parseInt(jfield.getWidth());
					Colour bgcolor = uExcelUtil.COLOR_gridHead;

					// rowspan and colspan come from export_excel_initHead. With a depth of 2, a
					// parent of two leaves spans 1 row and 2 columns, each of its leaves spans 1
					// row, and a top-level leaf spans both rows.
					int rowspan = jfield.getRowspan();
					int colspan = jfield.getColspan();

					// Top-level fields start at column a, row 1 (1-based in the cell string) and
					// are placed left to right by num.
					char _x = 'a';
					int _y = 1;

					if (jfield.getParentid() != null && !"".equals(jfield.getParentid())
							&& !"0".equals(jfield.getParentid())) {
						po_grid_field pfield = null;
						// If no field matches the parentid, the loop ends on the last field and
						// that field's position is used; pfield stays null only for an empty list.
						for (int m = 0; m < formatFields.size(); m++) {
							pfield = (po_grid_field) formatFields.get(m);
							if (pfield.getFieldcode().equals(jfield.getParentid())) {
								break;
							}
						}

						if (pfield != null) {
							_x = pfield.getStart_col();
							_y = Integer.parseInt(pfield.getEnd_row()) + 1;
						}
						// Siblings count their columns from their own parent's column.
						if (!jfield.getParentid().equals(numparent)) {
							// num restarts at 0 whenever the parent changes, so children of one
							// parent must be adjacent in list order. If a child of another parent
							// sits between them, the count restarts and the later siblings overlap
							// the earlier ones.
							num = 0;
							numparent = jfield.getParentid();
						}
					}

					// Columns are offsets from the parent's start column via uExcelUtil.charAdd,
					// and rows run from _y down for rowspan rows. Example: a parent at column a,
					// rows 1 to 1, puts its first child at a, row 2, and its second at charAdd(a,
					// 1), row 2.
					char start_col = uExcelUtil.charAdd(_x, num);
					String start_row = Integer.toString(_y);
					char end_cols = uExcelUtil.charAdd(_x, num + colspan - 1);
					String end_row = Integer.toString(_y + rowspan - 1);
					jfield.setStart_col(start_col);
					jfield.setStart_row(start_row);
					jfield.setEnd_cols(end_cols);
					jfield.setEnd_row(end_row);

					// insertCell takes the span as "startCol,startRow,endCol,endRow".
					String cellstr = start_col + "," + start_row + "," + end_cols + "," + end_row;

					uExcelUtil.insertCell(wsheet, width, cellstr, caption, "bold", bgcolor);

					num += colspan;// 指针后移

					if (jfield.getChildlength() < 1) {
						realCols.add(jfield);
					}
				}
			}
		}

		JSONArray jrs = JSONArray.fromObject(result);
		// The tree result is flattened to one row per node, each parent before its children.
		JSONArray jrows = treegrid_DataReTransform(jrs, treeField);

		for (int i = 0; i < jrows.size(); i++) {
			JSONObject jrow = jrows.getJSONObject(i);

			for (int j = 0; j < realCols.size(); j++) {
				po_grid_field pgf = (po_grid_field) realCols.get(j);
				Colour bgcolor = uExcelUtil.COLOR_gridContent;
				// Data cells go under their leaf header's column.
				char start_col = pgf.getStart_col();
				// Data starts right under the header, so with a two-row header the first record
				// goes to row 3.
				String start_row = Integer.toString(i + _caption_level + 1);
				char end_cols = pgf.getEnd_cols();
				String end_row = Integer.toString(i + _caption_level + 1);
				String cellstr = start_col + "," + start_row + "," + end_cols + "," + end_row;

				String content = jrow.has(pgf.getFieldcode()) ? jrow.getString(pgf.getFieldcode()) : "";
				// A non-empty dataformat sends the raw text through WDK.gridFormat along with the
				// whole row and its index; a missing field yields an empty cell.
				if (pgf.getDataformat() != null && !"".equals(pgf.getDataformat())) {
					content = WDK.gridFormat(conb, pgf.getDataformat(), content, jrow, i);
				}
				int width = Integer.parseInt(pgf.getWidth());
				uExcelUtil.insertCell(wsheet, width, cellstr, content, "normal", bgcolor);
			}

		}

		// write() comes before close(), and _DOWNLOAD reads the file only after this method
		// returns.
		wbook.write();
		wbook.close();

	}

	/**
	 * Flattens nested rows depth-first, so [{A, children:[B, {C, children:[D]}]}, E] becomes A, B,
	 * C, D, E. Each node's "children" key is removed before the node is added, so the flat rows
	 * carry only their own fields.
	 */
	private JSONArray treegrid_DataReTransform(JSONArray jrs, String treeField) {
		JSONArray jrows = new JSONArray();
		for (int i = 0; i < jrs.size(); i++) {
			JSONObject jo = jrs.getJSONObject(i);

			JSONArray jchilds = new JSONArray();
			if (jo.has("children")) {
				jchilds = jo.getJSONArray("children");
				jo.remove("children");
			}

			jrows.add(jo);

			if (jchilds.size() > 0) {
				this.treegrid_DataReTransform_iterator(treeField, jrows, jo, jchilds, 1);
			}
		}
		return jrows;
	}

	/**
	 * This is the recursive step for one level of children. It appends to the same jrows so
	 * preorder is kept, and the level argument grows by one per depth.
	 */
	private void treegrid_DataReTransform_iterator(String treeField, JSONArray jrows, JSONObject jparent,
			JSONArray jchilds, int level) {
		for (int i = 0; i < jchilds.size(); i++) {
			JSONObject jo = jchilds.getJSONObject(i);

			JSONArray _jchilds = new JSONArray();
			if (jo.has("children")) {
				_jchilds = jo.getJSONArray("children");
				jo.remove("children");
			}

			jrows.add(jo);

			if (_jchilds.size() > 0) {
				this.treegrid_DataReTransform_iterator(treeField, jrows, jo, _jchilds, level + 1);
			}
		}
	}

	/**
	 * 导出grid - excel
	 * 
	 * @param request
	 * @param response
	 * @param result
	 * @throws Exception
	 */
	private void grid_export_excel(HttpServletRequest request, HttpServletResponse response, ConnectBean conb, String result)
			throws Exception {
		String epformat = request.getParameter("epformat");
		String eptype = request.getParameter("eptype");
		String mergetype = request.getParameter("mergetype");
		String gridid = request.getParameter("gridid");
		String gridcode = request.getParameter("gridcode");

		BaseSessionUser su = _getSessionuser(request, response);

		po_grid pg = GridService.queryGridByCode(conb, gridcode);
		String gridname = "";
		ArrayList formatFields = null;

		String excelid = WDK.getUUID();
		String excelFilename = WDKCore.inst.CFG_RESOURCE_EXCEL + File.separator + excelid + ".xls";
		File excelFile = new File(excelFilename);

		formatFields = new ArrayList();

		if (WDKConstant.DATATYPE_Dynamic.equals(pg.getDatatype())) {
			// 动态列--取gridCellList action+method
			gridname = "报表";
			String datasource = pg.getDatasource();
			datasource = datasource.substring(datasource.indexOf("?") + 1, datasource.length());
			String action = "";
			String method = "";
			String[] arr = datasource.split("&");
			for (int i = 0; i < arr.length; i++) {
				String key = arr[i].split("=")[0];
				String value = arr[i].split("=")[1];
				if ("action".equals(key)) {
					action = value;
				} else if ("method".equals(key)) {
					method = value;
				} else {
					request.setAttribute(key, value);
				}
			}

			// 重新获取gridFields
			String jres = (String) WDK.invokeAction(action, method, request, response);
			if (jres != null && !"".equals(jres)) {
				JSONObject jfields = JSONObject.fromObject(jres);
				JSONArray jarr = jfields.getJSONArray("fields");
				WDK.sortJSONArray(jarr, "ordercode");
				for (int i = 0; i < jarr.size(); i++) {
					JSONObject jcol = jarr.getJSONObject(i);
					po_grid_field pgf = new po_grid_field();
					pgf.setAlign(jcol.getString("align"));
					pgf.setFieldcode(jcol.getString("fieldcode"));
					pgf.setFieldname(jcol.getString("fieldname"));
					pgf.setGridcode(jcol.getString("gridcode"));
					pgf.setOrdercode(jcol.getString("ordercode"));
					pgf.setDataformat(jcol.getString("dataformat"));
					pgf.setDatatype(jcol.getString("dataformat"));
					pgf.setLevel(Integer.parseInt(jcol.getString("level")));
					pgf.setWidth(jcol.getString("width"));
					pgf.setIsfrozen(jcol.has("isfrozen") ? jcol.getString("isfrozen") : "0");
					pgf.setIshidden(jcol.has("ishidden") ? jcol.getString("ishidden") : "0");
					pgf.setParentid(jcol.has("parentid") ? jcol.getString("parentid") : "0");
					pgf.setIssort(jcol.has("issort") ? jcol.getString("issort") : "0");
					pgf.setIsmerge(jcol.has("ismerge") ? jcol.getString("ismerge") : "0");
					formatFields.add(pgf);
				}
			}

		} else {
			gridname = pg.getGridname();
			ArrayList fields = GridFieldService.queryGridFieldByGridCode(conb, gridcode);
			// For a stored grid, the current session user's saved layout is looked up. A template
			// export, a missing layout or an empty fieldstyle falls back to the grid's default
			// fields.
			po_grid_format format = GridFormatService.queryGridFormat(conb, gridcode, su.getUserid());
			if (WDKConstant.EXPORT_TPYE_template.equals(eptype) || format == null
					|| "".equals(format.getFieldstyle())) {
				formatFields = fields;
			} else {
				// fieldstyle holds the user's columns as a JSON array with the same keys that are
				// read for dynamic grids.
				JSONArray jarr = JSONArray.fromObject(format.getFieldstyle());
				WDK.sortJSONArray(jarr, "ordercode");
				for (int i = 0; i < jarr.size(); i++) {
					JSONObject jcol = jarr.getJSONObject(i);
					po_grid_field pgf = new po_grid_field();
					pgf.setAlign(jcol.getString("align"));
					pgf.setFieldcode(jcol.getString("fieldcode"));
					pgf.setFieldname(jcol.getString("fieldname"));
					pgf.setGridcode(jcol.getString("gridcode"));
					pgf.setOrdercode(jcol.getString("ordercode"));
					pgf.setDataformat(jcol.getString("dataformat"));
					pgf.setDatatype(jcol.getString("dataformat"));
					pgf.setLevel(Integer.parseInt(jcol.getString("level")));
					pgf.setWidth(jcol.getString("width"));
					pgf.setIsfrozen(jcol.has("isfrozen") ? jcol.getString("isfrozen") : "0");
					pgf.setIshidden(jcol.has("ishidden") ? jcol.getString("ishidden") : "0");
					pgf.setParentid(jcol.has("parentid") ? jcol.getString("parentid") : "0");
					pgf.setIssort(jcol.has("issort") ? jcol.getString("issort") : "0");
					pgf.setIsmerge(jcol.has("ismerge") ? jcol.getString("ismerge") : "0");
					formatFields.add(pgf);
				}
			}

		}

		// mergetype is passed on; only "1" enables row merging in the sheet.
		export_excel_format(conb, eptype, mergetype, gridname, excelFile, formatFields, result);
		String filepath = WDKCore.inst.CFG_RESOURCE_EXCEL + File.separator + excelid + ".xls";
		String filename = WDK.getSeconds();
		String fileext = "xls";

		// 执行文件download
		this._DOWNLOAD(request, response, filepath, filename, fileext);
	}

	/**
	 * 导出grid - excel 格式化
	 */
	private void export_excel_format(ConnectBean conb, String eptype, String mergetype, String gridname, File excelFile,
			ArrayList formatFields, String result) throws IOException, Exception {
		// 初始化表头
		export_excel_initHead(formatFields);
		// 获取冻结列位置
		int frozenCol = 0;
		// mergestr lists the codes of the visible merge fields, and mergerColstr numbers them 0,
		// 1, 2 in order. Those numbers are used below as sheet column indexes, so merging lines up
		// only when the merge fields are the leftmost visible columns.
		String mergestr = new String();
		String mergerColstr = new String();
		if (formatFields != null) {
			int _num = 0;
			for (int i = 0; i < formatFields.size(); i++) {
				po_grid_field jfield = (po_grid_field) formatFields.get(i);

				// 合并字段
				if ("1".equals(jfield.getIsmerge()) && !"1".equals(jfield.getIshidden())
						&& !"是".equals(jfield.getIshidden())) {
					mergestr += jfield.getFieldcode() + ",";
					mergerColstr += _num + ",";
					_num++;
				}

				// 冻结列
				if ("1".equals(jfield.getIsfrozen()) || "是".equals(jfield.getIsfrozen())) {
					if (jfield.getParentid() != null && !"".equals(jfield.getParentid())) {
						frozenCol = i;
					}
				}
			}
		}
		// Both lists lose their trailing comma, so "a,b," becomes "a,b"; when there are no merge
		// fields the result is an empty string.
		mergestr = mergestr.length() > 0 ? mergestr.substring(0, mergestr.length() - 1) : "";
		mergerColstr = mergerColstr.length() > 0 ? mergerColstr.substring(0, mergerColstr.length() - 1) : "";
		// frozenCol is the index of the last frozen field with a non-empty parentid, capped at the
		// column before the first child field when the header spans more than one row.
		if (_caption_level > 1 && frozenCol > _caption_multystartcol - 1) {
			frozenCol = _caption_multystartcol - 1;
		}

		// 创建新excel表
		WritableWorkbook wbook = Workbook.createWorkbook(excelFile);
		WritableSheet wsheet = wbook.createSheet(gridname, 0);

		ArrayList realCols = new ArrayList();
		for (int i = 0; i < _caption_level; i++) {
			int num = 0;// 每行列index
			String numparent = "";// num计数所属的父节点
			for (int j = 0; j < formatFields.size(); j++) {
				po_grid_field jfield = (po_grid_field) formatFields.get(j);
				if (jfield.getLevel() == i && !"1".equals(jfield.getIshidden())
						&& !"是".equals(jfield.getIshidden())) {

					String caption = jfield.getFieldname();
					int width = Integer.parseInt(jfield.getWidth());
					Colour bgcolor = uExcelUtil.COLOR_gridHead;

					int rowspan = jfield.getRowspan();
					int colspan = jfield.getColspan();

					char _x = 'a';
					int _y = 1;

					if (jfield.getParentid() != null && !"".equals(jfield.getParentid())
							&& !"0".equals(jfield.getParentid())) {
						po_grid_field pfield = null;
						for (int m = 0; m < formatFields.size(); m++) {
							pfield = (po_grid_field) formatFields.get(m);
							if (pfield.getFieldcode().equals(jfield.getParentid())) {
								break;
							}
						}

						if (pfield != null) {
							_x = pfield.getStart_col();
							_y = Integer.parseInt(pfield.getEnd_row()) + 1;
						}
						// Siblings count their columns from their own parent's column.
						if (!jfield.getParentid().equals(numparent)) {
							num = 0;
							numparent = jfield.getParentid();
						}
					}

					char start_col = uExcelUtil.charAdd(_x, num);
					String start_row = Integer.toString(_y);
					char end_cols = uExcelUtil.charAdd(_x, num + colspan - 1);
					String end_row = Integer.toString(_y + rowspan - 1);
					jfield.setStart_col(start_col);
					jfield.setStart_row(start_row);
					jfield.setEnd_cols(end_cols);
					jfield.setEnd_row(end_row);

					String cellstr = start_col + "," + start_row + "," + end_cols + "," + end_row;

					uExcelUtil.insertCell(wsheet, width, cellstr, caption, "bold", bgcolor);

					num += colspan;// 指针后移

					if (jfield.getChildlength() < 1) {
						realCols.add(jfield);
					}
				}
			}
		}

		// 非空模板
		if (!WDKConstant.EXPORT_TPYE_template.equals(eptype)) {

			// This block is reached only when eptype is not the template type; a template export
			// keeps just the header rows.
			JSONArray jrows = new JSONArray();
			// The result is either a paged object whose text begins exactly with {"rows": or a
			// plain array; any other leading text, whitespace included, is parsed as an array.
			if (result.startsWith("{\"rows\":")) {
				JSONObject jresult = JSONObject.fromObject(result);
				jrows = jresult.getJSONArray("rows");
			} else {
				jrows = JSONArray.fromObject(result);
			}

			for (int i = 0; i < jrows.size(); i++) {
				JSONObject jrow = jrows.getJSONObject(i);

				for (int j = 0; j < realCols.size(); j++) {
					po_grid_field pgf = (po_grid_field) realCols.get(j);
					Colour bgcolor = uExcelUtil.COLOR_gridContent;
					char start_col = pgf.getStart_col();
					String start_row = Integer.toString(i + _caption_level + 1);
					char end_cols = pgf.getEnd_cols();
					String end_row = Integer.toString(i + _caption_level + 1);
					String cellstr = start_col + "," + start_row + "," + end_cols + "," + end_row;

					String content = jrow.has(pgf.getFieldcode()) ? jrow.getString(pgf.getFieldcode()) : "";
					if (pgf.getDataformat() != null && !"".equals(pgf.getDataformat())) {
						content = WDK.gridFormat(conb, pgf.getDataformat(), content, jrow, i);
					}
					int width = Integer.parseInt(pgf.getWidth());
					uExcelUtil.insertCell(wsheet, width, cellstr, content, "normal", bgcolor);
				}

			}

			// 合并重复列值
			int startRow = _caption_level;
			// Merging uses jxl's 0-based rows, so startRow = _caption_level is the first data row,
			// which the 1-based cell strings above put at _caption_level + 1.
			int _sx = 0, _sy = 0, _ex = 0, _ey = 0;
			int rowspan = 0;
			// Rows are merged only when mergetype is "1" and at least one visible merge field
			// exists; with fewer than two rows the loop below does not run.
			if (("1".equals(mergetype)) && !"".equals(mergestr.trim())) {
				String[] colarr = mergestr.split(",");
				String[] colnumarr = mergerColstr.split(",");
				for (int i = 0; i < jrows.size() - 1; i++) {
					JSONObject jrow = jrows.getJSONObject(i);
					JSONObject jrow2 = jrows.getJSONObject(i + 1);
					boolean issame = true;

					// Two adjacent rows count as the same when every merge column present in both
					// has equal text; a column missing from either row is ignored.
					for (int j = 0; j < colarr.length; j++) {
						String colname = colarr[j];
						if (jrow.has(colname) && jrow2.has(colname)) {
							if (!jrow.getString(colname).equals(jrow2.getString(colname))) {
								issame = false;
								break;
							}
						}
					}

					// A change closes the current run: every merge column is merged over startRow
					// to startRow + rowspan, so all merge columns share the same row spans, and
					// the next run starts at the following row.
					if (!issame) {
						// 合并相同列
						for (int j = 0; j < colarr.length; j++) {
							_sx = Integer.parseInt(colnumarr[j]);
							_sy = startRow;
							_ex = _sx;
							_ey = startRow + rowspan;

							// A run of one row has _sy == _ey and is left unmerged.
							if (_sy != _ey) {
								wsheet.mergeCells(_sx, _sy, _ex, _ey);
							}
						}

						startRow = startRow + rowspan + 1;
						rowspan = 0;

					} else {
						// rowspan counts how many extra rows the current run covers.
						rowspan++;
					}

					// 末位合并
					if (i == jrows.size() - 2) {
						// 合并相同列
						for (int j = 0; j < colarr.length; j++) {
							// On the last pair the open run is closed too. Example with a one-row
							// header and keys x, x, x, y: rows 1 to 3 are merged at i = 2, and the
							// final run of row 4 alone is skipped.
							_sx = Integer.parseInt(colnumarr[j]);
							_sy = startRow;
							_ex = _sx;
							_ey = startRow + rowspan;

							if (_sy != _ey) {
								wsheet.mergeCells(_sx, _sy, _ex, _ey);
							}
						}
					}

				}
			}
		}

		wbook.write();
		wbook.close();

	}

	/**
	 * 初始化表头
	 * 
	 * @param fields
	 */
	private void export_excel_initHead(ArrayList fields) {
		// The first pass records the first index whose field has a real parent (not null, empty or
		// "0") and measures the tree depth into _caption_level. A child at index 0 leaves
		// _caption_multystartcol at 0, so a later child can still overwrite it.
		for (int i = 0; i < fields.size(); i++) {
			po_grid_field field = (po_grid_field) fields.get(i);
			if (field.getParentid() != null && !"".equals(field.getParentid())
					&& !"0".equals(field.getParentid())) {
				if (_caption_multystartcol == 0) {
					_caption_multystartcol = i;
				}
			}

			this.export_excel_initHead_captionLevel(fields, field, 1);
		}

		// The second pass needs the final depth, because leaf rowspans are computed from
		// _caption_level; it starts at each root and numbers levels from 0.
		for (int i = 0; i < fields.size(); i++) {
			po_grid_field field = (po_grid_field) fields.get(i);
			if (field.getParentid() == null || "".equals(field.getParentid())
					|| "0".equals(field.getParentid())) {
				this.export_excel_initHead_captionIterator(fields, field, 0);
			}
		}

	}

	/**
	 * Raises _caption_level to the deepest chain below pfield, counting pfield as 1, so root,
	 * child and grandchild give 3. The parentid links must form a tree, because a cycle recurses
	 * without end.
	 */
	private void export_excel_initHead_captionLevel(ArrayList fields, po_grid_field pfield, int level) {
		if (_caption_level < level) {
			_caption_level = level;
		}

		for (int i = 0; i < fields.size(); i++) {
			po_grid_field field = (po_grid_field) fields.get(i);
			if (pfield.getFieldcode().equals(field.getParentid())) {
				this.export_excel_initHead_captionLevel(fields, field, level + 1);
			}
		}
	}

	/**
	 * 迭代表头，设定excel表头占位参数
	 * 
	 * @param fields
	 * @param pfield
	 */
	private void export_excel_initHead_captionIterator(ArrayList fields, po_grid_field pfield, int level) {
		// Children are found by scanning the whole list for a parentid equal to this field's code,
		// which keeps list order.
		ArrayList childs = new ArrayList();
		for (int i = 0; i < fields.size(); i++) {
			po_grid_field field = (po_grid_field) fields.get(i);
			if (pfield.getFieldcode().equals(field.getParentid())) {
				childs.add(field);
			}
		}

		// 迭代子节点
		for (int i = 0; i < childs.size(); i++) {
			// Children are handled first, so their colspans are known before the parent sums them.
			po_grid_field field = (po_grid_field) childs.get(i);
			this.export_excel_initHead_captionIterator(fields, field, level + 1);
		}

		// 统计子节点colspan
		int colspan = 0;
		// A parent's colspan is the sum of its children's, so a parent over one leaf and one
		// parent of two leaves spans 3 columns.
		for (int i = 0; i < childs.size(); i++) {
			po_grid_field field = (po_grid_field) childs.get(i);
			colspan += field.getColspan();
		}

		// The level set here replaces whatever level the field was loaded with.
		pfield.setLevel(level);
		pfield.setChildlength(childs.size());
		// A parent always takes one header row, while a leaf stretches down to the bottom header
		// row, so at depth 3 a leaf on level 1 spans 2 rows.
		if (childs.size() > 0) {
			// 父节点
			pfield.setRowspan(1);
			pfield.setColspan(colspan);
		} else {
			// 子节点
			pfield.setRowspan(_caption_level - level);
			pfield.setColspan(1);
		}
	}

	/**
	 * 通用_DOWNLOAD方法
	 */
	public void _DOWNLOAD(HttpServletRequest request, HttpServletResponse response, String filepath, String filename,
			String fileext) {

		// 声明文件输入流
		FileInputStream fileInputStream = null;

		// Streams the file at filepath as an attachment named filename.fileext, or writes a
		// not-found message instead. Exceptions are printed and swallowed, so the caller gets no
		// signal of failure.
		try {
			// 获取资源文件
			File f = new File(filepath);
			// 文件存在则下载
			if (f.exists()) {
				// 创建文件输入流
				fileInputStream = new FileInputStream(f);

				// 设置下载文件名
				response.setHeader("Content-Disposition", "attachment;filename="
						+ WDK.encodeFileName(request, filename + "." + fileext));

				// 设置文件内容长度
				response.setContentLength(Integer.parseInt(Long.toString(f.length())));

				// The content type comes from the extension via WDK.getContentType. The length set
				// just before goes from long through a string, so a file over Integer.MAX_VALUE
				// bytes throws NumberFormatException, which the catch below swallows.
				response.setContentType(WDK.getContentType(fileext));

				BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream());
				byte[] fileByte = new byte[1024];

				// 循环读取文件
				int len;
				// Copies the file in 1024-byte chunks until read returns -1 at end of file.
				while ((len = fileInputStream.read(fileByte)) > 0) {
					bos.write(fileByte, 0, len);
				}

				// The output stream is flushed and closed only on success, while the input stream
				// is closed in finally on every path.
				bos.flush();
				bos.close();
				bos = null;

			} else {
				// The message means "file does not exist!" and is sent as plain response text.
				PrintWriter out = response.getWriter();
				out.print("文件不存在！");
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// 关闭文件流
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 路由调用动作函数
	 * 
	 * 
	 * @param action
	 * @param method
	 * @param request
	 * @param response
	 * @return
	 */
	public Object invokeAction22(String action, String method, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// The action name is mapped to a class name through WDK.getPropAction; an unknown name
			// raises an exception that the catch turns into a null return.
			String classname = WDK.getPropAction(action);
			if ((classname == null) || ("".equals(classname.trim()))) {
				throw new Exception("路由失败，pack路径不正确：" + action);
			}

			Class<?> c = Class.forName(classname);
			// getDeclaredMethod finds only methods declared on that exact class with
			// (HttpServletRequest, HttpServletResponse) parameters, so inherited handlers are not
			// found.
			Method m = c.getDeclaredMethod(method, new Class[] { HttpServletRequest.class, HttpServletResponse.class });
			// setAccessible lets private and protected handlers be called as well.
			m.setAccessible(true);
			// A new instance is built through the no-arg constructor on each call, and a void
			// handler also yields null.
			Object oRes = m.invoke(c.newInstance(), new Object[] { request, response });
			return oRes;

		} catch (Exception e) {
			// Any failure, including an exception thrown inside the handler, is printed and null
			// is returned.
			e.printStackTrace();
		}
		return null;
	}
}
