package com.atlassian.servicedesk.internal.feature.customer.request.requesttype.field;

import com.atlassian.servicedesk.api.requesttype.RequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Service Desk app's internal manager of request type fields, a bean of the
 * app's Spring context that the bridge (jsd-api) finds by this class name: the fields each request
 * type shows, kept in memory. The bridge reads a field's fieldId, displayed and values, and a
 * value's fieldName and value, by name.
 */
public class RequestTypeFieldManager {
    private final Map<Integer, List<Field>> fields = new ConcurrentHashMap<>();

    /** Gives the request type a field: its id, whether the form shows it, and its preset values. */
    public void addField(int requestTypeId, String fieldId, boolean displayed, List<String> values) {
        List<Value> fieldValues = new ArrayList<>();
        values.forEach(value -> fieldValues.add(new Value(fieldId, value)));
        fields.computeIfAbsent(requestTypeId, id -> new ArrayList<>()).add(new Field(fieldId, displayed, fieldValues));
    }

    /** The request type's fields, in the order they were given; the second list is not read. */
    public List<Field> getFields(RequestType requestType, List<?> unread) {
        return new ArrayList<>(fields.getOrDefault(requestType.getId(), new ArrayList<>()));
    }

    /** A field of a request type. */
    public static final class Field {
        private final String fieldId;
        private final boolean displayed;
        private final List<Value> values;

        Field(String fieldId, boolean displayed, List<Value> values) {
            this.fieldId = fieldId;
            this.displayed = displayed;
            this.values = values;
        }
    }

    /** A preset value of a field. */
    public static final class Value {
        private final String fieldName;
        private final String value;

        Value(String fieldName, String value) {
            this.fieldName = fieldName;
            this.value = value;
        }
    }
}
