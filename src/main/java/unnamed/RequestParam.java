package unnamed;

import java.util.ArrayList;

/**
 * A named node with a text value and child nodes: the parameters of an API request and the
 * elements of a parsed response. A node without a name is written as "Item".
 */
public class RequestParam {
	private String name;
	private String value;
	private final ArrayList<RequestParam> children = new ArrayList<RequestParam>();

	public RequestParam() {
	}

	public RequestParam(String name) {
		this.name = name;
	}

	public RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}

	public void addChild(RequestParam child) {
		children.add(child);
	}

	public void add(RequestParam child) {
		addChild(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public int size() {
		return getChildCount();
	}

	public RequestParam getChild(int index) {
		return children.get(index);
	}

	public RequestParam get(int index) {
		return getChild(index);
	}

	/** The first child with this name, or null. */
	public RequestParam getChild(String childName) {
		for (RequestParam child : children) {
			if (childName.equals(child.name))
				return child;
		}
		return null;
	}

	public RequestParam getChildByName(String childName) {
		return getChild(childName);
	}

	/** The value of the first child with this name, or null when there is none. */
	public String getString(String childName) {
		RequestParam child = getChild(childName);
		return child == null ? null : child.value;
	}

	public String getChildValue(String childName) {
		return getString(childName);
	}

	/** This node or the first node below it with this name, depth first, or null. */
	public RequestParam find(String paramName) {
		if (paramName.equals(name))
			return this;
		for (RequestParam child : children) {
			RequestParam found = child.find(paramName);
			if (found != null)
				return found;
		}
		return null;
	}

	public void toXml(StringBuilder sb) {
		String tag = name == null || name.length() == 0 ? "Item" : name;
		sb.append('<').append(tag).append('>');
		if (value != null)
			sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		for (RequestParam child : children)
			child.toXml(sb);
		sb.append("</").append(tag).append('>');
	}
}
