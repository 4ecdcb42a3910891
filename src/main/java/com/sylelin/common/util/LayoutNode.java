/*
 * Wraps one DOM element of a control layout parsed from XML text. parse() returns the root
 * element, and getChildren() walks down one level at a time, wrapping only element nodes.
 */
package com.sylelin.common.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An element of a control layout. An attribute that the layout leaves out reads as "".
 */
public class LayoutNode {
	private final Element element;

	private LayoutNode(Element element) {
		this.element = element;
	}

	public static LayoutNode parse(String xml) throws Exception {
		// The whole XML string is parsed in memory; malformed XML throws out of parse().
		return new LayoutNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	public String getTag() {
		return element.getTagName();
	}

	public String getAttribute(String name) {
		return element.getAttribute(name);
	}

	public List<LayoutNode> getChildren() {
		List<LayoutNode> children = new ArrayList<LayoutNode>();
		// Child nodes include text such as the whitespace between tags, which is why non-elements
		// are skipped.
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new LayoutNode((Element) nodes.item(i)));
			}
		}
		return children;
	}

	public static LayoutNode[] toArray(List<LayoutNode> children) {
		// Passing an array of the right size lets toArray fill it instead of allocating another.
		return children.toArray(new LayoutNode[children.size()]);
	}
}
