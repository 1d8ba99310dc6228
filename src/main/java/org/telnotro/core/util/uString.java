/*
 * Provides static string and conversion helpers for database values, XML messages and text
 * templates, sharing only the logger. In the template path, _template lowercases the message's
 * element names with _ConverXmlNodeToLower and parses it with uXmlParse. It then gathers the
 * attributes of each row under each subrs element into maps and hands each #|n|(...) block of the
 * template, with the nth group of rows, to _template_single. Last, it turns [br] into newlines.
 * Other methods turn column values (Integer, BigDecimal, String, CLOB objects reached directly or
 * by reflection) into int or String, or trim and collapse whitespace.
 */
package org.telnotro.core.util;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import oracle.sql.CLOB;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class uString {
	/**
	 * Shared by _template and getSQLFieldValue for error and debug output.
	 */
	static uLogger logger =new uLogger(uString.class.getName());
	/**
	 * Cuts from one character after the first index of beginStr up to the first index of endStr,
	 * e.g. between("a[bc]d","[","]") gives indexOf 1+1=2 to 4, so "bc". Only one character is
	 * skipped, however long beginStr is. Null or blank input gives "". If substring throws, the
	 * trace is printed and the input comes back unchanged, since str is reassigned only on
	 * success.
	 */
	public static String between(String str,String beginStr,String endStr) {
		try {
			if(str==null || "".equals(str.trim())) return "";
			str=str.substring(str.indexOf(beginStr) + 1, str.indexOf(endStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Gives "" both for a null object and for an absent field, so callers can't tell the two apart
	 * from an empty value.
	 */
	public static String getJSONField(JSONObject jo,String field) {
		if(jo==null) return "";
		return jo.has(field)?jo.getString(field):"";
	}
	
	/**
	 * Writes only the stack frames, one per line, each ending in a newline. The exception's type
	 * and message are not included, and an empty trace gives "".
	 */
	public static String _GetExceptionStack(Exception e){
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stes=e.getStackTrace();
		for(int i=0;i<stes.length;i++){
			StackTraceElement ste=stes[i];
			sb.append(ste.toString()+"\n");
		}
		return sb.toString();
	}
	
	/**
	 * Builds a sample message with mixed-case tags and prints what _ConverXmlNodeToUpper makes of
	 * it.
	 */
	public static void main2(String[] args){
		StringBuffer sb= new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		sb.append("<crea>");
		sb.append("\t<trans id=\"QUISM20005\" >");
		sb.append("\t\t<field name=\"ior\" type=\"IOR\" >");
		sb.append("\t\t\t<ResultCount value=\"1\" />");
		sb.append("\t\t\t<Sucess value=\"1\" />");
		sb.append("\t\t\t<ALInfoError>");
		sb.append("\t\t\t\t<ErrR>");
		sb.append("\t\t\t\t\t<Code value=\"\" />");
		sb.append("\t\t\t\t\t<Description value=\"\" />");
		sb.append("\t\t\t\t</ErrR>");
		sb.append("\t\t\t</ALInfoError>");
		sb.append("\t\t\t<Rslist>");
		sb.append("\t\t\t\t<SubRs>");
		sb.append("\t\t\t\t\t<row  mobileno=\"15900000000\" ssologinname=\"user@mail.example\" name=\"中华(软)\" limitqty=\"0\"></row>");
		sb.append("\t\t\t\t</SubRs>");
		sb.append("\t\t\t</Rslist>");
		sb.append("\t\t</field>");
		sb.append("\t</trans>");
		sb.append("</crea>");
		String after= _ConverXmlNodeToUpper(sb.toString());
		System.out.println("after=" + after);
	}
	
	/**
	 * 将XML文档中结构节点和属性节点转为大写，内容节点不包含
	 * @param xml
	 * @return
	 */
	public static String _ConverXmlNodeToUpper(String xml){
		String res=xml;
		// Tag text is passed back to replaceAll as a regex, and ? is a regex metacharacter. So
		// question marks are masked as ### for the three passes and put back afterwards.
		res=res.replaceAll("\\?", "###");
		// First pass: tags with no whitespace, such as <Rslist> or </SubRs>, are uppercased
		// wherever that same text appears. m keeps scanning the string it was built on, so the
		// reassignments of res don't disturb the loop.
		Pattern p = Pattern.compile("<[^\\s]*?>");
		Matcher m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			res=res.replaceAll(strtmp, strtmp.toUpperCase());
		}

		// Second pass: for tags with attributes, only the text from < to the first whitespace is
		// uppercased. So <row  mobileno="1"> becomes <ROW  mobileno="1"> and the attribute names
		// and values keep their case.
		p = Pattern.compile("<[^\\s]*?\\s[^><]*>");
		m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			Pattern p1 = Pattern.compile("<[^\\s]*\\s");
			Matcher m1=p1.matcher(strtmp);
			if(m1.find()){
				String strtmp1=m1.group();
				res=res.replaceAll(strtmp1, strtmp1.toUpperCase());
			}
		}
		
		// Third pass: closing tags, including any with whitespace before the >, which the first
		// pass cannot match.
		p = Pattern.compile("<\\/[^><]*>");
		m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			res=res.replaceAll(strtmp, strtmp.toUpperCase());
		}

		res=res.replaceAll("###", "?");
		
		//兼容ROW情况
		res=res.replaceAll("<row", "<ROW");
		res=res.replaceAll("</row", "</ROW");
		res=res.replaceAll("<Row", "<ROW");
		res=res.replaceAll("</Row", "</ROW");
		
		return res;
	}
	
	/**
	 * 将XML文档中结构节点和属性节点全部转为小写
	 * @param xml
	 * @return
	 */
	public static String _ConverXmlNodeToLower(String xml){
		// Mirrors _ConverXmlNodeToUpper with toLowerCase. As there, only element names change and
		// attribute names keep their case. _template relies on this for its fixed lowercase paths,
		// so the keys in its row maps are the attribute names exactly as written in the message.
		String res=xml;
		res=res.replaceAll("\\?", "###");
		Pattern p = Pattern.compile("<[^\\s]*?>");
		Matcher m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			res=res.replaceAll(strtmp, strtmp.toLowerCase());
		}

		p = Pattern.compile("<[^\\s]*?\\s[^><]*>");
		m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			Pattern p1 = Pattern.compile("<[^\\s]*\\s");
			Matcher m1=p1.matcher(strtmp);
			if(m1.find()){
				String strtmp1=m1.group();
				res=res.replaceAll(strtmp1, strtmp1.toLowerCase());
			}
		}
		
		p = Pattern.compile("<\\/[^><]*>");
		m = p.matcher(res);
		while(m.find()) {
			String strtmp=m.group();
			res=res.replaceAll(strtmp, strtmp.toLowerCase());
		}

		res=res.replaceAll("###", "?");
		
		//兼容ROW情况
		res=res.replaceAll("<Row", "<row");
		res=res.replaceAll("</Row", "</row");
		res=res.replaceAll("<ROW", "<row");
		res=res.replaceAll("</ROW", "</row");
		
		return res;
	}
	
	/**
	 * 转化oracle的CLOB字段和db2的CLOB字段为string类型
	 * 其中，CLOB数据是从数据库直接取出来的类型：CLOB
	 * **/
	public static  String _ClobToString(Object o){
		// Reads an Oracle CLOB with readLine and joins the lines, so line breaks are dropped: a
		// value "a\nb" comes back as "ab". A String is returned as is. Types are matched by exact
		// class name. A read error prints the trace and leaves the result "".
		String reString="";
		if(o==null) return reString;
		if("oracle.sql.CLOB".equals(o.getClass().getName())){
			try {
				CLOB  clob = (CLOB)o;
				java.io.Reader reader = clob.getCharacterStream();
				BufferedReader br = new BufferedReader(reader);
				String s = br.readLine();
				StringBuffer sb = new StringBuffer();
				while (s != null) {
					sb.append(s);
					s = br.readLine();
				}
				reString=sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if("COM.ibm.db2.jdbc.app.DB2Clob".equals(o.getClass().getName())){
		}else if("java.lang.String".equals(o.getClass().getName())){
			reString=o.toString();
		}
		// Any other type, including an object of the DB2 class named above whose branch is empty,
		// returns "".
		return reString;
	}
	
	/**
	 * 转化oracle的CLOB字段和db2的CLOB字段为string类型
	 * 其中，CLOB数据是从数据库直接取出来的类型：CLOB
	 * **/
	public static  String _ClobToString2(Clob clob){
		// Joins lines the same way as _ClobToString, dropping line breaks. A null clob fails
		// inside the try, so the trace is printed and "" is returned.
		String reString="";
		try {
			java.io.Reader reader = clob.getCharacterStream();
			BufferedReader br = new BufferedReader(reader);
			String s = br.readLine();
			StringBuffer sb = new StringBuffer();
			while (s != null) {
				sb.append(s);
				s = br.readLine();
			}
			reString=sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reString;
	}
	
	/**
	 * 转化数据库的count(*)结果为int类型
	 * @param row
	 * @return
	 */
	public static int _DBString2Int(HashMap row,String col){
		// Blank col, a missing value or an empty-string value each give 0.
		int nLen=0;
		if(col==null || "".equals(col.trim())) return nLen;
		// The column name is lowercased before lookup, so the map must hold lowercase keys:
		// "COUNT" looks up "count".
		col=col.toLowerCase();
		
		Object o=row.get(col);
		if(o==null || "".equals(o)) return nLen;
		
		if(o.getClass().getName().equals("java.lang.Integer"))
		{
			Integer count=(Integer)o;
			nLen=count;
		}
		else if(o.getClass().getName().equals("java.math.BigDecimal"))
		{
			BigDecimal decimal= (BigDecimal)o;
			// BigDecimal goes through toString and parseInt, so "12" works. A scale such as "12.0"
			// or a value past the int range throws NumberFormatException, which is not caught
			// here.
			nLen=Integer.parseInt(decimal.toString());
		}
		else {
			// Any type other than Integer or BigDecimal is cast to String. A Long, for example,
			// throws ClassCastException.
			nLen=Integer.parseInt((String)o);
		}
			
		return nLen;
	}
	
	/**
	 * Same conversion as the overload above without the column lookup. An empty string is not
	 * checked for here, so "" reaches parseInt and throws NumberFormatException.
	 */
	public static int _DBString2Int(Object o){
		int nLen=0;
		if(o==null) return nLen;
			
		if(o.getClass().getName().equals("java.lang.Integer"))
		{
			Integer count=(Integer)o;
			nLen=count;
		}
		else if(o.getClass().getName().equals("java.math.BigDecimal"))
		{
			BigDecimal decimal= (BigDecimal)o;
			nLen=Integer.parseInt(decimal.toString());
		}
		else {
			nLen=Integer.parseInt((String)o);
		}
			
		return nLen;
	}
	
	
	/**
	 * Literal replacement with no regex, scanning left to right without overlap. Source "aaa", old
	 * "aa", new "b": a match at 0 appends "b" and moves posStart to 2, no further match follows,
	 * and the tail "a" is added, giving "ba".
	 */
	public static String _replaceStr(String source, String oldString, String newString) {
		StringBuffer output = new StringBuffer();
		int lengthOfSource = source.length(); 
		int lengthOfOld = oldString.length(); 
		
		int posStart = 0; // 开始搜索的位置
		int pos;          // 搜索到oldString的位置
		
		while ((pos = source.indexOf(oldString, posStart)) >= 0) {
			output.append(source.substring(posStart, pos));
			output.append(newString);
			posStart = pos + lengthOfOld;
		}
		
		if (posStart < lengthOfSource) {
			output.append(source.substring(posStart));
		}
		
		return output.toString();
	}
	
	public static  String _check_phoneJudge22(String mobile) {
		// The number must match this 11-digit pattern before any prefix list is checked. In the
		// third digit after 15, the class excludes 4, the comma and non-digits. A null mobile
		// throws NullPointerException in matcher.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);

		if (m.matches()) {// 验证手机号
			if((mobile.startsWith("134"))||(mobile.startsWith("135"))||(mobile.startsWith("136"))||(mobile.startsWith("137"))
				||(mobile.startsWith("138"))||(mobile.startsWith("139"))||(mobile.startsWith("150"))||(mobile.startsWith("151"))
				||(mobile.startsWith("157"))||(mobile.startsWith("158"))||(mobile.startsWith("159"))||(mobile.startsWith("187"))
				||(mobile.startsWith("188"))){
					return "yd";
			}
			else if((mobile.startsWith("130"))||(mobile.startsWith("131"))||(mobile.startsWith("132"))||(mobile.startsWith("152"))
				||(mobile.startsWith("155"))||(mobile.startsWith("156"))||(mobile.startsWith("185"))||(mobile.startsWith("186")))
				return "lt";
			else if((mobile.startsWith("133"))||(mobile.startsWith("153"))||(mobile.startsWith("180"))||(mobile.startsWith("189")))
				return "dx";
	
		}
		// Reached when the pattern fails or no listed prefix matches, so such input also returns
		// "yd". For example, 15400000000 fails the pattern, while 13300000000 matches and returns
		// "dx" above.
		return "yd";

	}
	/**
	 * 格式化短信内容，组装重复内容
	 * @param message  	模版输入的xml内容
	 * @param template 	模板
	 * @return			格式化后的返回内容
	 */
	public static String _template(String message,String templateStr){
		// Starts empty so that any exception caught below makes the method return "" rather than
		// partial text.
		String templateResult=new String();
		try{
			String template=templateStr;
			if(template==null || "".equals(template.trim()))
				return message;
			
			// Lowercasing the element names lets the fixed path "/rslist/subrs" and the "row" test
			// match whatever case the message used.
			message=_ConverXmlNodeToLower(message);
			Node root=uXmlParse.loadxmlString(message);
			NodeList subs=null;
			// A missing path or an empty list throws. The catch below turns that into a "" result.
			if(uXmlParse.isExistNode(root, "/rslist/subrs")){
				subs=uXmlParse.findNodeList(root, "/rslist/subrs");
				if(subs.getLength()<=0)
					throw new Exception("模版可用内容为空, message=\n" + message);
			}
			else {
				logger.error("模版解析失败，消息内容格式不正确：\n" + message);
				throw new Exception("模版解析失败，消息内容格式不正确：\n" + message);
			}       
			
			//获取消息内容中数据信息放到集合中
			List subls=new LinkedList();
			for(int i = 0; i < subs.getLength();i=i+1){
				Node subNode = subs.item(i);
				if (subNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE){//不是节点元素
			        continue;
				}
				List rowls=new LinkedList();
				NodeList rows = subNode.getChildNodes();
				for(int j = 0; j < rows.getLength(); j = j + 1) {
					Node rowNode = rows.item(j);
					if (rowNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)//不是节点元素
						continue;
					if(!"row".equals(rowNode.getNodeName().toLowerCase()))
						continue;
					
					Map rowMap = new HashMap();
					NamedNodeMap attNodeList = rowNode.getAttributes();
					for(int m = 0; m < attNodeList.getLength() ; m = m + 1){
						Node attNode = attNodeList.item(m);
					    if(attNode.getNodeType() != org.w3c.dom.Node.ATTRIBUTE_NODE){//不是属性节点
					    	continue;
					    }
					    String key=attNode.getNodeName();
					    String value=attNode.getNodeValue();
					    rowMap.put(key, value);
					}
					rowls.add(rowMap);
				}
				subls.add(rowls);
			}
			
			// A non-blank template without "#|" also throws and ends with "".
			if(template.indexOf("#|")==-1){
				logger.error("模板格式不正确！ template=\n" + template);
				throw new Exception("模板格式不正确！ template=\n" + template);
			}
			else{
				String res=template;
				//有循环取值
				Pattern p = Pattern.compile("#\\|\\d+\\|\\([^\\)]*\\)");
				Matcher m = p.matcher(template);
				while(m.find()) {
					String strtmp=m.group();
					String content=strtmp.replaceAll("#\\|\\d+\\|\\(", "").replaceAll("\\)", "");
					String sortnum=strtmp.replaceAll("\\w*#\\|", "").replaceAll("\\|\\(.*", "");
					// A group number past the parsed groups throws IndexOutOfBoundsException, and
					// the whole result becomes "".
					List rslisttmp=(List)subls.get(new Integer(sortnum));
					String strSingle=_template_single(content,rslisttmp);
					// m scans the unchanged template while res is edited. Blocks are replaced in
					// order, so the first block left in res is the one m just found.
					// quoteReplacement keeps $ and \ in the expansion literal.
					Matcher mtmp = p.matcher(res);
					res=mtmp.replaceFirst(Matcher.quoteReplacement(strSingle));
				}
				template=res;
			}

			// [br] is turned into a newline only after every block is filled, so markers in row
			// values are converted too.
			templateResult = _replaceStr(template, "[br]","\n");
		}catch(Exception e) {
			// Failures are logged only at debug level, and the caller just sees "".
			logger.debug("!!!!!!!!!!!!!!!出错了:" + e.getMessage());
			e.printStackTrace();
		}

		return templateResult;
	}
	/**
	 * 格式化短信内容，组装单段数据
	 * @param temple 	单段检测模版
	 * @param rslist	单段内容数据
	 * @return			单段格式化后的内容
	 */
	public static  String _template_single(String temple,List rslist){
		// The mode depends on whether the body contains "#{". Without it, ${key} placeholders are
		// filled from the rows in list order. With it, each #{...} segment is repeated once per
		// row.
		if(temple.indexOf("#{")==-1){
			List singlekey=new LinkedList();
			List forkey=new LinkedList();
			Pattern p = Pattern.compile("\\$\\{([^\\}]*)\\}");
			Matcher m = p.matcher(temple);
			while(m.find()) {
				singlekey.add(m.group(1));
			}
			
			//循环字段
			Pattern forPattern = Pattern.compile("\\#\\{([^\\}]*)\\}");
			Matcher forMatcher = forPattern.matcher(temple);
			while(forMatcher.find()) {
				forkey.add(forMatcher.group(1));
			}
			
			Map formap=new HashMap();

			Iterator rowIterator=rslist.iterator();
    		while (rowIterator.hasNext()) {
    			Map map=(Map)rowIterator.next();
    			Iterator keyIterator=map.keySet().iterator();
 	          	while (keyIterator.hasNext()) {
 	          		String mk=(String)keyIterator.next();
 	          		// Attributes named phone, key and senddatetime are not substituted in this
 	          		// mode.
 	          		if("phone".equals(mk) || "key".equals(mk) || "senddatetime".equals(mk)) continue;
 	          		Iterator singleIterator=singlekey.iterator();
    				while (singleIterator.hasNext()) {
    			        String key=(String)singleIterator.next();
    			          	if(mk.equals(key)){
    			          		// replaceFirst fills one ${key} per row that has the key. With
    			          		// three rows, the first three occurrences of ${key} get the three
    			          		// values in row order. The value is inserted literally.
    			          		temple=temple.replaceFirst("\\$\\{"+key+"\\}", Matcher.quoteReplacement((String)map.get(mk)));
    			          	}
    			    }
    				
    				if(forkey.size()!=0){
    					Iterator forIterator=forkey.iterator();
    					while (forIterator.hasNext()) {
    						String key=(String)forIterator.next();
    						if(mk.equals(key)){
    							String old=(String)formap.get(key)==null?"":(String)formap.get(key);
    							if("".equals(old))
    								old+=(String)map.get(mk);
    							else 
    								old+="/"+(String)map.get(mk);
    							formap.put(key, old);
    						}
    			    	}
    				}
    			    	
 	          	}
 	          
    		}
    		
    		//结果拼装
    		Iterator formapIterator=formap.keySet().iterator();
    		while (formapIterator.hasNext()) {
    			String fk=(String)formapIterator.next();
    			temple=temple.replaceFirst("\\#\\{"+fk+"\\}",Matcher.quoteReplacement("("+ (String)formap.get(fk)+")"));
    		}
    		
		}
		else{
			// Each #{segment} becomes the segment repeated for every row, with $|attr| replaced by
			// that row's value. With rows name=a and name=b, "#{$|name|,}" becomes "a,b,". A
			// segment cannot contain '}'. An empty rslist turns it into "". Any $|attr| that a row
			// lacks stays as written.
			Pattern p = Pattern.compile("\\#\\{([^\\}]*)\\}");
			Matcher m = p.matcher(temple);
	         StringBuffer sb = new StringBuffer();
	         while(m.find()){
	        	String forstr=m.group(1);
	        	
	        	StringBuffer replacestr=new StringBuffer();
	        	
	        	Iterator rowIterator=rslist.iterator();
	        	while (rowIterator.hasNext()) {
	           		Map map=(Map)rowIterator.next();
	           		 String tmp=forstr;
	           		Set set=map.keySet();
					Iterator keyIterator=set.iterator();
					while (keyIterator.hasNext()) {
						String key=(String)keyIterator.next();
						// The key goes into the pattern unescaped; the value is inserted literally.
						tmp=tmp.replaceAll("\\$\\|"+key+"\\|", Matcher.quoteReplacement((String)map.get(key)));
					}
					replacestr.append(tmp);
	           	}
	             // Copies the text between the previous match and this one, then the expansion,
	             // taken literally so a $ in a value is not read as a group reference.
	             m.appendReplacement(sb, Matcher.quoteReplacement(replacestr.toString()));
	        }
	        // Adds the text after the last segment; without this the tail of the body would be
	        // lost.
	        m.appendTail(sb);
	        temple=sb.toString();
		}
		
		return temple;
	}
	
	/**
	 * 去掉字符串中所有制表符，换行符，空格
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		//\t:TAB键  \n:换行	\r:回车
		str = str.replace("\t", "").replace("\n", "").replace(" ", "");
		// \r is not among the removed characters, so "a \r\n b" becomes "a\rb".
		return str;
	}
	
	/**
	 * 去除字符串前面的空白字段，包括空格、\t、\n
	 * @param str
	 * @return
	 */
	public static String ltrim(String str){
		// The pattern matches a single leading space, tab or newline. The loop rebuilds the
		// matcher after each removal until the first character is none of these, e.g. " \tab"
		// takes two rounds to reach "ab". \r is not stripped.
		Pattern pat = Pattern.compile("^[\t\n ]");
		Matcher mat = pat.matcher(str);
		while(mat.find()){
			str = mat.replaceAll("");
			mat = pat.matcher(str);
		}
		return str;
	}
	
	/**
	 * 去除字符串后面的空白字段，包括空格、\t、\n
	 * @param str
	 * @return
	 */
	public static String rtrim(String str) {
		// Removes one trailing space, tab or newline per round and repeats until none is left,
		// e.g. "ab  " becomes "ab".
		Pattern pat = Pattern.compile("[\t\n ]$");
		Matcher mat = pat.matcher(str);
		while (mat.find()) {
			str = mat.replaceAll("");
			mat = pat.matcher(str);
		}
		return str;
	}
	
	/**
	 * 将字符串中的\t转成空格，连续的多个空格就转化成一个空格
	 * @param str
	 * @return
	 */
	public static String ctrim(String str) {
		// Tabs become spaces first so that mixed runs collapse in the second step: "a\t \tb"
		// becomes "a   b" and then "a b".
		Pattern pat = Pattern.compile("[\t]");
		Matcher mat = pat.matcher(str);
		while (mat.find()) {
			str = mat.replaceAll(" ");
			mat = pat.matcher(str);
		}

		pat = Pattern.compile("[ ]{2,}");
		mat = pat.matcher(str);
		while (mat.find()) {
			str = mat.replaceAll(" ");
			mat = pat.matcher(str);
		}
		return str;
	}
	
	
	/**
	 * 判断字符串s1中是否包含字符串s2
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static boolean contains(String s1, String s2) {
		// An empty s2 gives true, because indexOf("") is 0. A null argument throws.
		boolean ishas = false;
		if (-1 != s1.indexOf(s2)) {
			ishas = true;
		}
		return ishas;
	}
	
	/**
	 * 检查是否是字符串
	 * **/
	public static boolean isString(Object o){
		// Compares the exact class name. A null o throws NullPointerException.
		if("java.lang.String".equals(o.getClass().getName())){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * 取得数据库字段属性，转成字符串
	 * NUMBER和INTEGER属性都有可能有，都返回成String型
	 * @param o
	 * @return
	 */
	public static String DBString2String(Object o){
		// BigDecimal text comes from toString, so a value stored as 1E+3 is returned as "1E+3".
		// Any type other than Integer or BigDecimal, such as String or Long, fails the Integer
		// cast with ClassCastException.
		String str="";
		if(o==null) return str;
			
		if(o.getClass().getName().equals("java.lang.Integer"))
		{
			Integer count=(Integer)o;
			str=count.toString();
		}
		else if(o.getClass().getName().equals("java.math.BigDecimal"))
		{
			BigDecimal decimal= (BigDecimal)o;
			str=decimal.toString();
		}
		else {
			Integer count=(Integer)o;
			str=count.toString();
		}
			
		return str;
	}
	
	/**
	 * 转化数据库的count(*)结果为int类型
	 * @param o
	 * @return
	 */
	public static int DBString2Int(Object o){
		// Unlike _DBString2Int, other types are cast to Integer rather than parsed, so a String
		// value throws ClassCastException here.
		int nLen=0;
		if(o==null) return nLen;
		if(o.getClass().getName().equals("java.lang.Integer"))
		{
			Integer count=(Integer)o;
			nLen=count;
		}
		else if(o.getClass().getName().equals("java.math.BigDecimal"))
		{
			BigDecimal decimal= (BigDecimal)o;
			nLen=Integer.parseInt(decimal.toString());
		}
		else {
			Integer count=(Integer)o;
			nLen=count;
		}
			
		return nLen;
	}
	
	/**
	 * 转化数据库字段值成String
	 * @param o
	 * @return
	 */
	public static String getSQLFieldValue(Object o){
		// Dispatches on the class name. Unsupported types and failed reads return "".
		String str=new String();
		if(o==null) return "";

		String classStr=o.getClass().getName();
		if("java.lang.String".equals(classStr)){
			str=(String)o;
		}
		else if("java.lang.Long".equals(classStr)){
			Long longValue=(Long)o;
			str=longValue.toString();
		}
		else if("oracle.sql.CLOB".equals(classStr)){
			// Reads the whole CLOB from 1-based position 1 for its full length cast to int. Line
			// breaks are kept, unlike _ClobToString.
			CLOB clob = (CLOB)o;
			try {
				if(clob!=null && clob.length()!=0)
					str=clob.getSubString(1, (int)clob.length());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if("java.lang.Integer".equals(classStr)){
			Integer intValue=(Integer)o;
			str=intValue.toString();
		}
		else if("java.math.BigDecimal".equals(classStr)){
			BigDecimal decimalValue=(BigDecimal)o;
			str=decimalValue.toString();
		}
		else if(classStr.startsWith("com.ibm.db2.jcc")){
			try{
				// Methods are looked up by reflection. length() must return a Long, or the cast
				// fails and the error is logged.
				Method method=o.getClass().getMethod("getSubString",new Class[]{long.class,int.class});
				Method lmethod=o.getClass().getMethod("length");
				int length=((Long)lmethod.invoke(o)).intValue();
				if(length>0){
					str=(String)method.invoke(o,new Object[]{1l,length});
				}
			}catch(Exception e){
				logger.errorWithNoException("getSQLFieldValue error, class=com.ibm.db2.jcc :" + e.getMessage());
				e.printStackTrace();
			}
		}
		else if(classStr.startsWith("weblogic.jdbc.wrapper.Clob")){
			Method method;
			try {
				// The wrapper is unwrapped with getVendorObj, and the vendor object is read the
				// same way as the DB2 and Oracle branches above. Other vendor classes leave "".
				method = o.getClass().getMethod("getVendorObj");
				Object subo=method.invoke(o);
				
				String subclass=subo.getClass().getName();
				if(subclass.startsWith("com.ibm.db2.jcc")){
					try{
						Method smethod=subo.getClass().getMethod("getSubString",new Class[]{long.class,int.class});
						Method lmethod=subo.getClass().getMethod("length");
						int length=((Long)lmethod.invoke(subo)).intValue();
						if(length>0){
							str=(String)smethod.invoke(subo,new Object[]{1l,length});
						}
					}catch(Exception e){
						logger.errorWithNoException("getSQLFieldValue error, class=weblogic.jdbc.wrapper.Clob_com.ibm.db2.jcc.* :" + e.getMessage());
						e.printStackTrace();
					}
				}
				else if("oracle.sql.CLOB".equals(subclass)){
					CLOB clob = (CLOB)subo;
					try {
						if(clob!=null && clob.length()!=0)
							str=clob.getSubString(1, (int)clob.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * Shows ctrim turning the tab and space runs into single spaces, so the sample splits into
	 * three fields and the printed count is 3.
	 */
	public static void main(String[] args){
		String str="输入.name\t \t  varchar2\t \t\t300";
		System.out.println(str.length() + " before=" + str);
		str= ctrim(str);
		System.out.println(str.length() + " after =" + str);
		System.out.println(str.split(" ").length);
	}
}
