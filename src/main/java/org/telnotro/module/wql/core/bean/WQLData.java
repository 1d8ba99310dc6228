/*
 * Holds a result set in memory as one value list per column, keyed by upper-case column name, with
 * an extra SYSCOL column at index 0 that stores a state mark for each row. Rows come from bean
 * lists through populate or are appended by insert. A cursor, currentPos, moved by first, next,
 * previous and last, picks the row that getValue, setValue and the mark setters act on. The marks
 * let callers collect a column's values for inserted, updated or deleted rows, and toJSON walks
 * every row through the cursor.
 */
package org.telnotro.module.wql.core.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.telnotro.WDK;
import org.telnotro.core.util.uString;

/**
 * WQLData 数据集类
 *
 */
public class WQLData {

	/**
	 * Table definition; when set, its table name takes priority in toJSON.
	 */
	private WQLObject wo;
	private String tbname; // 数据集名称
	/**
	 * All lists are parallel: position n in every list belongs to row n, including the SYSCOL mark
	 * list.
	 */
	private HashMap<String, ArrayList<Object>> coldata; // 数据<列名,当前列数据>
	/**
	 * Index 0 is always the SYSCOL field when columns exist, so data columns are numbered from 1
	 * to colCount.
	 */
	private ArrayList<WQLDataField> cols; // 列结构信息
	private int currentPage = 1;// 当前页 默认第一页
	/**
	 * -1 means before the first row, so that the first call to next lands on row 0.
	 */
	private int currentPos; // 当前行,默认为0
	/**
	 * Set by populate only while still zero, so a value set earlier through setTotalCount survives
	 * loading.
	 */
	private int totalCount;// 总数据量,非当前页加载的
	private int rowCount; // 当前页的数据行数
	/**
	 * Counts data columns only; SYSCOL is not included.
	 */
	private int colCount; // 列总数
	/**
	 * Row limit checked in populate.
	 */
	private int MAX_SIZE = 1000000; // 1M

	/**
	 * Row marks kept in SYSCOL: loaded unchanged, inserted, deleted and updated.
	 */
	public static final String _ORIGINAL = "0";
	public static final String _INSERT = "1";
	public static final String _DELETE = "2";
	public static final String _UPDATE = "3";
	private static final String SYSCOL = "SYSCOL";

	/**
	 * 初始化 WQLData
	 */
	private void init() {
		this.tbname = "";
		this.coldata = new HashMap<String, ArrayList<Object>>();
		this.cols = new ArrayList<WQLDataField>();
	}

	public WQLData() {
		init();
		// Registers the mark list but adds no column to cols, so colCount stays 0.
		this.coldata.put(SYSCOL, new ArrayList<Object>());
	}

	/**
	 * Takes the column layout from the first bean's properties; an empty list leaves the dataset
	 * with no columns and no rows.
	 */
	public WQLData(ArrayList<BasicDynaBean> list) throws Exception {
		init();
		if (list.size() > 0) {
			BasicDynaBean row = list.get(0);
			DynaProperty props[] = row.getDynaClass().getDynaProperties(); // 列信息
			this.colCount = props.length;
			// One list more than the column count, so that slot 0 can hold the SYSCOL marks.
			ArrayList<Object> values[] = new ArrayList[this.colCount + 1];

			for (int i = 0; i <= this.colCount; i++)
				values[i] = new ArrayList<Object>();

			WQLDataField cli = new WQLDataField(SYSCOL);
			this.cols.add(cli);
			this.coldata.put(SYSCOL, values[0]);
			for (int i = 1; i <= props.length; i++) {
				DynaProperty prop = props[i - 1];
				String name = prop.getName().toUpperCase();
				cli = new WQLDataField(name);
				this.cols.add(cli);
				this.coldata.put(name, values[i]);
			}
		}
		// Loads the rows into the lists that were just created.
		populate(list);
	}

	/**
	 * <p>
	 * 该构造加载的是没有行数据的列结构
	 * </p>
	 * 
	 * @param wo
	 * @throws Exception
	 */
	public WQLData(WQLObject wo) throws Exception {
		init();
		this.wo = wo;
		this.colCount = this.wo.getFields().size();
		ArrayList<Object> values[] = new ArrayList[this.colCount + 1];
		this.tbname = this.wo.getTbname();

		for (int i = 0; i <= this.colCount; i++)
			values[i] = new ArrayList<Object>();

		WQLDataField cli = new WQLDataField(SYSCOL);
		this.cols.add(cli);
		this.coldata.put(SYSCOL, values[0]);
		for (int i = 1; i <= this.colCount; i++) {
			WQLDataField field = this.wo.getFields().get(i - 1);
			String name = field.getEnname().toUpperCase();
			cli = field;
			this.cols.add(cli);
			this.coldata.put(name, values[i]);
		}
		this.rowCount = 0;
		this.currentPos = -1;
	}

	/**
	 * 数据赋值
	 * 
	 * @param list
	 * @throws Exception
	 */
	public void populate(ArrayList<BasicDynaBean> list) throws Exception {
		// Kept outside the try so it holds the last column read when an exception is thrown.
		String name = "";
		try {
			int size = 0;
			for (int j = 0; j < list.size(); j++) {
				BasicDynaBean row = list.get(j);
				ArrayList<Object> values = this.coldata.get(SYSCOL);
				values.add(_ORIGINAL); // 初始化默认为0
				for (int i = 1; i <= this.colCount; i++) {
					name = this.cols.get(i).getEnname();
					values = this.coldata.get(name.toUpperCase());
					String stringvalue = uString.getSQLFieldValue(row.get(name.toLowerCase())).trim();
					values.add(stringvalue);
				}
				size++;
				if (size > MAX_SIZE)
					break;
			}
			this.rowCount = size;
			if (this.totalCount == 0)
				this.totalCount = size;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	public String getTbname() {
		return tbname;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	public HashMap<String, ArrayList<Object>> getColdata() {
		return coldata;
	}

	public void setColdata(HashMap<String, ArrayList<Object>> coldata) {
		this.coldata = coldata;
	}

	public ArrayList<WQLDataField> getCols() {
		return cols;
	}

	public void setCols(ArrayList<WQLDataField> cols) {
		this.cols = cols;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}

	/**
	 * Empties every column list, SYSCOL included, but keeps the column layout and totalCount.
	 */
	public void clear() {
		if (this.rowCount > 0) {
			for (int i = 0; i <= this.colCount; i++) {
				String columnName = this.cols.get(i).getEnname().toUpperCase();
				ArrayList currentCol = this.coldata.get(columnName);
				currentCol.clear();
			}
		}
		this.rowCount = 0;
		this.currentPos = -1;
	}

	/**
	 * Move the position to the first of the specified dataset
	 */
	public void first() {
		this.currentPos = -1;
	}

	/**
	 * Move the position to the previous record of the data set
	 * 
	 * @return
	 */
	public boolean previous() {
		if (this.currentPos > 0) {
			this.currentPos -= 1;
			return true;
		}
		return false;
	}

	/**
	 * Move the position to the next record of the data set
	 */
	public boolean next() {
		if (this.currentPos < this.rowCount - 1) {
			this.currentPos += 1;
			return true;
		}
		return false;
	}

	/**
	 * Move the position to the last of the specified dataset
	 */
	public void last() {
		// Puts the cursor one past the last row, so next returns false and a following previous
		// moves to row rowCount - 1.
		this.currentPos = this.rowCount;
	}

	/**
	 * Using the column number in the data set corresponding to the column name,
	 * assigned to the current position of the data set columns
	 * 
	 * @param columnNumber		
	 * @param value
	 * @throws Exception
	 */
	public void setValue(int columnNumber, String value) throws Exception {
		if (this.existColumnValue(columnNumber)) {
			setValue(getColumnName(columnNumber), value);
		}
	}

	/**
	 * Assign a value for the data set current position columns
	 * 
	 * @param columnName
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String columnName, String value) throws Exception {
		columnName = columnName.toUpperCase();
		if (existColumnValue(columnName)) {
			ArrayList currentrow = this.coldata.get(columnName);
			currentrow.set(this.currentPos, value);
		}
	}

	/**
	 * Access to the current position of the specified column data collection
	 * data
	 * 
	 * @param columnName
	 * @return
	 * @throws Exception
	 */
	public String getValue(String columnName) throws Exception {
		String result = "";
		columnName = columnName.toUpperCase();
		if (existColumnValue(columnName)) {
			ArrayList currentrow = this.coldata.get(columnName);
			result = (String) currentrow.get(this.currentPos);
			if (result == null || result.equalsIgnoreCase("NULL")) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Through a column number in a dataset corresponding to the column name, to
	 * view the column objects in the current location
	 * 
	 * @param columnNumber
	 * @return
	 * @throws Exception
	 */
	public String getValue(int columnNumber) throws Exception {
		String result = null;
		if (existColumnValue(columnNumber)) {
			result = this.getValue(this.getColumnName(columnNumber));
		}
		return result;
	}

	/**
	 * Returns all values of the specified column
	 * 
	 * @param columnName
	 * @return
	 */
	public ArrayList getValues(String columnName) {
		columnName = columnName.toUpperCase();
		return this.coldata.get(columnName);
	}
	
	/**
	 * 获得需要插入的键值集合
	 * 
	 * @param columnName
	 * @return
	 */
	public ArrayList getInsertMarkValues(String columnName) {
		columnName = columnName.toUpperCase();
		ArrayList<Object> data = new ArrayList<Object>();
		ArrayList<Object> valdata = this.coldata.get(columnName);
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if(valdata != null ) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String)sysdata.get(i);
				if(_INSERT.equals(mark)) {
					data.add(valdata.get(i));
				}
			}
			return data;
		}else
			return data;
	}
	
	/**
	 * 获得需要更新的键值集合
	 * 
	 * @param columnName
	 * @return
	 */
	public ArrayList getUpdateMarkValues(String columnName) {
		columnName = columnName.toUpperCase();
		ArrayList<Object> data = new ArrayList<Object>();
		ArrayList<Object> valdata = this.coldata.get(columnName);
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if(valdata != null ) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String)sysdata.get(i);
				if(_UPDATE.equals(mark)) {
					data.add(valdata.get(i));
				}
			}
			return data;
		}else
			return data;
	}
	
	/**
	 * 获得需要删除的键值集合
	 * 
	 * @param columnName
	 * @return
	 */
	public ArrayList getDeleteMarkValues(String columnName) {
		columnName = columnName.toUpperCase();
		ArrayList<Object> data = new ArrayList<Object>();
		ArrayList<Object> valdata = this.coldata.get(columnName);
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if(valdata != null ) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String)sysdata.get(i);
				if(_DELETE.equals(mark)) {
					data.add(valdata.get(i));
				}
			}
			return data;
		}else
			return data;
	}

	/**
	 * Matches names ignoring case; the index counts SYSCOL at 0, so the first data column is 1,
	 * and -1 means no match.
	 */
	public int getColumnIndex(String columnName) {
		int result = -1;
		for (int i = 0; i < this.cols.size(); i++) {
			WQLDataField field = this.cols.get(i);
			if (field.getEnname().equalsIgnoreCase(columnName)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Checks that the column exists and the current position is a valid row
	 * 
	 * @param columnName
	 * @return
	 * @throws Exception
	 */
	private boolean existColumnValue(String columnName) throws Exception {
		boolean result = false;
		int nResult = -1;
		for (int i = 0; i < this.cols.size(); i++) {
			WQLDataField field = this.cols.get(i);
			if (field.getEnname().equalsIgnoreCase(columnName)) {
				nResult = i;
				break;
			}
		}
		if (-1 == nResult) {
			throw new Exception("列" + columnName + "在当前" + this.tbname + "数据集中不存在");
		} else if ((this.currentPos < 0) || (this.currentPos > (this.rowCount - 1))) {
			throw new Exception("当前行" + this.currentPos + "超过最大值" + (this.rowCount - 1) + "或小于0");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Checks that the column number lies between 1 and the column count
	 * 
	 * @param columnNumber
	 * @return
	 * @throws Exception
	 */
	private boolean existColumnValue(int columnNumber) throws Exception {
		boolean result = false;
		if ((columnNumber >= 1) && (columnNumber <= this.colCount)) {
			result = true;
		} else {
			throw new Exception("列序号" + columnNumber + "超过最大值" + this.colCount);
		}
		return result;
	}

	/**
	 * Returns the name of the column at the given column number
	 * 
	 * @param columnNumber
	 * @return
	 */
	public String getColumnName(int columnNumber) {
		return this.cols.get(columnNumber).getEnname();
	}

	/**
	 * Returns the column set of names
	 * 
	 * @return
	 */
	public List<String> getColumnNames() {
		List<String> keyList = new ArrayList<String>();
		for (int i = 0; i < this.cols.size(); i++) {
			keyList.add(this.cols.get(i).getEnname());
		}
		keyList.remove(SYSCOL);
		return Collections.unmodifiableList(keyList);
	}

	/**
	 * To a dataset into the JSONObject
	 * 
	 * @return
	 * @throws Exception
	 */
	public JSONObject toJSON() throws Exception {
		JSONObject dataobj = new JSONObject();
		dataobj.put("name", this.wo != null ? this.wo.getTbname() : this.tbname);
		dataobj.put("totalCount", this.totalCount);

		JSONArray array = new JSONArray();
		this.first();
		int index = 0;
		int size = this.colCount;
		while (this.next()) {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("index", index);
			for (int i = 1; i <= size; i++) {
				String value = this.getValue(i);
				jsonobj.put(this.getColumnName(i).toLowerCase(), value);
			}
			array.add(index, jsonobj);
			index++;
		}

		JSONArray columnArray = new JSONArray();
		for (int j = 1; j <= size; j++) {
			columnArray.add(this.getColumnName(j));
		}

		dataobj.put("columns", columnArray);
		dataobj.put("datas", array);
		return dataobj;
	}

	public JSONArray getDataJSONArray() throws Exception {
		return this.toJSON().getJSONArray("datas");
	}

	/**
	 * 输出结果集
	 * 
	 * @return
	 */
	public String println() throws Exception {
		StringBuffer sb = new StringBuffer();
		int size = this.colCount;
		for (int j = 1; j <= size; j++) {
			sb.append(getColumnName(j)).append(":").append(this.getValue(j)).append(",");
		}
		return sb.toString();
	}

	/**
	 * 插入新行并初始化主键和默认值
	 * 
	 * @throws Exception
	 */
	public void insert() throws Exception {
		insert(true);
	}

	/**
	 * 插入新行并标记为插入状态
	 * 
	 * @param isinitvalue 为 true 时初始化主键和默认值
	 * @throws Exception
	 */
	public void insert(boolean isinitvalue) throws Exception {
		ArrayList currentCol = this.coldata.get(SYSCOL);
		currentCol.add(_INSERT);
		for (int i = 1; i <= this.colCount; i++) {
			String columnName = getColumnName(i);
			currentCol = this.coldata.get(columnName.toUpperCase());
			currentCol.add(null);
		}
		this.rowCount += 1;
		this.currentPos = this.rowCount - 1;
		if (isinitvalue) {
			for (int i = 0; i < this.cols.size(); i++) {
				WQLDataField field = this.cols.get(i);
				String fieldname = field.getEnname();
				if (SYSCOL.equals(fieldname))
					continue;
				if (("PK".equalsIgnoreCase(field.getParam())) && ("S_UUID".equalsIgnoreCase(field.getType()))) { // s_uuid
					this.setValue(fieldname, WDK.getUUID());
				} else {
					String value = field.getDefaultvalue();
					if (!"".equals(value)) {
						setValue(fieldname, value);
					}

				}
			}
		}
	}

	public WQLObject getWo() {
		return wo;
	}

	public void setWo(WQLObject wo) {
		this.wo = wo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Counts rows marked "1"; getUpdateMarkRowCount and getDeleteMarkRowCount count "3" and "2"
	 * the same way.
	 */
	public int getInsertMarkRowCount() {
		int count = 0;
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if (sysdata != null) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String) sysdata.get(i);
				if (_INSERT.equals(mark)) {
					count++;
				}
			}
			return count;
		} else
			return count;
	}

	public int getUpdateMarkRowCount() {
		int count = 0;
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if (sysdata != null) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String) sysdata.get(i);
				if (_UPDATE.equals(mark)) {
					count++;
				}
			}
			return count;
		} else
			return count;
	}

	public int getDeleteMarkRowCount() {
		int count = 0;
		ArrayList<Object> sysdata = this.coldata.get(SYSCOL);
		if (sysdata != null) {
			for (int i = 0; i < sysdata.size(); i++) {
				String mark = (String) sysdata.get(i);
				if (_DELETE.equals(mark)) {
					count++;
				}
			}
			return count;
		} else
			return count;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	/**
	 * 设置插入标识
	 * 
	 * @throws Exception
	 */
	public void setInsertMark() throws Exception {
		if ((this.currentPos < 0) || (this.currentPos >= this.rowCount))
			throw new Exception("当前行" + this.currentPos + "超过最大值" + (this.rowCount - 1) + "或小于0");
		ArrayList markInfos = this.coldata.get(SYSCOL);
		// Removing and then re-adding at the same index replaces the mark while keeping the list
		// the same length as the value lists.
		markInfos.remove(this.currentPos);
		markInfos.add(this.currentPos, _INSERT);
	}

	/**
	 * 设置更新标识
	 * 
	 * @throws Exception
	 */
	public void setUpdateMark() throws Exception {
		if ((this.currentPos < 0) || (this.currentPos >= this.rowCount))
			throw new Exception("当前行" + this.currentPos + "超过最大值" + (this.rowCount - 1) + "或小于0");
		ArrayList markInfos = this.coldata.get(SYSCOL);
		markInfos.remove(this.currentPos);
		markInfos.add(this.currentPos, _UPDATE);
	}

	/**
	 * 设置删除标识
	 * 
	 * @throws Exception
	 */
	public void setDeleteMark() throws Exception {
		if ((this.currentPos < 0) || (this.currentPos >= this.rowCount))
			throw new Exception("当前行" + this.currentPos + "超过最大值" + (this.rowCount - 1) + "或小于0");
		ArrayList markInfos = this.coldata.get(SYSCOL);
		markInfos.remove(this.currentPos);
		markInfos.add(this.currentPos, _DELETE);
	}

	/**
	 * 获取标志
	 * 
	 * @return
	 */
	public String getMark() {
		// Has no cursor check; with the cursor at -1 or past the end, the list throws an index
		// error.
		ArrayList markInfos = this.coldata.get(SYSCOL);
		return (String) markInfos.get(this.currentPos);
	}

	/**
	 * 得到表上面所有的字段为主键的集合
	 * 
	 * @return
	 */
	public ArrayList<String> getPrimaryKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < this.cols.size(); i++) {
			WQLDataField field = this.cols.get(i);
			// Unlike insert, any param that contains "PK" counts, and names are returned in lower
			// case.
			String param = field.getParam() == null ? "" : field.getParam().toUpperCase();
			if (param.indexOf("PK") > -1) {
				keys.add(field.getEnname().toLowerCase());
			}
		}
		return keys;
	}

	/**
	 * 根据主键定位到与 wd 当前行相同的行
	 * 
	 * @param wd
	 * @return
	 * @throws Exception
	 */
	public boolean locate(WQLData wd) throws Exception {
		boolean result = false;
		this.first();
		ArrayList<String> keys = getPrimaryKeys();
		int keySize = keys.size();
		while (this.next()) {
			if (_INSERT.equals(getMark())) // 更新标志判断,如果是插入的直接略过
				continue;
			boolean flag = true;
			for (int i = 0; i < keySize; i++) {
				String keyName = keys.get(i);
				String value = this.getValue(keyName);
				if (value == null || !value.equalsIgnoreCase(wd.getValue(keyName))) {
					flag = false;
				}
			}
			if (flag) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Marks the current row "3"; throws when the cursor is off the rows.
	 */
	public void edit() throws Exception {
		setUpdateMark();
	}

}
