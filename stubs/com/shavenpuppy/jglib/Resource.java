/*
 * Engine stand-in: the base of every resource named in the data file. Fields are filled from the
 * data by reflection, create() resolves transient references by name, and a registered resource
 * is serialised by name.
 */
package com.shavenpuppy.jglib;

import com.shavenpuppy.jglib.resources.Range;
import com.shavenpuppy.jglib.util.XMLUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.Color;
import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.w3c.dom.Element;

public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Passed through to load(); the stand-in needs nothing from it */
	public interface Loader {
	}

	private String name;
	private transient boolean created;
	private transient boolean autoCreated;

	public Resource() {
	}

	public Resource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isCreated() {
		return created;
	}

	protected void setAutoCreated() {
		autoCreated = true;
	}

	boolean isAutoCreated() {
		return autoCreated;
	}

	protected void doRegister() {
	}

	protected void doDeregister() {
	}

	protected void doCreate() throws Exception {
	}

	/** Makes the resource that an element of the data file names by its class attribute */
	static Resource newInstance(Element element, Class type) throws Exception {
		String className = element.getAttribute("class");
		Class c = className.length() > 0 ? Class.forName(className) : type;
		String name = element.hasAttribute("name") ? element.getAttribute("name") : null;
		Resource ret;
		try {
			Constructor ctor = c.getDeclaredConstructor(String.class);
			ctor.setAccessible(true);
			ret = (Resource) ctor.newInstance(name);
		} catch (NoSuchMethodException e) {
			Constructor ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			ret = (Resource) ctor.newInstance();
			ret.name = name;
		}
		return ret;
	}

	private List fields() {
		List ret = new ArrayList();
		for (Class c = getClass(); c != Resource.class; c = c.getSuperclass()) {
			Field[] f = c.getDeclaredFields();
			for (int i = 0; i < f.length; i ++) {
				if (!Modifier.isStatic(f[i].getModifiers())) {
					f[i].setAccessible(true);
					ret.add(f[i]);
				}
			}
		}
		return ret;
	}

	/** Sets each field from the attribute or the child element of the same name */
	public void load(Element element, Loader loader) throws Exception {
		for (Object o : fields()) {
			Field f = (Field) o;
			if (Modifier.isTransient(f.getModifiers())) {
				continue;
			}
			List children = XMLUtil.getChildren(element, f.getName());
			if (Resource.class.isAssignableFrom(f.getType()) && children.size() > 0) {
				Element child = (Element) children.get(0);
				Resource nested = newInstance(child, f.getType());
				nested.load(child, loader);
				f.set(this, nested);
			} else if (element.hasAttribute(f.getName())) {
				f.set(this, parse(f.getType(), element.getAttribute(f.getName())));
			}
		}
	}

	private static Object parse(Class type, String text) {
		if (type == String.class) {
			return text;
		} else if (type == int.class) {
			return Integer.valueOf(text.trim());
		} else if (type == float.class) {
			return Float.valueOf(text.trim());
		} else if (type == boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		String[] s = text.split(",");
		int[] v = new int[s.length];
		for (int i = 0; i < s.length; i ++) {
			v[i] = Math.round(Float.parseFloat(s[i].trim()));
		}
		if (type == Point.class) {
			return new Point(v[0], v[1]);
		} else if (type == Rectangle.class) {
			return new Rectangle(v[0], v[1], v[2], v[3]);
		} else if (type == Color.class) {
			return new Color(v[0], v[1], v[2], v.length > 3 ? v[3] : 255);
		} else if (type == Range.class) {
			return new Range(Float.parseFloat(s[0]), Float.parseFloat(s[s.length - 1]));
		}
		throw new IllegalArgumentException("Can't read a " + type.getName() + " from " + text);
	}

	/**
	 * Sets each unset transient reference from the String field whose name is its longest
	 * prefix, creates the resources it refers to, then runs doCreate(). A second call does
	 * nothing.
	 */
	public void create() throws Exception {
		if (created) {
			return;
		}
		created = true;
		List fields = fields();
		for (Object o : fields) {
			Field f = (Field) o;
			if (f.get(this) == null && Modifier.isTransient(f.getModifiers()) && !f.getType().isPrimitive() && !f.getType().isArray()) {
				String source = null;
				for (Object p : fields) {
					Field s = (Field) p;
					if (s.getType() == String.class && f.getName().startsWith(s.getName()) && !f.getName().equals(s.getName()) && (source == null || s.getName().length() > source.length())) {
						source = s.getName();
					}
				}
				if (source != null) {
					Field s = getField(fields, source);
					Object resource = s.get(this) == null ? null : Resources.get((String) s.get(this));
					if (f.getType().isInstance(resource)) {
						f.set(this, resource);
					}
				}
			}
			if (f.get(this) instanceof Resource) {
				((Resource) f.get(this)).create();
			}
		}
		doCreate();
	}

	private static Field getField(List fields, String name) {
		for (Object o : fields) {
			if (((Field) o).getName().equals(name)) {
				return (Field) o;
			}
		}
		return null;
	}

	/** A registered resource is written as its name */
	protected Object writeReplace() throws ObjectStreamException {
		if (name != null && Resources.get(name) == this) {
			return new Ref(name);
		}
		return this;
	}

	private static class Ref implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;

		Ref(String name) {
			this.name = name;
		}

		private Object readResolve() throws ObjectStreamException {
			return Resources.get(name);
		}
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + name + "]";
	}
}
