/*
 * Engine stand-in: the registry of resources by name, filled from one XML data file.
 */
package com.shavenpuppy.jglib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Resources {

	private static final Map RESOURCES = new HashMap();

	public static Resource get(String name) {
		return (Resource) RESOURCES.get(name);
	}

	/**
	 * Loads every element under the root, registers it under its name, then creates those
	 * marked auto-created
	 */
	public static void load(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		List loaded = new ArrayList();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Resource r = Resource.newInstance((Element) n, null);
				r.load((Element) n, null);
				Resource old = (Resource) RESOURCES.put(r.getName(), r);
				if (old != null) {
					old.doDeregister();
				}
				r.doRegister();
				loaded.add(r);
			}
		}
		for (Object r : loaded) {
			if (((Resource) r).isAutoCreated()) {
				((Resource) r).create();
			}
		}
	}
}
