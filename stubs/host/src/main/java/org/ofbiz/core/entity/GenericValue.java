package org.ofbiz.core.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a row of the host's entity engine: an entity name, field values by name, and the
 * rows related to it by relation name.
 */
public class GenericValue {
    private final String entityName;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, List<GenericValue>> related = new LinkedHashMap<>();

    public GenericValue(String entityName, Map<String, ?> fields) {
        this(entityName, fields, Map.of());
    }

    public GenericValue(String entityName, Map<String, ?> fields, Map<String, ? extends List<GenericValue>> related) {
        this.entityName = entityName;
        this.fields.putAll(fields);
        related.forEach((name, rows) -> this.related.put(name, new ArrayList<>(rows)));
    }

    /**
     * A name the entity does not define gives null here; the entity engine's GenericValue throws
     * IllegalArgumentException for such a name.
     */
    public Object get(String name) {
        return fields.get(name);
    }

    public String getString(String name) {
        Object value = fields.get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        Object value = fields.get(name);
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(value.toString());
    }

    public List<GenericValue> getRelated(String relationName) throws GenericEntityException {
        return new ArrayList<>(related.getOrDefault(relationName, List.of()));
    }

    @Override
    public String toString() {
        return entityName + fields;
    }
}
