// Stand-in for the SOAP library's SoapObject (ksoap, not served on Maven Central): a call or answer
// body, with its namespace, name and named properties.
package org.soap.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("no property " + name + " in " + namespace + name);
        }
        return properties.get(name);
    }
}
