// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dataentity.entity;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.entity.MainEntityType;

/**
 * One row of an entity; property names are case-insensitive.
 */
public class DynamicObject {

    private final MainEntityType type;

    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public void set(String name, Object value) {
        if (!type.hasProperty(name)) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
        }
        values.put(name, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
