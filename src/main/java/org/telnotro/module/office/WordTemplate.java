/*
 * Fills a Word document from a JSON object: the template file is copied to the output path and the
 * copy is opened through a WordHandle inside a COM thread session. Each table is then filled from
 * the matching array in "datas", with the marked template row repeated once per record. Every
 * "@[...]" placeholder elsewhere is then replaced using the object's remaining fields, and the
 * document is saved and closed. A placeholder body is a run of KEY<value> pairs, read by
 * codeExplaine and evaluated by codeTransform: C names the field, F, FZ, FJ or FM formats it, and
 * A and L pad it.
 */
package org.telnotro.module.office;

import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uFile;
import org.telnotro.module.office.bean.TableDate;

public class WordTemplate {

	static WDKLogger logger = new WDKLogger(WordTemplate.class.getName());

	/**
	 * Sample run with three record groups of 5, 3 and 11 rows for the first three tables, keyed
	 * col1 to col6 in the first two groups and col1 to col9 in the third.
	 */
	public static void main(String[] args) {
		
		JSONObject jo = new JSONObject();
		jo.put("no", "1啊啊啊啊adefdsf");
		jo.put("date", "2013年12月");
		jo.put("buyer", "刘德华");
		JSONArray jrows = new JSONArray();
		
		JSONArray jrows1 = new JSONArray();
		for (int i = 0; i < 5; i++) {
			JSONObject jrow = new JSONObject();
			for (int j = 1; j < 7; j++) {
				jrow.put("col"+j, "第" + i + "行col" + j);
			}
			jrows1.add(jrow);
		}
		jrows.add(jrows1);
		
		JSONArray jrows2 = new JSONArray();
		for (int i = 0; i < 3; i++) {
			JSONObject jrow = new JSONObject();
			for (int j = 1; j < 7; j++) {
				jrow.put("col"+j, "第" + i + "行col" + j);
			}
			jrows2.add(jrow);
		}
		jrows.add(jrows2);
		
		JSONArray jrows3 = new JSONArray();
		for (int i = 0; i < 11; i++) {
			JSONObject jrow = new JSONObject();
			for (int j = 1; j < 10; j++) {
				jrow.put("col"+j, "第" + i + "行col" + j);
			}
			jrows3.add(jrow);
		}
		jrows.add(jrows3);
		
		jo.put("datas",jrows);
		WordTemplate w = new WordTemplate();
		try {
			w.process(jo, "D:/3.doc", "D:/333.doc");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on the copy, so the template is never opened for writing. The COM threads are started
	 * before any WordHandle call, and in the finally block Word is exited before they are
	 * released. Any exception is printed and rethrown to the caller.
	 */
	public void process(JSONObject jo, String templatePathName, String outputPathName) throws Exception {
		System.out.println("【文书生成】-【WORD】："+"执行word2003文书生成......");
		WordHandle wh = new WordHandle();
		try {
			// 复制文件
			uFile.CopyFile(templatePathName, outputPathName);
			
			System.out.println("【文书生成】-【WORD】："+"开始文书生成......");
			ComThread.startMainSTA();
			ComThread.InitMTA();
			
			wh.openDocument(outputPathName);

			System.out.println("【文书生成】-【WORD】："+"替换doc中的表格内容......");
			int tableNum = wh.getTablesCount();

			// Holds one array of row objects per table, in table order; tables past its size are
			// left unchanged.
			JSONArray _datas = jo.getJSONArray("datas");
			// 遍历每个表格，第i个表格使用datas中的第i组数据
			for (int i = 1; i <= tableNum; i++) {
				if(i>_datas.size()) continue;
				
				Dispatch table = wh.getTable(i);
				if (table != null) {

					JSONArray _data = _datas.getJSONArray(i-1);

					// Both counts take no table argument and are read right after getTable(i).
					int rowNum = wh.getTableRowsCount();
					int colsNum = wh.getTableColumnsCount();
					
					System.out.println("【文书生成】-【WORD】："+"生成表格数据，第"+i+"个表格，"+rowNum+"行"+colsNum+"列");
					
					int currRowNum = 0;
					int dataRowNum = 0;
					boolean isNeedCircly = false;
					boolean isEnd = false;
					
					// 含CB占位符的行为数据行：每条数据复制一次该行并替换，数据用完后删除多余的模板行
					for(int rowNO=1;rowNO<=(rowNum+dataRowNum);) {
						currRowNum = rowNO;
						boolean isDataRow = false;
						ArrayList<TableDate> cellList = new ArrayList<TableDate>();
						for (int colNO = 1; colNO <= colsNum; colNO++) {
							String cellStr = wh.getTableCellContent(rowNO,colNO);
							// Empty cells are left out of cellList, so they are never rewritten.
							if(cellStr == null ||"" == cellStr){
								continue;
							}
							if(cellStr.indexOf("CB")!=-1||
									cellStr.indexOf("cb")!=-1
									){
								isNeedCircly = true;
								isDataRow = true;
							}

							cellList.add(new TableDate(rowNO,colNO,cellStr));
						}
						if(!isDataRow){
							rowNO++;
							continue;
						}else{
							// Once the records run out, an empty object is used, and lookups on it
							// give "".
							JSONObject jrow = dataRowNum < _data.size() ? _data.getJSONObject(dataRowNum) : new JSONObject();
							if(isNeedCircly && dataRowNum < _data.size()){
								wh.copyCurrentRow(currRowNum);//复制当前行
								dataRowNum++;
							}

							HashMap _dataMap = WDK.json2map(jrow);

							for (Iterator it = cellList.iterator(); it.hasNext();) {

								TableDate td = (TableDate) it.next();
								if (isNeedCircly) {
									replaceCellContent_circly(wh,td.getRow(), td.getCol(), td.getCellString(), _dataMap);
								} else {
									wh.replaceAll("@[CE]", "");
									replaceCellContent_noCircly(wh,td.getCellString(), _dataMap);
								}
							}
							// The copy pushed the template row down to the next index, so this
							// step reads it again for the next record.
							rowNO++;

						}
						// Runs once, after the last data item is used: the template row, now just
						// below the last filled copy, is deleted; with no data no copy was made, and
						// the template row itself goes.
						if(dataRowNum >= _data.size() && (!isEnd)){
							wh.removeCurrentRow(_data.size() == 0 ? currRowNum : currRowNum+1);
							isNeedCircly = false;
							isEnd = true;
						}
					}
				}
			}
			
			System.out.println("【文书生成】-【WORD】："+"表格数据处理完毕，替换doc中的表格之外的内容");
			// 表格之外的内容替换
			jo.remove("datas");
			// "datas" is taken out first, so the per-table arrays are not part of the map used for
			// the text outside the tables.
			HashMap _map = WDK.json2map(jo);
			
			replaceContent_outTable(wh,_map);
			
			wh.save();
			wh.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{	
			wh.exit();
			ComThread.Release();
			ComThread.quitMainSTA();
			System.out.println("【文书生成】-【WORD】："+"word文书生成执行成功!");
		}


	}
	
	// 从文档开头逐字符移动光标，识别"@[...]"占位符并替换

	public static boolean replaceContent_outTable(WordHandle wh, HashMap paramMap){

			// Scans the document one character at a time with the selection: '@' arms the scan,
			// '[' starts collecting, and ']' evaluates the collected body. For example,
			// "@[C<name>]" yields "C<name>", and every "@[C<name>]" in the document becomes the
			// value of "name".
			StringBuffer sb = new StringBuffer();
			
			int nn = 0;//循环计数
			boolean isReady = false;//准备开始读取
			boolean isGo = false;//开始读取
			boolean isEnd = false;//结束
			
			wh.moveStart();
			while(true){
				String codeChar = wh.getSelectedString();//获得选中字体
				boolean isOk = wh.moveRight(1);//光标移动一位
				if(!isOk){//无法再移动，返回false，此时光标没有动，但也是结束，所以为了保证光标结束后的位置在同一个地方，在下面最后一次复位回移一位
					isEnd = true;
				}
				
				if("@".equals(codeChar)){//检测到"@"
					isReady = true;
					
					sb.delete(0, sb.length());
					isGo = false;
					nn=0;
					continue;
				}
				if("[".equals(codeChar) && isReady){//检测到"@[",开始工作
					isGo = true;
					continue;
				}
				if("]".equals(codeChar) && isGo){//检测到]
					String oldStr = sb.toString();
					String newStr = codeExplaine(oldStr,paramMap);
					
					// replaceAll changes every copy of the same placeholder at once, so repeated
					// placeholders are evaluated only the first time they are reached.
					wh.replaceAll("@["+sb.toString()+"]", newStr);
	
					isReady = false;
					isGo = false;
					nn = 0;
					
					sb.delete(0, sb.length());
					
					
					continue;
				}
				
				// After 100 collected characters the scan is dropped and the buffer cleared, so a
				// stray '@[' with no ']' cannot keep growing the buffer.
				if(nn == 100){//安全检测，文本长度不能超过100
					nn = 0;
					isReady = false;
					isGo = false;
					sb.delete(0, sb.length());
					continue;
				}
				
				// The '@', '[' and ']' checks run before this one, so the last character is still
				// handled before the loop stops.
				if(isEnd){//结束，跳出while，结束获取写值
					wh.moveLeft(1);//复位
					break;
				}
				if(isGo){//读取中
					sb.append(codeChar);
					nn++;
				}
			}

			return true;
	}
	
	/**
	 * Runs the same '@', '[' and ']' state machine over a cell's text held in memory, with no
	 * length cap, and each placeholder it finds is sent to wh.replaceAll.
	 */
	public static boolean replaceCellContent_noCircly(WordHandle wh,String cellStr, HashMap paramMap){

			char[] chars = cellStr.toCharArray();
			
			StringBuffer sb = new StringBuffer();
			boolean isReady = false;
			boolean isGo = false;

			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];

				if('@' == c){//检测到"@"
					isReady = true;
					isGo = false;
					
					sb.delete(0, sb.length());
				}else if('[' == c && isReady){//检测到"@["
					isGo = true;
				}else if(']' == c){//检测到]
					String oldStr = sb.toString();
					String newStr = codeExplaine(oldStr,paramMap);
					
					wh.replaceAll("@["+sb.toString()+"]", newStr);
	
					isReady = false;
					isGo = false;
					sb.delete(0, sb.length());
					
					
				}else if(isGo){//读取中
					sb.append(c);
				}

			}

			return true;
	}
	
	//表格内容替换
	public static boolean replaceCellContent_circly(WordHandle wh, int row,int col,String cellStr, HashMap paramMap) throws Exception{
		
			// Only the first "@[" and the first "]" in the cell are used, so a cell holds one
			// placeholder here.
			if(cellStr.indexOf("@[")==-1){//搜索子串
				return false;
			}
			
			// For example, "@[C<col1>]" gives "C<col1>", which is evaluated against the current
			// record.
			String codeStr = cellStr.substring(cellStr.indexOf("@[")+2,cellStr.indexOf("]"));

			if(codeStr == null || "" == codeStr){
				return false;
			}else if("CE".equals(codeStr) || "ce".equals(codeStr)){
				return false;
			}

			String res = codeExplaine(codeStr,paramMap);
			wh.replaceCell(row,col,res);

			return true;
	}
	
	/**
	 * Applies the same "CB" or "cb" substring test that process uses to mark a data row.
	 */
	public static boolean isNeedCircly(String codeStr){

		if(codeStr.indexOf("CB")==-1&&codeStr.indexOf("cb")==-1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Splits the body into KEY<value> pairs. For example, "C<price>F<#,##0.00>L<3>" becomes
	 * {C=price, F=#,##0.00, L=3}. A repeated key keeps its last value, and text after the last '>'
	 * is dropped. A null result from codeTransform is returned as "".
	 */
	public static String codeExplaine(String codeStr, HashMap paramMap){
		String res = "";
		
		HashMap<String, String> codeMap = new HashMap<String, String>();
		char[] codeArr = codeStr.toCharArray();
		
		StringBuffer codeSB = new StringBuffer();
		StringBuffer paramSB = new StringBuffer();
		
		boolean isCode = true;

		for(int i=0;i<codeArr.length;i++){
			if('<'==codeArr[i]){
				isCode = false;
			}
			
			if(isCode){
				codeSB.append(codeArr[i]);
			}else{

				if('<'!=codeArr[i] && '>'!=codeArr[i]){
					paramSB.append(codeArr[i]);
				}
				
				if('>'==codeArr[i]){
					codeMap.put(codeSB.toString(),paramSB.toString());
					codeSB.delete(0, codeSB.length());
					paramSB.delete(0, paramSB.length());
					isCode = true;
				}
			}
		}
		
		res = codeTransform(codeMap,paramMap);
		if(res==null) res = "";
		
		return res;
	}
	
	// 执行转换
	public static String codeTransform(HashMap codeMap, HashMap paramMap){
		String res = "";
		if(codeMap==null ||codeMap.size()==0) return res;
		
		String C_param = (String)codeMap.get("C");		
		String A_param = (String)codeMap.get("A");
		String L_param = (String)codeMap.get("L");

		String F_param = (String)codeMap.get("F");
		String FZ_param = (String)codeMap.get("FZ");
		String FJ_param = (String)codeMap.get("FJ");
		String FM_param = (String)codeMap.get("FM");
		
		// Without a C entry, the result is "".
		if(C_param==null || "".equals(C_param)) return res;
		try{
		// The key is lowercased before lookup. If the value is not a String, the cast fails and ""
		// is returned.
		res = (String)paramMap.get(C_param.toLowerCase());
		}catch(Exception e){
			return "";
		}

		// F, FZ, FJ and FM are tried in that order and only the first non-empty one applies.
		if(F_param!=null && !"".equals(F_param)){
			
			res = _Format_F(res,F_param); 
			
		}else if(FZ_param!=null && !"".equals(FZ_param)){
			
			res = _Format_FZ(res,FZ_param);
			
		}else if(FJ_param!=null && !"".equals(FJ_param)){
			
			res = _Format_FJ(res,FJ_param);
			
		}else if(FM_param!=null && !"".equals(FM_param)){
			
			res = _Format_FM(res,FM_param);
			
		}

		// Padding is applied after any formatting.
		res = _Format_A_L(res,A_param,L_param);

		return res;
	}
	
	// 执行格式化
	public static String _Format_F(String input, String format){
		String res = "";
		try{
			// The input is read as yyyyMMdd. For "20131205", "mm" gives "12" and "dd" gives "5",
			// because a leading zero is dropped. Any exception leaves the result "".
			if("yyyy".equals(format)){
				res = input.substring(0, 4);
			}else if("mm".equals(format)){
				res = input.substring(4, 6);
				if(res.charAt(0)=='0'){
					res = String.valueOf(res.charAt(1));
				}
			}else if("dd".equals(format)){
				res = input.substring(6, 8);
				if(res.charAt(0)=='0'){
					res = String.valueOf(res.charAt(1));
				}
			}else{
				// Any other format is a DecimalFormat pattern applied to the value read as a
				// decimal, so "1234.5" with "#,##0.00" gives "1,234.50"; on failure the empty
				// string is returned.
				java.math.BigDecimal f = new java.math.BigDecimal(input.trim());
				DecimalFormat df = new DecimalFormat(format);
				res = df.format(f);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * Same yyyyMMdd slicing as _Format_F, passed through FormatUtil: the year goes to the _noflag
	 * variant and the month or day to _Format_FZ. With no catch here, an input too short to slice
	 * throws StringIndexOutOfBoundsException to the caller.
	 */
	public static String _Format_FZ(String input, String format){
		String res = "";

		if("yyyy".equals(format)){
			res = input.substring(0, 4);
			res = FormatUtil._Format_FZ_noflag(res);
		}else if("mm".equals(format)){
			res = input.substring(4, 6);
			if(res.charAt(0)=='0'){
				res = String.valueOf(res.charAt(1));
			}
			res = FormatUtil._Format_FZ(res);
		}else if("dd".equals(format)){
			res = input.substring(6, 8);
			if(res.charAt(0)=='0'){
				res = String.valueOf(res.charAt(1));
			}
			res = FormatUtil._Format_FZ(res);
		}else{
			res = FormatUtil._Format_FZ(input);
		}
		
		return res;
	}
	
	/**
	 * Same slicing as _Format_FZ: the year and any other format go to FormatUtil._Format_FJ, while
	 * the month and day go to _Format_FJ_withflag. A short input throws to the caller.
	 */
	public static String _Format_FJ(String input, String format){
		String res = "";

		if("yyyy".equals(format)){
			res = input.substring(0, 4);
			res = FormatUtil._Format_FJ(res);
		}else if("mm".equals(format)){
			res = input.substring(4, 6);
			if(res.charAt(0)=='0'){
				res = String.valueOf(res.charAt(1));
			}
			res = FormatUtil._Format_FJ_withflag(res);
		}else if("dd".equals(format)){
			res = input.substring(6, 8);
			if(res.charAt(0)=='0'){
				res = String.valueOf(res.charAt(1));
			}
			res = FormatUtil._Format_FJ_withflag(res);
		}else{
			res = FormatUtil._Format_FJ(input);
		}
		return res;
	}
	
	public static String _Format_FM(String input, String format){
		return FormatUtil._Format_FM(input);
	}
	
	// 按L指定的个数补空格，A为"l"时空格加在内容之后，否则加在内容之前
	public static String _Format_A_L(String input, String A, String L){
		// For example, "ab" with L "3" gives "ab   " when A is "l" and "   ab" otherwise. A
		// non-numeric L throws NumberFormatException, and L of zero or less adds no spaces.
		if(L!=null && !"".equals(L)){
			StringBuffer sb = new StringBuffer();
			int iL = Integer.parseInt(L);
			for(int i=0;i<iL;i++){
				sb.append(" ");
			}
			if("l".equals(A)){
				sb.insert(0, input);
			}else{
				sb.append(input);
			}
			
			return sb.toString();
		}else{
			return input;
		}
		
	}
	
	
	/**
	 * Counts the exact matches of c one by one; an empty source gives 0.
	 */
	public static int getCharRepeatCount(String source,char c){
		int num = 0;
		for (int i = 0 ; i < source.length(); i++){	
			if (source.charAt(i) == c){
				num = num + 1;
			}
		}
		return num;
	}

}
