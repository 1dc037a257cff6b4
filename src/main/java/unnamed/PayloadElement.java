/*
 * A simple XML element in its own namespace that holds string name/value pairs and writes each
 * pair as a child element.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的键值 XML 元素
 */
public class PayloadElement implements ContactRecord {

    private String name;
    private String namespace;
    private Map<String, String> values;

    public PayloadElement(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /**
     * With name "x", namespace "urn:a" and pair k=v, this gives <x xmlns="urn:a"><k>v</k></x>. The
     * loop variable hides the field name only inside the loop, so the closing tag uses the
     * element's name.
     */
    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(name).append(" xmlns=\"").append(namespace).append("\">");
        // Child order follows HashMap iteration and is not fixed; a null value is written as the
        // text "null".
        for (String name : getValueNames()) {
            String value = getValue(name);
            buf.append("<").append(name).append(">");
            buf.append(value);
            buf.append("</").append(name).append(">");
        }
        buf.append("</").append(name).append(">");
        return buf.toString();
    }

    public synchronized String getValue(String name) {
        if (values == null) {
            return null;
        }
        return values.get(name);
    }

    /**
     * The map is created on first use; setting an existing name replaces its value.
     */
    public synchronized void setValue(String name, String value) {
        if (values == null) {
            values = new HashMap<String, String>();
        }
        values.put(name, value);
    }

    /**
     * Returns a read-only copy of the names taken under the lock, so toXml can iterate while other
     * threads call setValue.
     */
    public synchronized Collection<String> getValueNames() {
        if (values == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new HashMap<String, String>(values).keySet());
    }
}
