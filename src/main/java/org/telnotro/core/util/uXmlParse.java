/*
 * Parses XML from files and strings into DOM trees with external entities and external DTD loading
 * switched off, serializes nodes back to text, saves documents to disk, and reads or edits trees
 * through XPath expressions evaluated by XPathAPI. The string loaders feed the edit methods:
 * replacing a node's inner or outer XML serializes or takes text, parses it as a separate
 * document, then imports the result into the target's document. Most methods catch exceptions,
 * print the stack trace and return null, false or an empty string instead of throwing.
 */
package org.telnotro.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class uXmlParse {
	public static Node loadxmlfile(String filename) throws Exception {
		File docFile = new File(filename);
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(docFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element root = doc.getDocumentElement();
		return root;
	}
	 /**
	  * Serializes each element child of root with a default Transformer and joins the results;
	  * text, comment and other non-element children are skipped. The first `length` characters of
	  * each result, 38 for the declaration in strXml, are cut off to drop the declaration the
	  * transformer writes.
	  */
	 public static String ElementToString(Node root) throws Exception
	 {
		StringBuffer sb = new StringBuffer();
	 	String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	 	// 转换结果开头的XML声明长度
	 	int length = strXml.length();
	 	 
	 	NodeList nodeList = root.getChildNodes();
	 	int nodeLength = nodeList.getLength();
	 	for(int nI=0;nI<nodeLength;nI++)
	 	{
	 		Node childNode = nodeList.item(nI);
	 		if(childNode.getNodeType()==Element.ELEMENT_NODE)
	 		{
			 	TransformerFactory l_transformFactory = TransformerFactory.newInstance();
			 	Transformer l_transformer = null;
			 	ByteArrayOutputStream l_byteOutStream = new ByteArrayOutputStream();
			 	try
			 	{
			 		l_transformer = l_transformFactory.newTransformer();
			 		l_transformer.transform(new DOMSource(childNode), new StreamResult(l_byteOutStream));
			 	}
			 	catch(Exception e)
			 	{
			 		e.printStackTrace();
			 	}
			 	byte[] strByte = l_byteOutStream.toByteArray();
			 	
			 	String str = new String(strByte,"UTF-8");
			 	
			 	str = str.substring(length,str.length());
			 	sb.append(str);
	 		}
	 	}
	 	return sb.toString();
	 }
	/**
	 * Serializes the whole owner document of node, not just node itself, as indented GB2312 text
	 * with CRLF line breaks and 128-character lines. Any serialization or file error returns
	 * false.
	 */
	public static boolean savexmlfile(Node node, String filename) throws Exception {
		Document doc = node.getOwnerDocument();
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			OutputFormat of = new OutputFormat();
			of.setEncoding("GB2312");
			of.setIndenting(true);
			of.setLineWidth(128);
			of.setPreserveSpace(false);
			of.setLineSeparator("\r\n");
			XMLSerializer xs = new XMLSerializer(fos, of);
			xs.serialize(doc);
			// Closed only on success. If serialize throws, the stream stays open and the method
			// returns false.
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The string is parsed as given, with no declaration added. A parse failure yields a null
	 * node, and the resulting exception from the save is caught here and turned into false.
	 */
	public static boolean savexmlfile(String strStream, String filename) throws Exception {
		Node xmlNode = null;
		try {
			xmlNode = loadxmlString(strStream, true);
			if (!savexmlfile(xmlNode, filename)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Forces the declaration to UTF-8 because the overload below encodes the string as UTF-8
	 * bytes. For example, "<?xml version='1.0' encoding='GBK'?><a/>" becomes "<?xml version='1.0'
	 * encoding='UTF-8'?><a/>", and "<a/>" gets the declaration prefixed.
	 */
	public static Node loadxmlString(String strStream) throws Exception {
		Node root = null;
		try {
			if (strStream.startsWith("<?")){
				strStream=strStream.replaceAll("\\<\\?.+\\?\\>", "<?xml version='1.0' encoding='UTF-8'?>");
			}else{
				strStream = "<?xml version='1.0' encoding='UTF-8'?>" +strStream;
			}
			root = loadxmlString(strStream, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	/**
	 * Same steps as loadxmlString(String, boolean).
	 */
	public static Node loadxmlString1(String strStream, boolean ishasHead) throws Exception {
		Node root = null;
		try {
			
			if (!ishasHead) {
				strStream = "<?xml version='1.0' encoding='UTF-8'?>" + strStream;
			}
			Document doc = null;
			InputStream inputStream = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			inputStream = new ByteArrayInputStream(strStream.getBytes("UTF-8"));
			doc = db.parse(inputStream);
			inputStream = null;
			root = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	/**
	 * When ishasHead is false a UTF-8 declaration is prepended, matching the UTF-8 bytes handed to
	 * the parser. Returns the document element, or null on any failure.
	 */
	public static Node loadxmlString(String strStream, boolean ishasHead) throws Exception {
		Node root = null;
		try {
			if (!ishasHead) {
				strStream = "<?xml version='1.0' encoding='UTF-8'?>" + strStream;
			}
			Document doc = null;
			InputStream inputStream = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			inputStream = new ByteArrayInputStream(strStream.getBytes("UTF-8"));
			doc = db.parse(inputStream);
			inputStream = null;
			root = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * 禁止解析外部实体和外部DTD
	 */
	private static void disableExternalEntities(DocumentBuilderFactory dbf) throws Exception {
		// setFeature throws if the parser does not support a feature. Every caller invokes this
		// inside its own try, so that surfaces as a null or failed load. With expansion off,
		// entity references remain as nodes in the tree.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
	}

	/**
	 * 获取节点的内部XML文本
	 * 
	 */
	public static String getTextContents(Node node, boolean xmlEscape) throws Exception {
		// A null node yields an empty string. Otherwise the node's children are returned as
		// unescaped markup, not just their text.
		if (node == null) {
			return "";
		}
		return getNodeInnerXml(node,xmlEscape);
	}

	/**
	 * 获取节点的内部XML文本
	 * 默认不转义
	 */
	public static String getTextContents(Node node) throws Exception{
		return getTextContents(node,false);
	}
	/**
	 * 获取节点属性的文本
	 * 
	 */
	public static String getAttributeContents(Node node) throws Exception {
		// A null node prints a message and yields an empty string.
		StringBuffer contents = new StringBuffer();
		if (node == null) {
			System.out.println("属性节点没找到");
		} else {
			contents.append(node.getNodeValue());
		}
		return (contents.toString());
	}

	/**
	 * 根据xql路径表达式返回最后节点值(可用于xml和属性的节点查找)
	 */
	public static String findValue(Node node, String xql) throws Exception {
		Node ret = null;
		if ((xql == null) || (xql.length() == 0))
			throw new Exception("节点路径不允许空:" + xql);
		if (node == null) {
			throw new Exception("传入父节点对象是空对象:" + xql);
		}
		// The existence check runs first, so a path that matches nothing, or an XPath expression
		// that fails to evaluate, returns "" instead of throwing. For an attribute node the result
		// is its value, because the inner XML of an attribute is its text children.
		if (!isExistNode(node, xql))
			return ("");
		ret = XPathAPI.selectSingleNode(node, xql);
		if (ret == null) {
			throw new Exception("查找的节点没有找到,查找路径为" + xql);
		}
		return (uXmlParse.getTextContents(ret));
	}

	/**
	 * 可用于属性的节点查找
	 */
	public static String findAttributeValue(Node node, String attributename) throws Exception {
		if ((attributename == null) || (attributename.length() == 0))
			throw new Exception("属性节点路径不允许空:" + attributename);
		if (node == null) {
			throw new Exception("传入父节点对象是空对象:" + attributename);
		}
		// Turns a name such as "id" into "@id", selected relative to node. A missing attribute
		// throws.
		attributename = "@" + attributename;
		Node ret = XPathAPI.selectSingleNode(node, attributename);
		if (ret==null) {
			throw new Exception("查找的节点属性:"+attributename+"不存在");
		}
		return (getAttributeContents(XPathAPI.selectSingleNode(node, attributename)));
	}

	public static String findAttributeValue(Node node, String attributename,String defaultValue) throws Exception {
		String strValue="";
		try{
			strValue=findAttributeValue(node,attributename);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Any failure, including a missing attribute or a null node, falls back to defaultValue,
		// and so does an attribute whose value is empty.
		if((strValue==null) || (strValue.equals("")))strValue=defaultValue;
		return strValue;
	}
	/**
	 * 根据xql路径表达式返回节点对象(可用于xml和属性的节点查找)
	 */
	public static Node findNode(Node node, String xql) throws Exception {
		Node ret = null;
		if ((xql == null) || (xql.length() == 0))
			throw new Exception("节点路径不允许空:" + xql);
		if (node == null) {
			throw new Exception("传入父节点对象是空对象:" + xql);
		}
		// Unlike findValue, no match returns null rather than throwing.
		ret = XPathAPI.selectSingleNode(node, xql);
		return (ret);
	}

	/**
	 * 根据xql路径表达式返回节点对象列表(可用于xml和属性的节点查找)
	 */
	public static NodeList findNodeList(Node node, String xql) throws Exception {
		NodeList ret = null;
		if ((xql == null) || (xql.length() == 0))
			throw new Exception("节点路径不允许空:" + xql);
		if (node == null) {
			throw new Exception("传入父节点对象是空对象:" + xql);
		}
		ret = XPathAPI.selectNodeList(node, xql);
		if (ret == null) {
			throw new Exception("查找的节点没有找到,查找路径为" + xql);
		}
		return (ret);
	}

	/**
	 * 删除节点
	 * 
	 * @param node
	 * @param xql
	 * @return 返回true
	 * @throws Exception
	 */
	public static boolean dropNode(Node node, String xql) throws Exception {
		Node tmpNode = null;
		// Removes only the first node the path matches. A missing path is a no-op, and the method
		// returns true in every case that does not throw.
		if (isExistNode(node, xql)) {
			tmpNode = findNode(node, xql);
		}
		if (tmpNode != null) {
			tmpNode.getParentNode().removeChild(tmpNode);
		}
		return true;
	}

	/**
	 * 判断节点对象是否存在
	 */
	public static boolean isExistNode(Node node, String xql) throws Exception {
		boolean blnReturn = true;
		Node tmpNode = null;
		if ((xql == null) || (xql.length() == 0))
			throw new Exception("节点路径不允许空:" + xql);
		if (node == null) {
			throw new Exception("传入父节点对象是空对象:" + xql);
		}
		// An expression that fails to evaluate counts as not existing. A null node or an empty
		// path still throws.
		try {
			tmpNode = XPathAPI.selectSingleNode(node, xql);
		} catch (Exception e) {
			blnReturn = false;
		}
		if (tmpNode == null)
			blnReturn = false;
		return (blnReturn);
	}

	/**
	 * 根据xql路径表达式为最后节点赋值
	 */
	public static Node setValue(Node startNode, String xql, String value) throws Exception {
		// The returned node is the one that gets replaced, so after the call it is detached from
		// the document. Select the path again to reach the new node.
		Node targetNode = XPathAPI.selectSingleNode(startNode, xql);
		replaceNodeInnerXml(startNode,xql, value);

		return (targetNode);
	}

	/**
	 * 替换节点OuterXml
	 */
	public static Node replaceNodeOuterXml(Node startNode, String xql, String value) throws Exception {
		Node targetNode = XPathAPI.selectSingleNode(startNode, xql);
		Node ParentNode = targetNode.getParentNode();
		// value is parsed as a standalone document, so it must hold exactly one root element. The
		// parsed root is deep-imported into startNode's document before it replaces the target.
		Node newNode = loadxmlString(value);
		Document doc = startNode.getOwnerDocument();

		ParentNode.replaceChild(doc.importNode(newNode, true), targetNode);
		return (targetNode);
	}
	/**
	 * 替换节点InnerXml
	 */
	public static Node replaceNodeInnerXml(Node startNode, String xql, String value) throws Exception {
		Node targetNode = XPathAPI.selectSingleNode(startNode, xql);
		Node ParentNode = targetNode.getParentNode();
		// The replacement element keeps the name and attributes of the target. value must be
		// well-formed XML content, so bare "&" or "<" will not parse.
		String strNewValue=getNodeOuterXml(targetNode.cloneNode(false), false, true);
		// The shallow clone serializes as, for example, "<item a=\"1\"></item>". Cutting it at the
		// last "</" and adding value plus a closing tag gives "<item a=\"1\">x<b/></item>" for
		// value "x<b/>". Attribute values are escaped so that quotes in them survive the reparse.
		strNewValue=strNewValue.substring(0, strNewValue.lastIndexOf("</"))+value+"</"+targetNode.getNodeName()+">";
		Node newNode = loadxmlString(strNewValue);
		Document doc = startNode.getOwnerDocument();

		ParentNode.replaceChild(doc.importNode(newNode, true), targetNode);
		
		return (targetNode);
	}
	/**
	 * 增加节点
	 */
	public static Node appendNode(Node startNode, String xql, String name) throws Exception {
		Node targetNode = null;
		String RootNodeName = startNode.getNodeName();
		// If startNode is named "root", an xql of "/root" selects startNode directly without
		// evaluating XPath. Any other path is evaluated relative to startNode.
		if (xql.equals("/" + RootNodeName)) {
			targetNode = startNode;
		} else {
			targetNode = XPathAPI.selectSingleNode(startNode, xql);
		}
		Document doc = startNode.getOwnerDocument();
		// The new element is empty, is appended as the last child of the target, and is returned
		// so the caller can fill it.
		Element newElement = doc.createElement(name);
		targetNode.appendChild(newElement);
		return newElement;
	}

	public static String getNodeOuterXml(Node node) {
		return getNodeOuterXml(node, true);
	}

	/**
	 * Builds markup by recursion. Children are always rendered with haveDefine false, so only the
	 * outermost call prepends the declaration. Attribute values and text are escaped only when
	 * xmlEscape is true, while CDATA and comment content is never escaped. Document and attribute
	 * nodes emit nothing of their own but still emit their children, so an attribute renders as
	 * its value. An element without children renders as "<a></a>".
	 */
	public static String getNodeOuterXml(Node node, boolean haveDefine,boolean xmlEscape) {
		StringBuffer xmlStrBuf = new StringBuffer();
		// Only element, text, CDATA and comment nodes produce markup of their own. Processing
		// instructions and entity references add nothing here except what their children add.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: {
			xmlStrBuf.append("<" + node.getNodeName());
			NamedNodeMap map = node.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Node nodeattr = map.item(i);
				xmlStrBuf.append(" " + nodeattr.getNodeName() + "=\"" + escapeNodeValue(nodeattr.getNodeValue(),xmlEscape) + "\"");
			}
			xmlStrBuf.append(">");
			break;
		}
		case Node.TEXT_NODE: {
			xmlStrBuf.append(escapeNodeValue(node.getNodeValue(), xmlEscape));
			break;
		}
		case Node.CDATA_SECTION_NODE: {
			xmlStrBuf.append("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		}
		case Node.COMMENT_NODE: {
			xmlStrBuf.append("<!--" + node.getNodeValue() + "-->");
			break;
		}
		}
		if (node.hasChildNodes()) {

			NodeList nl = node.getChildNodes();
			for (int j = 0; j < nl.getLength(); j++) {
				// With xmlEscape false, an element with text "b&c" renders "b&c" literally; with
				// true it renders "b&amp;c".
				xmlStrBuf.append(getNodeOuterXml(nl.item(j), false,xmlEscape));
			}
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			xmlStrBuf.append("</" + node.getNodeName() + ">");
		}
		if (haveDefine) {
			xmlStrBuf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		}
		return xmlStrBuf.toString();
	}
	public static String getNodeOuterXml(Node node, boolean haveDefine) {
		return getNodeOuterXml(node, haveDefine,false);
	}
	/**
	 * Renders only the children of node, without the declaration and without node's own tags.
	 */
	public static String getNodeInnerXml(Node node, boolean xmlEscape) {
		StringBuffer xmlStrBuf = new StringBuffer();

		if (node.hasChildNodes()) {

			NodeList nl = node.getChildNodes();
			for (int j = 0; j < nl.getLength(); j++) {
				xmlStrBuf.append(getNodeOuterXml(nl.item(j), false,xmlEscape));
			}
		}
		return xmlStrBuf.toString();
	}
	public static String getNodeInnerXml(Node node) {
		return getNodeInnerXml(node,false);
	}

	/**
	 * 节点某属性有特定的值时取得此节点
	 * 取符合条件的第一节点
	 */
	public static Node findNodefromAttributeValue(Node node, String strpath,String typecode, String valstr) throws Exception {
		Node retnode = null;
		if ((typecode == null) || (typecode.length() == 0) || (node == null))
			throw new Exception("节点路径不允许空:" + typecode);

		try {
			StringBuffer xmlStrBuf = new StringBuffer();
			// A node with no children returns null without evaluating strpath.
			if (node.hasChildNodes()) {

				NodeList nl = findNodeList(node, strpath); // 循环的项目
				for (int j = 0; j < nl.getLength(); j++) {
					// A missing attribute reads as "", so a valstr of "" also matches items that
					// lack the attribute. The first matching item is returned; errors are printed
					// and give null.
					String value = findAttributeValue(nl.item(j), typecode,"");
					if ((value != null) && (value.equals(valstr))) {
						xmlStrBuf.append(getNodeOuterXml(nl.item(j), false));
						retnode = nl.item(j);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retnode;
	}
	/**
	 * xmlEscape为true时把XML特殊字符转义为实体
	 */
    private static String escapeNodeValue(String value ,boolean xmlEscape){
   	
    	// Null or empty values are returned unchanged. "&" is replaced first so that the entities
    	// created by the later replacements are not escaped again; for example, "a<b & 'c'"
    	// becomes "a&lt;b &amp; &apos;c&apos;".
    	if(value!=null && !"".equals(value) && xmlEscape){
    		value=value.replaceAll("&", "&amp;");
    		value =value.replaceAll("<", "&lt;");
    		value = value.replaceAll(">", "&gt;");
    		value = value.replaceAll("\"", "&quot;");
    		value = value.replaceAll("'", "&apos;");
    	}
    	
		return value;
	}
	public static void main(String[] args) {
	}




}
