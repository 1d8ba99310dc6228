/*
 * Turns a table definition registered in WQLCore.tableMap into WQL scripts and runs them through a
 * WO engine object. The operations are query, paged query, retrieve by key, insert, update, delete
 * and a combined insert/update/delete pass. The constructor builds the field list from the column
 * rows. Columns that name a WQLModule also get expanded name fields, and each such module gets one
 * LEFT JOIN alias. Every public operation generates script lines with a make* method and
 * translates the caller's where and order-by text through the trans* methods. It then creates a
 * fresh WO, calls wp.init, adds parameters and calls process; query results then get expanded
 * names filled in through id2name.
 */
package org.telnotro.module.wql.core.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BasicDynaBean;
import org.telnotro.core.util.uLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.engine.WQLFun;
import org.telnotro.module.wql.core.engine.object.WO;

/**
 * One instance per table, built fresh by getWQLObject. Each instance keeps mutable state: the
 * joinMap aliases, which start at T1, and the WO of its last operation.
 */
public class WQLObject {
	private static uLogger logger = new uLogger(WQLObject.class.getName());
	/**
	 * Alias of the main table in every generated SELECT. Base fields carry it, and join aliases
	 * are numbered T1, T2, ... from joinMap, so they never reuse T0.
	 */
	private static String tbalias = "T0";

	/**
	 * Table name written into FROM, INSERT, UPDATE and DELETE lines and into the WO name;
	 * getWQLObject passes it upper-cased.
	 */
	private String tbname;

	/**
	 * Column rows as handed to the constructor, stored without copying. The write scripts,
	 * retrieve and getCol read these, while SELECT lists come from fields.
	 */
	private List<XLSTableRow> cols;

	/**
	 * Base fields in column order, each followed by the expanded fields derived from it. This
	 * order fixes the SELECT column order and the order of the id2name pass.
	 */
	private List<WQLDataField> fields = new ArrayList<WQLDataField>();
	/**
	 * Lookup by upper-cased field name over the same entries as fields. A later field with the
	 * same upper-cased name replaces an earlier one here, but both stay in fields.
	 */
	private Map<String, WQLDataField> fieldMap = new HashMap<String, WQLDataField>();
	/**
	 * Maps a join alias (T1, T2, ...) to a map holding the source column name under sourcefield
	 * and its WQLModule under mb. Filled by expandField and read when the LEFT JOIN lines are
	 * written.
	 */
	private Map<String, Map<String, Object>> joinMap = new HashMap<String, Map<String, Object>>();

	/**
	 * Engine object of the most recent operation; every public operation replaces it before
	 * running.
	 */
	private WO wo;

	/**
	 * Builds fields and fieldMap in one pass over cols. expandField also fills joinMap during that
	 * pass, so alias numbering follows the column order.
	 */
	public WQLObject(String tbname, ArrayList<XLSTableRow> cols) {
		this.tbname = tbname;
		this.cols = cols;
		this.fields.clear();
		this.fieldMap.clear();
		for (int i = 0; i < this.cols.size(); i++) {
			XLSTableRow col = this.cols.get(i);
			WQLDataField row = new WQLDataField(col);
			// Base columns always come from the main table, so they all share alias T0.
			row.setTablealias(WQLObject.tbalias);
			fieldMap.put(col.getEnname().toUpperCase(), row);
			fields.add(row);

			// A column whose module string is blank gets no expansion and no join.
			if (!"".equals(col.getModule().trim())) {
				List<HashMap<String, Object>> extFields = expandField(col);

				for (int j = 0; j < extFields.size(); j++) {
					HashMap<String, Object> map = extFields.get(j);

					// Expanded fields are not table columns. Each keeps the module code, the name
					// column to read from the joined table, the source column whose value is
					// looked up, and the join alias assigned by expandField.
					WQLDataField extrow = new WQLDataField();
					extrow.setExpand(true);
					extrow.setEnname(map.get("enname").toString());
					extrow.setCnname(map.get("cnname").toString());
					extrow.setModule(map.get("module").toString());
					extrow.setSourcefield(col.getEnname());
					extrow.setNamefield(map.get("namefield").toString());
					extrow.setTablealias(map.get("tablealias").toString());

					// Keyed upper-case like base fields, so getField finds an expanded name in
					// whatever case the caller writes it.
					fieldMap.put(extrow.getEnname().toUpperCase(), extrow);
					fields.add(extrow);
				}
			}
		}
	}

	/**
	 * Parses one column's module string into expanded-field descriptions and registers one join
	 * alias per recognized module entry. The string is upper-cased and split on semicolons. Each
	 * entry is a module code, optionally followed by a bracketed, comma-separated list of name
	 * columns, each optionally renamed with AS. Unknown codes are logged and produce neither
	 * fields nor an alias.
	 */
	private List<HashMap<String, Object>> expandField(XLSTableRow col) {
		int extcount = 0;
		String jointablealias = "";
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Greedy: in an entry it matches from the first [ to the last ].
		String regEx = "\\[.*\\]";
		// Because the text is upper-cased here, AS inside the bracket list matches in any case it
		// was written, and the generated names come out upper-case.
		String Modules[] = col.getModule().toUpperCase().split(";");
		for (int j = 0; j < Modules.length; j++) {
			String Module = Modules[j].trim();
			String ext = "";

			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(Module);
			if (m.find()) {
				ext = m.group(0).replaceAll("\\[", "").replaceAll("\\]", "")
						.trim();
				Module = Module.replaceAll(regEx, "").trim();
				WQLModule mb = WQLModule.getWQLModule(Module);
				if (mb != null) {
					if (!"".equals(ext)) {// 扩展字段定义了名称字段
						// The alias number is joinMap size plus one. With DEPT[NAME, CODE AS
						// DEPTCODE] as the first recognized entry the alias is T1, and the next
						// recognized entry, in this or any later column, gets T2.
						jointablealias = "T" + (joinMap.size() + 1);
						Map<String, Object> mbMap = new HashMap<String, Object>();
						mbMap.put("sourcefield", col.getEnname());
						mbMap.put("mb", mb);
						joinMap.put(jointablealias, mbMap);

						// Trace for the text NAME, CODE AS DEPTCODE on column DEPTID. NAME yields
						// enname and namefield NAME; CODE AS DEPTCODE splits into namefield CODE
						// and enname DEPTCODE. Both read through alias T1, and a blank item, such
						// as one after a trailing comma, is skipped by the check below.
						String fields[] = ext.split(",");
						for (int k = 0; k < fields.length; k++) {
							String field = fields[k].trim();
							if (!"".equals(field)) {
								String names[] = field.split("\\s+AS\\s+");
								if (names.length == 1) {// 未用AS形式定义字段名称
									extcount++;
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("mb", mb);
									map.put("module", Module);
									map.put("namefield", names[0].trim());
									map.put("enname", names[0].trim());
									map.put("cnname", col.getCnname() + "_扩展"
											+ extcount);
									map.put("tablealias", jointablealias);
									list.add(map);
								} else {// 使用AS形式定义字段名称
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("mb", mb);
									map.put("module", Module);
									map.put("namefield", names[0].trim());
									map.put("enname", names[1].trim());
									map.put("cnname", col.getCnname() + "_扩展"
											+ extcount);
									map.put("tablealias", jointablealias);
									list.add(map);
								}
							}
						}
					} else {// 扩展字段没有定义名称字段
						// The bracket is present but empty. This gives the same single field as
						// having no bracket: the column name plus NAME, reading the module's own
						// name column.
						jointablealias = "T" + (joinMap.size() + 1);
						Map<String, Object> mbMap = new HashMap<String, Object>();
						mbMap.put("sourcefield", col.getEnname());
						mbMap.put("mb", mb);
						joinMap.put(jointablealias, mbMap);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("mb", mb);
						map.put("module", Module);
						map.put("namefield", mb.getNamefield());
						map.put("enname", col.getEnname() + "NAME");
						map.put("cnname", col.getCnname() + "值");
						map.put("tablealias", jointablealias);
						list.add(map);
					}
				} else {
					logger.errorWithNoException("数据表【" + tbname + "】字段【"
							+ col.getEnname() + "】设置的解析代码【" + Module
							+ "】不存在！");
				}
			} else {
				// No bracket. One field is made whose enname is the column name plus NAME, e.g.
				// DEPTID gives DEPTIDNAME, and it reads mb.getNamefield() through the new alias.
				WQLModule mb = WQLModule.getWQLModule(Module);
				if (mb != null) {
					jointablealias = "T" + (joinMap.size() + 1);
					Map<String, Object> mbMap = new HashMap<String, Object>();
					mbMap.put("sourcefield", col.getEnname());
					mbMap.put("mb", mb);
					joinMap.put(jointablealias, mbMap);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("mb", mb);
					map.put("module", Module);
					map.put("namefield", mb.getNamefield());
					map.put("enname", col.getEnname() + "NAME");
					map.put("cnname", col.getCnname() + "值");
					map.put("tablealias", jointablealias);
					list.add(map);
				} else {
					logger.errorWithNoException("数据表【" + tbname + "】字段【"
							+ col.getEnname() + "】设置的解析代码【" + Module
							+ "】不存在！");
				}
			}
		}
		return list;
	}

	/**
	 * Translates the where clause into aliased names and fills whereArgNames with one generated
	 * name per ?. The caller passes that list in to receive the names. The method then requires at
	 * least as many values as placeholders and builds the SELECT script with the order-by also
	 * translated to aliased names. Extra values are allowed; too few throw with the clause and
	 * values in the message.
	 */
	public ArrayList<String> makeQuery(String whereClause, String whereArgs[],
			String orderby, ArrayList<String> whereArgNames) throws Exception {
		if (whereArgNames == null) {
			whereArgNames = new ArrayList<String>();
		}
		// Example with fields A and B, when the splitter yields each word and ? as its own token.
		// The text A = ? AND B = ? becomes T0.A = 输入.wherearg0 AND T0.B = 输入.wherearg1, with a
		// trailing space, and the names wherearg0 and wherearg1 are added to the list.
		String transwhereClause = transWhereclauseSQL(whereClause, true,
				whereArgNames);
		if (whereArgNames.size() > (whereArgs == null ? 0 : whereArgs.length)) {
			logger.errorWithNoException("查询条件参数值不足！");
			logger.errorWithNoException("查询条件：" + whereClause);
			throw new Exception("查询条件参数值不足，查询条件：" + whereClause + "，条件值："
					+ (whereArgs == null ? "[]" : Arrays.toString(whereArgs)));
		}
		return makeQuery(transwhereClause, whereArgNames, transOrderbySQL(
				orderby, true));
	}

	/**
	 * Emits the script as one list entry per fragment. The entries are the fixed section headers,
	 * an s_string input per where parameter, the SELECT list from fields, FROM with alias T0, a
	 * LEFT JOIN per joinable module, then optional WHERE and ORDER BY. Empty where or order-by
	 * text leaves that clause out; both arguments must already be translated.
	 */
	private ArrayList<String> makeQuery(String whereClause,
			ArrayList<String> whereArgNames, String orderby) {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		for (int i = 0; i < whereArgNames.size(); i++) {
			ls.add("  输入." + whereArgNames.get(i)
					+ "                 TYPEAS\t\ts_string");
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  QUERY");
		ls.add("    SELECT");
		for (int i = 0; i < fields.size(); i++) {
			WQLDataField field = fields.get(i);
			// Each separator is its own entry, placed before every field but the first.
			if (i > 0) {
				ls.add(",");
			}
			// An expanded join field reads its name column through its join alias. Any other
			// expanded field selects an empty string under its own name, so the row already has
			// the property that query later fills through id2name.
			if (field.isExpand()) {
				if (field.isJoinfield()) {
					ls.add(field.getTablealias() + "." + field.getNamefield()
							+ " as " + field.getEnname());
				} else {
					ls.add("'' as " + field.getEnname());
				}
			} else {
				ls.add(WQLObject.tbalias + "." + field.getEnname());
			}
		}
		ls.add("    FROM " + tbname + " " + WQLObject.tbalias);
		// joinMap is a HashMap, so LEFT JOIN lines follow its iteration order, not the alias
		// numbers.
		Iterator<Entry<String, Map<String, Object>>> it = joinMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Map<String, Object>> entry = it.next();
			String alias = entry.getKey();
			Map<String, Object> mbMap = entry.getValue();
			String sourcefield = (String) mbMap.get("sourcefield");
			WQLModule mb = (WQLModule) mbMap.get("mb");
			// Non-joinable modules get no JOIN line. For datasource DEPT with value field ID on
			// alias T1 and source DEPTID, the line reads LEFT JOIN DEPT T1 ON T0.DEPTID=T1.ID.
			if (mb.canJoin()) {
				ls.add("  LEFT JOIN " + mb.getDatasource() + " " + alias
						+ " ON " + WQLObject.tbalias + "." + sourcefield + "="
						+ alias + "." + mb.getValuefield());
				// A non-blank module filter is appended to the ON condition. It is first rewritten
				// against the module's own table definition, with its field names prefixed by this
				// join alias.
				if (!"".equals(mb.getFilter().trim())) {
					WQLObject mbWO = WQLObject.getWQLObject(mb.getDatasource());
					ls.add(" AND ");
					ls.add(mbWO.transWhereclauseSQL(mb.getFilter(), alias));
				}
			}
		}
		if (!"".equals(whereClause)) {
			ls.add("    WHERE " + whereClause);
		}
		if (!"".equals(orderby)) {
			ls.add("    ORDER BY " + orderby);
		}
		ls.add("    ENDSELECT");
		ls.add("  ENDQUERY");
		return ls;
	}

	/**
	 * Same placeholder handling and value check as makeQuery. orderby is not written into this
	 * script, because pagequery hands the ordering to the WO separately.
	 */
	public ArrayList<String> makePageQuery(String whereClause,
			String whereArgs[], String orderby,
			ArrayList<String> whereArgNames) throws Exception {
		if (whereArgNames == null) {
			whereArgNames = new ArrayList<String>();
		}
		String transwhereClause = transWhereclauseSQL(whereClause, true,
				whereArgNames);
		if (whereArgNames.size() > (whereArgs == null ? 0 : whereArgs.length)) {
			logger.errorWithNoException("查询条件参数值不足！");
			logger.errorWithNoException("查询条件：" + whereClause);
			throw new Exception("查询条件参数值不足，查询条件：" + whereClause + "，条件值："
					+ (whereArgs == null ? "[]" : Arrays.toString(whereArgs)));
		}
		return makePageQuery(transwhereClause, whereArgNames);
	}

	/**
	 * Same shape as the query script, but wrapped in PAGEQUERY/ENDPAGEQUERY and without an ORDER
	 * BY line.
	 */
	private ArrayList<String> makePageQuery(String whereClause,
			ArrayList<String> whereArgNames) {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		for (int i = 0; i < whereArgNames.size(); i++) {
			ls.add("  输入." + whereArgNames.get(i)
					+ "                 TYPEAS\t\ts_string");
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  PAGEQUERY");
		ls.add("    SELECT");
		for (int i = 0; i < fields.size(); i++) {
			WQLDataField field = fields.get(i);
			if (i > 0) {
				ls.add(",");
			}
			if (field.isExpand()) {
				if (field.isJoinfield()) {
					ls.add(field.getTablealias() + "." + field.getNamefield()
							+ " as " + field.getEnname());
				} else {
					ls.add("'' as " + field.getEnname());
				}
			} else {
				ls.add(WQLObject.tbalias + "." + field.getEnname());
			}
		}
		ls.add("    FROM " + tbname + " " + WQLObject.tbalias);
		Iterator<Entry<String, Map<String, Object>>> it = joinMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Map<String, Object>> entry = it.next();
			String alias = entry.getKey();
			Map<String, Object> mbMap = entry.getValue();
			String sourcefield = (String) mbMap.get("sourcefield");
			WQLModule mb = (WQLModule) mbMap.get("mb");
			if (mb.canJoin()) {
				ls.add("  LEFT JOIN " + mb.getDatasource() + " " + alias
						+ " ON " + WQLObject.tbalias + "." + sourcefield + "="
						+ alias + "." + mb.getValuefield());
				if (!"".equals(mb.getFilter().trim())) {
					WQLObject mbWO = WQLObject.getWQLObject(mb.getDatasource());
					ls.add(" AND ");
					ls.add(mbWO.transWhereclauseSQL(mb.getFilter(), alias));
				}
			}
		}
		if (!"".equals(whereClause)) {
			ls.add("    WHERE " + whereClause);
		}
		ls.add("    ENDSELECT");
		ls.add("  ENDPAGEQUERY");
		return ls;
	}

	/**
	 * Script for fetching rows by primary key. Each key column becomes an input typed with the
	 * column's own type, and the SELECT and joins match a query. The WHERE starts with 1=1 so
	 * every key condition can be added with a leading AND.
	 */
	private ArrayList<String> makeRetrieve() {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				ls.add("  输入." + xstr.getEnname().toUpperCase() + "\tTYPEAS\t\t"
						+ xstr.getType());
			}
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  QUERY");
		ls.add("    SELECT");
		for (int i = 0; i < fields.size(); i++) {
			WQLDataField field = fields.get(i);
			if (i > 0) {
				ls.add(",");
			}
			if (field.isExpand()) {
				if (field.isJoinfield()) {
					ls.add(field.getTablealias() + "." + field.getNamefield()
							+ " as " + field.getEnname());
				} else {
					ls.add("'' as " + field.getEnname());
				}
			} else {
				ls.add(WQLObject.tbalias + "." + field.getEnname());
			}
		}
		ls.add("    FROM " + tbname + " " + WQLObject.tbalias);
		Iterator<Entry<String, Map<String, Object>>> it = joinMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Map<String, Object>> entry = it.next();
			String alias = entry.getKey();
			Map<String, Object> mbMap = entry.getValue();
			String sourcefield = (String) mbMap.get("sourcefield");
			WQLModule mb = (WQLModule) mbMap.get("mb");
			if (mb.canJoin()) {
				ls.add("  LEFT JOIN " + mb.getDatasource() + " " + alias
						+ " ON " + WQLObject.tbalias + "." + sourcefield + "="
						+ alias + "." + mb.getValuefield());
				if (!"".equals(mb.getFilter().trim())) {
					WQLObject mbWO = WQLObject.getWQLObject(mb.getDatasource());
					ls.add(" AND ");
					ls.add(mbWO.transWhereclauseSQL(mb.getFilter(), alias));
				}
			}
		}
		ls.add("    WHERE 1=1");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				// Each key condition is split over two entries: the T0 prefix, then the column =
				// input comparison.
				ls.add(" AND " + WQLObject.tbalias + ".");
				ls.add(xstr.getEnname() + " = 输入." + xstr.getEnname() + " ");
			}
		}
		ls.add("    ENDSELECT");
		ls.add("  ENDQUERY");
		return ls;
	}

	/**
	 * Batch insert script. Input count is the number of rows, and every column is declared as an
	 * array input named column_ARR. The loop runs the INSERT once per row over all columns, with
	 * commas after all but the last column, so columns A, B, C give A , B , C.
	 */
	private ArrayList<String> makeWQLDataInsert() {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		ls.add("  输入.count\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("  输入明细." + xstr.getEnname().toUpperCase()
					+ "_ARR\tTYPEAS\t\t" + xstr.getType());
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  LOOP 输入.count");
		ls.add("    INSERT INTO " + tbname + " ( ");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add(xstr.getEnname());
			if (i < (cols.size() - 1)) {
				ls.add(",");
			}
		}
		ls.add("    ) VALUES (");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("    输入明细." + xstr.getEnname() + "_ARR ");
			if (i < (cols.size() - 1)) {
				ls.add(",");
			}
		}
		ls.add("    )");
		ls.add("    ENDINSERT");
		ls.add("  ENDLOOP");
		return ls;
	}

	/**
	 * Single-row insert script for the columns named by the map's keys; keys that match no column
	 * are skipped everywhere. The key set is walked three times: input declarations, column list,
	 * values list. An unchanged HashMap iterates in the same order each time, which keeps the
	 * three lists aligned. count places commas only between matched columns, so a skipped key
	 * leaves no stray comma.
	 */
	public ArrayList<String> makeValueMapInsert(HashMap values) {
		int count = 0;
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		// Keys are read as Strings through an unchecked iterator, so a non-String key fails with a
		// ClassCastException.
		Set keyset = values.keySet();
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String colname = it.next();
			XLSTableRow col = getCol(colname);
			if (col != null) {
				ls.add("  输入." + col.getEnname().toUpperCase() + " TYPEAS\t\t"
						+ col.getType());
			}
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("    INSERT INTO " + tbname + " ( ");
		count = 0;
		Iterator<String> it1 = keyset.iterator();
		while (it1.hasNext()) {
			String colname = it1.next();
			XLSTableRow col = getCol(colname);
			if (col != null) {
				if (count > 0) {
					ls.add(",");
				}
				ls.add(col.getEnname());
				count++;
			}
		}
		ls.add("    ) VALUES (");
		count = 0;
		Iterator<String> it2 = keyset.iterator();
		while (it2.hasNext()) {
			String colname = it2.next();
			XLSTableRow col = getCol(colname);
			if (col != null) {
				if (count > 0) {
					ls.add(",");
				}
				ls.add("  输入." + col.getEnname().toUpperCase());
				count++;
			}
		}
		ls.add("    )");
		ls.add("    ENDINSERT");
		return ls;
	}

	/**
	 * The where clause is translated to bare field names because the DELETE has no T0 alias. The
	 * placeholder check matches the query path.
	 */
	public ArrayList<String> makeDelete(String whereClause,
			String whereArgs[], ArrayList<String> whereArgNames)
			throws Exception {
		if (whereArgNames == null) {
			whereArgNames = new ArrayList<String>();
		}
		String transwhereClause = transWhereclauseSQL(whereClause, false,
				whereArgNames);
		if (whereArgNames.size() > (whereArgs == null ? 0 : whereArgs.length)) {
			throw new Exception("删除条件参数值不足，删除条件：" + whereClause + "，条件值："
					+ (whereArgs == null ? "[]" : Arrays.toString(whereArgs)));
		}
		return makeDelete(transwhereClause, whereArgNames);
	}

	/**
	 * Delete script: a DELETE on the table with the already translated where text, plus an
	 * s_string input per placeholder.
	 */
	private ArrayList<String> makeDelete(String whereClause,
			ArrayList<String> whereArgNames) {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		for (int i = 0; i < whereArgNames.size(); i++) {
			ls.add("  输入." + whereArgNames.get(i)
					+ "                 TYPEAS\t\ts_string");
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("    DELETE FROM " + tbname);
		ls.add("    WHERE " + whereClause);
		ls.add("    ENDDELETE");
		return ls;
	}

	/**
	 * Batch delete script keyed on primary-key columns only. Each key is an array input, and the
	 * loop deletes one row per index with the key conditions joined by AND. Keys K1 and K2 give K1
	 * = 输入明细.K1_ARR AND K2 = 输入明细.K2_ARR.
	 */
	private ArrayList<String> makeWQLDataDelete() {
		int count = 0;
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		ls.add("  输入.count\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				ls.add("  输入明细." + xstr.getEnname().toUpperCase()
						+ "_ARR\tTYPEAS\t\t" + xstr.getType());
			}
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  LOOP 输入.count");
		ls.add("    DELETE FROM " + tbname);
		ls.add("    WHERE ");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey() == false) {
				continue;
			}
			if (count > 0) {
				ls.add(" AND ");
			}
			ls.add(xstr.getEnname() + " = 输入明细." + xstr.getEnname()
					+ "_ARR ");
			count++;
		}
		ls.add("    ENDDELETE");
		ls.add("  ENDLOOP");
		return ls;
	}

	/**
	 * Batch update script. All columns are declared as array inputs; non-key columns form the SET
	 * list and key columns the WHERE, each indexed per loop pass. count is reset between the two
	 * lists so each gets its own separators.
	 */
	private ArrayList<String> makeWQLDataUpdate() {
		int count = 0;
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		ls.add("  输入.count\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("  输入明细." + xstr.getEnname().toUpperCase()
					+ "_ARR\tTYPEAS\t\t" + xstr.getType());
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  LOOP 输入.count");
		ls.add("    UPDATE " + tbname + " SET");
		count = 0;
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				continue;
			}
			if (count > 0) {
				ls.add(",");
			}
			ls.add(xstr.getEnname() + " = 输入明细." + xstr.getEnname() + "_ARR ");
			count++;
		}
		ls.add("    WHERE ");
		count = 0;
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				if (count > 0) {
					ls.add(" AND ");
				}
				ls.add(xstr.getEnname() + " = 输入明细." + xstr.getEnname()
						+ "_ARR ");
				count++;
			}
		}
		ls.add("    ENDUPDATE");
		ls.add("  ENDLOOP");
		return ls;
	}

	/**
	 * The where clause is translated without aliases, as for delete, and the map supplies the SET
	 * values.
	 */
	public ArrayList<String> makeValueMapUpdate(HashMap values,
			String whereClause, String whereArgs[],
			ArrayList<String> whereArgNames) throws Exception {
		if (whereArgNames == null) {
			whereArgNames = new ArrayList<String>();
		}
		String transwhereClause = transWhereclauseSQL(whereClause, false,
				whereArgNames);
		if (whereArgNames.size() > (whereArgs == null ? 0 : whereArgs.length)) {
			throw new Exception("更新条件参数值不足，更新条件：" + whereClause + "，条件值："
					+ (whereArgs == null ? "[]" : Arrays.toString(whereArgs)));
		}
		return makeValueMapUpdate(values, transwhereClause, whereArgNames);
	}

	/**
	 * Inputs are the matched map columns followed by the where placeholders. The SET list walks
	 * the key set in the same order as the declarations, and unmatched keys are skipped in both.
	 */
	private ArrayList<String> makeValueMapUpdate(HashMap values,
			String whereClause, ArrayList<String> whereArgNames) {
		int count = 0;
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		Set keyset = values.keySet();
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String colname = it.next();
			XLSTableRow col = getCol(colname);
			if (col != null) {
				ls.add("  输入." + col.getEnname().toUpperCase() + " TYPEAS\t\t"
						+ col.getType());
			}
		}
		for (int i = 0; i < whereArgNames.size(); i++) {
			ls.add("  输入." + whereArgNames.get(i)
					+ "                 TYPEAS\t\ts_string");
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("    UPDATE " + tbname + " SET");
		count = 0;
		Iterator<String> it1 = keyset.iterator();
		while (it1.hasNext()) {
			String colname = it1.next();
			XLSTableRow col = getCol(colname);
			if (col != null) {
				if (count > 0) {
					ls.add(",");
				}
				ls.add(col.getEnname() + " = 输入." + col.getEnname().toUpperCase());
				count++;
			}
		}
		ls.add("    WHERE " + whereClause);
		ls.add("    ENDUPDATE");
		return ls;
	}

	/**
	 * One script for a mixed save. Three loops run in the order insert, update, delete, each
	 * driven by its own count input. Column arrays carry an INSERT_, UPDATE_ or DELETE_ prefix so
	 * the three row sets stay apart. The delete loop declares and uses key columns only; the
	 * update loop sets non-key columns and matches on key columns.
	 */
	private ArrayList<String> makeUpdateAll() {
		int count = 0;
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("[交易说明]");
		ls.add("[数据库]");
		ls.add("[IO定义]");
		ls.add("  输入.insertcount\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("  输入明细.INSERT_" + xstr.getEnname().toUpperCase()
					+ "_ARR\tTYPEAS\t\t" + xstr.getType());
		}
		ls.add("  输入.updatecount\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("  输入明细.UPDATE_" + xstr.getEnname().toUpperCase()
					+ "_ARR\tTYPEAS\t\t" + xstr.getType());
		}
		ls.add("  输入.deletecount\t\t\t\t\t\tTYPEAS\t\tn_int");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				ls.add("  输入明细.DELETE_" + xstr.getEnname().toUpperCase()
						+ "_ARR\tTYPEAS\t\t" + xstr.getType());
			}
		}
		ls.add("[临时表]");
		ls.add("[临时变量]");
		ls.add("[业务过程]");
		ls.add("  LOOP 输入.insertcount");
		ls.add("    INSERT INTO " + tbname + " ( ");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add(xstr.getEnname());
			if (i < (cols.size() - 1)) {
				ls.add(",");
			}
		}
		ls.add("    ) VALUES (");
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			ls.add("    输入明细.INSERT_" + xstr.getEnname() + "_ARR ");
			if (i < (cols.size() - 1)) {
				ls.add(",");
			}
		}
		ls.add("    )");
		ls.add("    ENDINSERT");
		ls.add("  ENDLOOP");
		ls.add("  LOOP 输入.updatecount");
		ls.add("    UPDATE " + tbname + " SET");
		count = 0;
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (!xstr.isPrimaryKey()) {
				if (count > 0) {
					ls.add(",");
				}
				ls.add(xstr.getEnname() + " = 输入明细.UPDATE_"
						+ xstr.getEnname() + "_ARR ");
				count++;
			}
		}
		ls.add("    WHERE ");
		count = 0;
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				if (count > 0) {
					ls.add(" AND ");
				}
				ls.add(xstr.getEnname() + " = 输入明细.UPDATE_"
						+ xstr.getEnname() + "_ARR ");
				count++;
			}
		}
		ls.add("    ENDUPDATE");
		ls.add("  ENDLOOP");
		ls.add("  LOOP 输入.deletecount");
		ls.add("    DELETE FROM " + tbname);
		ls.add("    WHERE ");
		count = 0;
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			if (xstr.isPrimaryKey()) {
				if (count > 0) {
					ls.add(" AND ");
				}
				ls.add(xstr.getEnname() + " = 输入明细.DELETE_"
						+ xstr.getEnname() + "_ARR ");
				count++;
			}
		}
		ls.add("    ENDDELETE");
		ls.add("  ENDLOOP");
		return ls;
	}

	/**
	 * Builds a new instance on every call from the column rows registered in WQLCore.tableMap
	 * under the upper-cased name. Returns null when the name is not registered, which is logged at
	 * info level. Also returns null when anything throws, for example on a null name; no exception
	 * reaches the caller.
	 */
	public static WQLObject getWQLObject(String tbname) {
		WQLObject wqlObject = null;
		try {
			tbname = tbname.toUpperCase();
			if (WQLCore.tableMap.containsKey(tbname)) {
				ArrayList<XLSTableRow> cols = WQLCore.tableMap.get(tbname);
				wqlObject = new WQLObject(tbname, cols);
			} else {
				logger.info("WQLObject[" + tbname + "]不存在！");
			}
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
		}
		return wqlObject;
	}

	public boolean existCol(String colname) {
		XLSTableRow row = getCol(colname);
		if (row == null) {
			return false;
		}
		return true;
	}

	/**
	 * Matches only real columns, not expanded fields. The argument is upper-cased and one pair of
	 * enclosing brackets is stripped, so [deptid] becomes DEPTID. It is then compared exactly with
	 * each enname, so only ennames stored upper-case can match. Linear scan, first match wins,
	 * null if none.
	 */
	public XLSTableRow getCol(String colname) {
		colname = colname.toUpperCase();
		if (colname.startsWith("[") && colname.endsWith("]")) {
			colname = colname.substring(1, colname.lastIndexOf("]"));
		}
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow row = cols.get(i);
			if (colname.equals(row.getEnname())) {
				return row;
			}
		}
		return null;
	}

	public boolean existField(String fieldname) {
		WQLDataField field = getField(fieldname);
		if (field == null) {
			return false;
		}
		return true;
	}

	/**
	 * Looks up both base and expanded fields through fieldMap. A null name is treated as empty,
	 * and brackets are stripped as in getCol, so [deptidname] finds DEPTIDNAME.
	 */
	public WQLDataField getField(String fieldname) {
		if (fieldname == null) {
			fieldname = "";
		}
		fieldname = fieldname.toUpperCase();
		if (fieldname.startsWith("[") && fieldname.endsWith("]")) {
			fieldname = fieldname.substring(1, fieldname.lastIndexOf("]"));
		}
		return fieldMap.get(fieldname);
	}

	/**
	 * Runs a SELECT. makeQuery fills whereArgNames, the script goes into a new WO named Q plus the
	 * table name, and init is called before parameters are added. Then whereArgs[i] is bound to
	 * wherearg i; makeQuery has already ensured that enough values exist. Any exception, including
	 * too few values, comes back as a failed ResultBean holding one ErrorBean with the message,
	 * not as a thrown exception.
	 */
	public ResultBean query(String whereClause, String whereArgs[],
			String orderby, ConnectBean conb) {
		ResultBean resultBean = new ResultBean();
		try {
			ArrayList<String> whereArgNames = new ArrayList<String>();
			ArrayList<String> ls = makeQuery(whereClause, whereArgs, orderby,
					whereArgNames);

			this.wo = new WO("Q" + tbname.toUpperCase(), ls);
			this.wo.wp.init();

			for (int i = 0; i < whereArgNames.size(); i++) {
				this.wo.addParam(whereArgNames.get(i), whereArgs[i]);
			}

			ResultBean rb = this.wo.process(conb);
			// On success the first result set is rewritten in place for expanded fields before it
			// is returned. On failure only the engine's info and status are copied.
			if (rb.isSuccess()) {
				ArrayList list = rb.getResultSet(0);
				for (int i = 0; i < list.size(); i++) {
					BasicDynaBean row = (BasicDynaBean) list.get(i);
					for (int j = 0; j < fields.size(); j++) {
						WQLDataField field = fields.get(j);
						// For an expanded field, the source value is read under the lower-cased
						// source column name and trimmed. Non-join fields always get their name
						// from id2name. Join fields already hold the joined name unless the value
						// contains a comma: the equality join cannot match a list such as 3,7, so
						// those are also resolved by id2name.
						if (field.isExpand()) {
							String sourcefield = field.getSourcefield()
									.toLowerCase();
							WQLModule wm = WQLModule.getWQLModule(field
									.getModule());
							String sourcefieldvalue = uString.getSQLFieldValue(
									row.get(sourcefield)).trim();
							if (field.isJoinfield() == false) {
								String value = wm.id2name(sourcefieldvalue,
										field.getNamefield(), conb);
								row.set(field.getEnname().toLowerCase(), value);
							} else {
								if (sourcefieldvalue.indexOf(",") > -1) {
									String value = wm.id2name(
											sourcefieldvalue,
											field.getNamefield(), conb);
									row.set(field.getEnname().toLowerCase(),
											value);
								}
							}
						}
					}
				}
				resultBean.addResultSet(list);
			}
			// Dump, error, trace and status are copied even when the engine failed, so callers see
			// its messages.
			resultBean.setInfoDump(rb.getInfoDump());
			resultBean.setInfoError(rb.getInfoError());
			resultBean.setInfoTrace(rb.getInfoTrace());
			resultBean.setSucess(rb.getSucess());
			return resultBean;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			resultBean.setSucess(0);
			resultBean.setInfoError(ALInfoError);
		}
		return resultBean;
	}

	/**
	 * Convenience overload with no values. Any ? in the where text then makes the value check
	 * fail, and a failed result is returned.
	 */
	public ResultBean query(String whereClause, String orderby, ConnectBean conb) {
		return query(whereClause, null, orderby, conb);
	}

	/**
	 * Reads paging from the request parameters rows and page, where page counts from 1. With
	 * rows=20 and page=3 the start record is (3-1)*20 = 40 and 20 records are requested. A
	 * non-numeric value throws NumberFormatException, which is caught and returned as a failed
	 * result.
	 */
	public ResultBean pagequery(String whereClause, String whereArgs[],
			String orderby, HttpServletRequest request, ConnectBean conb) {
		ResultBean resultBean = new ResultBean();
		try {
			int nPageRecordNum = -1;
			int nPageStart = -1;
			String strRows = request.getParameter("rows");
			String strPage = request.getParameter("page");
			if (strRows != null && !"".equals(strRows.trim())) {
				nPageRecordNum = Integer.parseInt(strRows);
			}
			if (strPage != null && !"".equals(strPage.trim())) {
				nPageStart = Integer.parseInt(strPage) - 1;
			}

			// A sort named in the request replaces the caller's order-by only if isFieldOrderby
			// accepts it. Otherwise the caller's order-by stays and the rejection is logged.
			String orderbyfield = request.getParameter("orderbyfield");
			if (orderbyfield != null && !"".equals(orderbyfield.trim())) {
				if (isFieldOrderby(orderbyfield)) {
					orderby = orderbyfield;
				} else {
					logger.errorWithNoException("数据表【" + tbname + "】排序字段【"
							+ orderbyfield + "】不存在！");
				}
			}
			resultBean = pagequery(whereClause, whereArgs, orderby, nPageStart
					* nPageRecordNum, nPageRecordNum, conb);
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			resultBean.setSucess(0);
			resultBean.setInfoError(ALInfoError);
		}
		return resultBean;
	}

	public ResultBean pagequery(String whereClause, String orderby,
			HttpServletRequest request, ConnectBean conb) {
		return pagequery(whereClause, null, orderby, request, conb);
	}

	/**
	 * Paged SELECT. The script comes from makePageQuery. Page start, page size and the order-by,
	 * translated to bare names with expanded fields sorting by their source column, are set on the
	 * WO before the where values are bound.
	 */
	public ResultBean pagequery(String whereClause, String whereArgs[],
			String orderby, int startrecord, int pagerecord, ConnectBean conb) {
		ResultBean resultBean = new ResultBean();
		try {
			ArrayList<String> whereArgNames = new ArrayList<String>();
			ArrayList<String> ls = makePageQuery(whereClause, whereArgs,
					orderby, whereArgNames);
			this.wo = new WO("Q" + tbname.toUpperCase(), ls);
			this.wo.wp.init();

			this.wo.setPage_PageStart(startrecord);
			this.wo.setPage_PageRecordNum(pagerecord);
			this.wo.setPage_OrderByField(transOrderbySQL(orderby, false));
			for (int i = 0; i < whereArgNames.size(); i++) {
				this.wo.addParam(whereArgNames.get(i), whereArgs[i]);
			}

			ResultBean rb = this.wo.process(conb);
			if (rb.isSuccess()) {
				ArrayList list = rb.getResultSet(0);
				for (int i = 0; i < list.size(); i++) {
					BasicDynaBean row = (BasicDynaBean) list.get(i);
					for (int j = 0; j < fields.size(); j++) {
						WQLDataField field = fields.get(j);
						if (field.isExpand()) {
							String sourcefield = field.getSourcefield()
									.toLowerCase();
							WQLModule wm = WQLModule.getWQLModule(field
									.getModule());
							String sourcefieldvalue = uString.getSQLFieldValue(
									row.get(sourcefield)).trim();
							if (field.isJoinfield() == false) {
								String value = wm.id2name(sourcefieldvalue,
										field.getNamefield(), conb);
								row.set(field.getEnname().toLowerCase(), value);
							} else {
								if (sourcefieldvalue.indexOf(",") > -1) {
									String value = wm.id2name(
											sourcefieldvalue,
											field.getNamefield(), conb);
									row.set(field.getEnname().toLowerCase(),
											value);
								}
							}
						}
					}
				}
				resultBean.addResultSet(list);
				// Any second result set from the engine is passed on unchanged after the rewritten
				// first set.
				if (rb.getResultCount() > 1) {
					resultBean.addResultSet(rb.getResultSet(1));
				}
			}
			resultBean.setInfoDump(rb.getInfoDump());
			resultBean.setInfoError(rb.getInfoError());
			resultBean.setInfoTrace(rb.getInfoTrace());
			resultBean.setSucess(rb.getSucess());
			return resultBean;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			resultBean.setSucess(0);
			resultBean.setInfoError(ALInfoError);
		}
		return resultBean;
	}

	public ResultBean pagequery(String whereClause, String orderby,
			int startrecord, int pagerecord, ConnectBean conb) {
		return pagequery(whereClause, null, orderby, startrecord, pagerecord,
				conb);
	}

	/**
	 * Fetches by primary key. Each key column's value is taken from wd by enname and bound under
	 * the same name, and the expanded-name pass then runs as in query.
	 */
	public ResultBean retrieve(WQLData wd, ConnectBean conb) {
		ResultBean resultBean = new ResultBean();
		try {
			ArrayList<String> ls = makeRetrieve();
			this.wo = new WO("Q" + tbname.toUpperCase(), ls);
			this.wo.wp.init();

			for (int i = 0; i < cols.size(); i++) {
				XLSTableRow xstr = cols.get(i);
				if (xstr.isPrimaryKey()) {
					String colname = xstr.getEnname();
					String value = wd.getValue(colname);
					this.wo.addParam(colname, value);
				}
			}

			ResultBean rb = this.wo.process(conb);
			if (rb.isSuccess()) {
				ArrayList list = rb.getResultSet(0);
				for (int i = 0; i < list.size(); i++) {
					BasicDynaBean row = (BasicDynaBean) list.get(i);
					for (int j = 0; j < fields.size(); j++) {
						WQLDataField field = fields.get(j);
						if (field.isExpand()) {
							String sourcefield = field.getSourcefield()
									.toLowerCase();
							WQLModule wm = WQLModule.getWQLModule(field
									.getModule());
							String sourcefieldvalue = uString.getSQLFieldValue(
									row.get(sourcefield)).trim();
							if (field.isJoinfield() == false) {
								String value = wm.id2name(sourcefieldvalue,
										field.getNamefield(), conb);
								row.set(field.getEnname().toLowerCase(), value);
							} else {
								if (sourcefieldvalue.indexOf(",") > -1) {
									String value = wm.id2name(
											sourcefieldvalue,
											field.getNamefield(), conb);
									row.set(field.getEnname().toLowerCase(),
											value);
								}
							}
						}
					}
				}
				resultBean.addResultSet(list);
			}
			resultBean.setInfoDump(rb.getInfoDump());
			resultBean.setInfoError(rb.getInfoError());
			resultBean.setInfoTrace(rb.getInfoTrace());
			resultBean.setSucess(rb.getSucess());
			return resultBean;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			resultBean.setSucess(0);
			resultBean.setInfoError(ALInfoError);
		}
		return resultBean;
	}

	/**
	 * Batch insert. count is wd.getRowCount(), and each column's value list becomes a String array
	 * bound as column_ARR after transValue fills defaults for blanks. Columns for which wd returns
	 * null get no parameter. Entries are cast to String, so a non-String entry fails and is
	 * returned as a failed result.
	 */
	public ResultBean insert(WQLData wd, ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> ls = makeWQLDataInsert();
			// Write operations use a WO named U plus the table name; reads use Q.
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();
			this.wo.addParam("count", Integer.toString(wd.getRowCount()));

			for (int i = 0; i < cols.size(); i++) {
				XLSTableRow xstr = cols.get(i);
				String colname = xstr.getEnname();
				ArrayList<Object> datas = wd.getValues(colname);
				if (datas != null) {
					String dataarr[] = new String[datas.size()];
					for (int j = 0; j < datas.size(); j++) {
						String str = (String) datas.get(j);
						str = transValue(xstr, str);
						dataarr[j] = str;
					}
					this.wo.addParam(colname + "_ARR", dataarr);
				}
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	/**
	 * Single-row insert from a column-to-value map. Keys matching no column are left out of both
	 * script and parameters, and matched values pass through transValue.
	 */
	public ResultBean insert(HashMap values, ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> ls = makeValueMapInsert(values);
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();

			Set keyset = values.keySet();
			Iterator<String> it = keyset.iterator();
			while (it.hasNext()) {
				String colname = it.next();
				String value = (String) values.get(colname);
				XLSTableRow col = getCol(colname);
				if (col != null) {
					value = transValue(col, value);
					// Bound under the upper-cased enname, the same name makeValueMapInsert
					// declared as the input.
					this.wo.addParam(col.getEnname().toUpperCase(), value);
				}
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	/**
	 * Deletes by translated where text, binding whereArgs in placeholder order; errors come back
	 * as a failed result.
	 */
	public ResultBean delete(String whereClause, String whereArgs[],
			ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> whereArgNames = new ArrayList<String>();
			ArrayList<String> ls = makeDelete(whereClause, whereArgs,
					whereArgNames);
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();
			for (int i = 0; i < whereArgNames.size(); i++) {
				this.wo.addParam(whereArgNames.get(i), whereArgs[i]);
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	public ResultBean delete(String whereClause, ConnectBean conb) {
		return delete(whereClause, null, conb);
	}

	/**
	 * Batch delete by key arrays. Unlike insert and update, the key values are bound as given,
	 * without transValue.
	 */
	public ResultBean delete(WQLData wd, ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> ls = makeWQLDataDelete();
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();
			this.wo.addParam("count", Integer.toString(wd.getRowCount()));

			for (int i = 0; i < cols.size(); i++) {
				XLSTableRow xstr = cols.get(i);
				if (xstr.isPrimaryKey()) {
					String colname = xstr.getEnname();
					ArrayList<Object> datas = wd.getValues(colname);
					if (datas != null) {
						String dataarr[] = new String[datas.size()];
						for (int j = 0; j < datas.size(); j++) {
							String str = (String) datas.get(j);
							dataarr[j] = str;
						}
						this.wo.addParam(colname + "_ARR", dataarr);
					}
				}
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	/**
	 * Batch update. Every column's values, with defaults filled by transValue, are bound as
	 * column_ARR, and count is the row count. The script uses non-key arrays for SET and key
	 * arrays for WHERE.
	 */
	public ResultBean update(WQLData wd, ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> ls = makeWQLDataUpdate();
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();
			this.wo.addParam("count", Integer.toString(wd.getRowCount()));

			for (int i = 0; i < cols.size(); i++) {
				XLSTableRow xstr = cols.get(i);
				String colname = xstr.getEnname();
				ArrayList<Object> datas = wd.getValues(colname);
				if (datas != null) {
					String dataarr[] = new String[datas.size()];
					for (int j = 0; j < datas.size(); j++) {
						String str = (String) datas.get(j);
						str = transValue(xstr, str);
						dataarr[j] = str;
					}
					this.wo.addParam(colname + "_ARR", dataarr);
				}
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	/**
	 * Binds the matched map values first, then the where values in placeholder order, matching the
	 * declarations in makeValueMapUpdate.
	 */
	public ResultBean update(HashMap values, String whereClause,
			String whereArgs[], ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> whereArgNames = new ArrayList<String>();
			ArrayList<String> ls = makeValueMapUpdate(values, whereClause,
					whereArgs, whereArgNames);
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();

			Set keyset = values.keySet();
			Iterator<String> it = keyset.iterator();
			while (it.hasNext()) {
				String colname = it.next();
				String value = (String) values.get(colname);
				XLSTableRow col = getCol(colname);
				if (col != null) {
					value = transValue(col, value);
					this.wo.addParam(col.getEnname().toUpperCase(), value);
				}
			}
			for (int i = 0; i < whereArgNames.size(); i++) {
				this.wo.addParam(whereArgNames.get(i), whereArgs[i]);
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	public ResultBean update(HashMap values, String whereClause, ConnectBean conb) {
		return update(values, whereClause, null, conb);
	}

	/**
	 * Binds the three marked row counts from wd. For each column it binds separate INSERT_ and
	 * UPDATE_ arrays, and DELETE_ arrays for key columns only, matching the script. All three sets
	 * pass through transValue.
	 */
	public ResultBean updateAll(WQLData wd, ConnectBean conb) {
		ResultBean rb;
		try {
			ArrayList<String> ls = makeUpdateAll();
			this.wo = new WO("U" + tbname.toUpperCase(), ls);
			this.wo.wp.init();
			this.wo.addParam("insertcount", Integer.toString(wd
					.getInsertMarkRowCount()));
			this.wo.addParam("updatecount", Integer.toString(wd
					.getUpdateMarkRowCount()));
			this.wo.addParam("deletecount", Integer.toString(wd
					.getDeleteMarkRowCount()));

			for (int i = 0; i < cols.size(); i++) {
				XLSTableRow xstr = cols.get(i);
				String colname = xstr.getEnname();
				ArrayList<Object> insertdatas = wd.getInsertMarkValues(colname);
				ArrayList<Object> updatedatas = wd.getUpdateMarkValues(colname);
				ArrayList<Object> deletedatas = wd.getDeleteMarkValues(colname);

				if (insertdatas != null) {
					String dataarr[] = new String[insertdatas.size()];
					for (int j = 0; j < insertdatas.size(); j++) {
						String str = (String) insertdatas.get(j);
						str = transValue(xstr, str);
						dataarr[j] = str;
					}
					this.wo.addParam("INSERT_" + colname + "_ARR", dataarr);
				}
				if (updatedatas != null) {
					String dataarr[] = new String[updatedatas.size()];
					for (int j = 0; j < updatedatas.size(); j++) {
						String str = (String) updatedatas.get(j);
						str = transValue(xstr, str);
						dataarr[j] = str;
					}
					this.wo.addParam("UPDATE_" + colname + "_ARR", dataarr);
				}
				if (xstr.isPrimaryKey()) {
					if (deletedatas != null) {
						String dataarr[] = new String[deletedatas.size()];
						for (int j = 0; j < deletedatas.size(); j++) {
							String str = (String) deletedatas.get(j);
							str = transValue(xstr, str);
							dataarr[j] = str;
						}
						this.wo.addParam("DELETE_" + colname + "_ARR", dataarr);
					}
				}
			}
			rb = this.wo.process(conb);
			return rb;
		} catch (Exception e) {
			logger.errorWithNoException(e.getMessage());
			e.printStackTrace();
			ArrayList<ErrorBean> ALInfoError = new ArrayList<ErrorBean>();
			ErrorBean err = new ErrorBean();
			err.setCode("");
			err.setDescription(e.getMessage());
			ALInfoError.add(err);
			rb = new ResultBean();
			rb.setSucess(0);
			rb.setInfoError(ALInfoError);
		}
		return rb;
	}

	/**
	 * Collects the lower-cased ennames of columns whose param text contains PK in any case, so a
	 * param of pk,notnull qualifies and a null param counts as none. It reads param directly, not
	 * isPrimaryKey.
	 */
	public ArrayList<String> getPrimaryKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < cols.size(); i++) {
			XLSTableRow xstr = cols.get(i);
			String param = xstr.getParam();
			if (param == null) {
				param = "";
			} else {
				param = param.toUpperCase();
			}
			if (param.indexOf("PK") > -1) {
				keys.add(xstr.getEnname().toLowerCase());
			}
		}
		return keys;
	}

	/**
	 * Read-only view of the column rows.
	 */
	public List<XLSTableRow> getCols() {
		return Collections.unmodifiableList(cols);
	}

	public List<WQLDataField> getFields() {
		return Collections.unmodifiableList(fields);
	}

	/**
	 * Returned directly rather than wrapped, so a caller's changes affect later getField lookups.
	 */
	public Map<String, WQLDataField> getFieldMap() {
		return fieldMap;
	}

	public String getTbname() {
		return tbname;
	}

	/**
	 * Changes only the name used in later scripts and WO names; the fields and joins built by the
	 * constructor stay as they are.
	 */
	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	/**
	 * Rewrites a module filter for use in a JOIN. Tokens that name a field of this object become
	 * alias.enname; others are copied, and each token is followed by a space. It is called on the
	 * module's datasource object, so filter fields resolve against that table; STATUS = 1 with
	 * alias T2 gives T2.STATUS = 1 when STATUS is a field.
	 */
	protected String transWhereclauseSQL(String specification, String alias) {
		StringBuffer sql = new StringBuffer();
		if (specification != null && specification.length() > 0) {
			String[] arr = WQLFun.splitSQL2Array(specification);
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];
				if (existField(str)) {
					WQLDataField field = getField(str);
					sql.append(alias).append(".").append(field.getEnname());
				} else {
					sql.append(str);
				}
				sql.append(" ");
			}
		}
		return sql.toString();
	}

	/**
	 * Variant whose placeholder names are discarded.
	 */
	protected String transWhereclauseSQL(String sql, boolean isfullname) {
		return transWhereclauseSQL(sql, isfullname, null);
	}

	/**
	 * Core where-clause rewrite. whereArgNames is cleared first, so numbering starts at wherearg0
	 * for every clause. Field tokens go through transFieldName: T0.col, or alias.namefield, with
	 * isfullname, otherwise the bare enname. Each ? becomes 输入.wherearg<n> in order of appearance.
	 * Other tokens are copied, and each token is followed by a space.
	 */
	private String transWhereclauseSQL(String sql, boolean isfullname,
			ArrayList<String> whereArgNames) {
		if (whereArgNames == null) {
			whereArgNames = new ArrayList<String>();
		} else {
			whereArgNames.clear();
		}

		StringBuffer transsql = new StringBuffer();
		if (sql != null && sql.length() > 0) {
			String[] arr = WQLFun.splitSQL2Array(sql);
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];
				if (existField(str)) {
					transsql.append(transFieldName(str, isfullname));
				} else {
					// each "?" placeholder becomes a named input parameter
					if ("?".equals(str)) {
						String whereargname = "wherearg"
								+ whereArgNames.size();
						str = "输入." + whereargname;
						whereArgNames.add(whereargname);
					}
					transsql.append(str);
				}
				transsql.append(" ");
			}
		}
		return transsql.toString();
	}

	/**
	 * Rewrites order-by text like the where clause, but maps an expanded field to its source
	 * column first. Sorting on DEPTIDNAME therefore becomes T0.DEPTID with full names, or DEPTID
	 * without. Words like DESC and commas are copied.
	 */
	protected String transOrderbySQL(String sql, boolean isfullname) {
		StringBuffer transsql = new StringBuffer();
		if (sql != null && sql.length() > 0) {
			String[] arr = WQLFun.splitSQL2Array(sql);
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i];
				if (existField(str)) {
					WQLDataField field = getField(str);
					if (field.isExpand()) {
						str = field.getSourcefield();
					}
					transsql.append(transFieldName(str, isfullname));
				} else {
					transsql.append(str);
				}
				transsql.append(" ");
			}
		}
		return transsql.toString();
	}

	/**
	 * Validates a request-supplied order-by. Every comma-separated item must be one known field
	 * name, optionally followed by ASC or DESC in any case. NAME desc, CODE passes; NAME DESC
	 * NULLS fails on its three words, and any unknown field fails.
	 */
	private boolean isFieldOrderby(String orderby) {
		String[] items = orderby.split(",");
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].trim().split("\\s+");
			if (parts.length > 2 || !existField(parts[0])) {
				return false;
			}
			if (parts.length == 2 && !"ASC".equalsIgnoreCase(parts[1])
					&& !"DESC".equalsIgnoreCase(parts[1])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With isfullname, base fields give T0.enname and expanded fields give alias.namefield, so
	 * DEPTIDNAME on T1 with name column NAME gives T1.NAME. Without it the plain enname is
	 * returned. An unknown name is logged and yields an empty string.
	 */
	private String transFieldName(String fieldname, boolean isfullname) {
		WQLDataField field = getField(fieldname);
		if (field != null) {
			if (isfullname) {
				return field.getTablealias() + "." + (field.isExpand() ? field.getNamefield() : field.getEnname());
			} else {
				return field.getEnname();
			}
		} else {
			logger.errorWithNoException("数据表【" + tbname + "】字段【" + fieldname
					+ "】不存在！");
			return "";
		}
	}

	/**
	 * Fills blank input. A null or empty value becomes the column's default when its isnull flag
	 * is N, and an empty string otherwise; non-blank values pass through unchanged. Empty input on
	 * a column with isnull N and default 0 gives 0.
	 */
	private String transValue(XLSTableRow xstr, String value) {
		if (value == null || "".equals(value)) {
			String defaultvalue = "";
			if ("N".equalsIgnoreCase(xstr.getIsnull())) {
				defaultvalue = xstr.getDefaultvalue();
			}
			if (xstr.isString()) {
				value = defaultvalue;
			} else if (xstr.isNumber()) {
				value = defaultvalue;
			} else {
				value = defaultvalue;
			}
		}
		return value;
	}

}
