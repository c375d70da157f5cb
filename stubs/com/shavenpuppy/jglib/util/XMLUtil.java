/*
 * Engine stand-in: reading the data file's elements.
 */
package com.shavenpuppy.jglib.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtil {

	/** @return the child elements with this tag */
	public static List getChildren(Element element, String tag) {
		List ret = new ArrayList();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				ret.add(n);
			}
		}
		return ret;
	}

	public static String getText(Element element, String defaultText) {
		String text = element.getTextContent().trim();
		return text.length() == 0 ? defaultText : text;
	}

	public static int getInt(Element element, String attribute) {
		return Integer.parseInt(element.getAttribute(attribute).trim());
	}
}
