/*
 * Parses a jPDL XML file into drawable nodes and transitions. A first pass over the root's direct
 * child elements turns each element with a g attribute into a JpdlNode. A second pass links the
 * transition children of those elements by node name, so the node pass must finish first.
 */
package org.telnotro.module.wf.engine.core.jpdl.model;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 流程定义（.jpdl.xml）的图形模型：节点（g="x,y,w,h"）及其转移
 */
public class JpdlModel
{
	/**
	 * 节点：名称、类型（jPDL标签）、位置及大小
	 */
	public static class JpdlNode
	{
		public String name;
		public String type;
		public int x, y, width, height;
	}

	/**
	 * 转移：名称、起止节点
	 */
	public static class JpdlTransition
	{
		public String name;
		public JpdlNode from;
		public JpdlNode to;
	}

	private ArrayList<JpdlNode> nodes = new ArrayList<JpdlNode>();
	private ArrayList<JpdlTransition> transitions = new ArrayList<JpdlTransition>();

	public JpdlModel(String jpdlPath) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(jpdlPath)).getDocumentElement();
		ArrayList<Element> elements = children(root);
		for(Element e : elements)
		{
			if("".equals(e.getAttribute("g")))
			{
				continue;
			}
			// g needs at least four comma-separated integers x,y,width,height; extra parts are
			// ignored and fewer throw ArrayIndexOutOfBoundsException.
			String[] g = e.getAttribute("g").split(",");
			JpdlNode n = new JpdlNode();
			n.name = e.getAttribute("name");
			n.type = e.getNodeName();
			n.x = Integer.parseInt(g[0].trim());
			n.y = Integer.parseInt(g[1].trim());
			n.width = Integer.parseInt(g[2].trim());
			n.height = Integer.parseInt(g[3].trim());
			nodes.add(n);
		}
		for(Element e : elements)
		{
			for(Element t : children(e))
			{
				if("transition".equals(t.getNodeName()))
				{
					JpdlTransition tr = new JpdlTransition();
					tr.name = t.getAttribute("name");
					tr.from = getNode(e.getAttribute("name"));
					tr.to = getNode(t.getAttribute("to"));
					// Transitions whose source or target lacks a g attribute or a matching name
					// are dropped.
					if(tr.from != null && tr.to != null)
					{
						transitions.add(tr);
					}
				}
			}
		}
	}

	private static ArrayList<Element> children(Element e)
	{
		ArrayList<Element> ls = new ArrayList<Element>();
		// getChildNodes also returns text and comment nodes, which are filtered out here.
		NodeList nl = e.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			if(n instanceof Element)
			{
				ls.add((Element)n);
			}
		}
		return ls;
	}

	public JpdlNode getNode(String name)
	{
		// Linear search returning the first node with that name; later duplicates are never found.
		for(JpdlNode n : nodes)
		{
			if(n.name.equals(name))
			{
				return n;
			}
		}
		return null;
	}

	public ArrayList<JpdlNode> getNodes()
	{
		return nodes;
	}

	public ArrayList<JpdlTransition> getTransitions()
	{
		return transitions;
	}
}
