/*
 * Adapts an arbitrary object to RequestTypeField by reading its fieldId, displayed and values
 * attributes through ObjectFieldAccessor, so each getter looks up a field or getter by name at
 * call time.
 */
package com.dalralix.jsd.api.requesttype;

import com.dalralix.jsd.api.util.reflection.ObjectFieldAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ReflectionRequestTypeField implements RequestTypeField {

    private final ObjectFieldAccessor requestType;

    public ReflectionRequestTypeField(Object requestType) {
        this.requestType = new ObjectFieldAccessor(requestType);
    }

    @Override
    public String getFieldId() {
        return requestType.getStringField("fieldId");
    }

    @Override
    public boolean isDisplayed() {
        return requestType.getBooleanField("displayed");
    }

    @Override
    public List<String> getValues() {
        List<ReflectionRequestTypeFieldValue> values = requestType.getCollectionField("values", ReflectionRequestTypeFieldValue::new);
        // No readable values attribute yields a fresh empty list rather than null.
        if (values == null) {
            return new ArrayList<>();
        }
        String fieldId = getFieldId();
        // Entries with no field name, or one equal to this field's id, are kept: for id "a", names
        // null, "a" and "b" keep the first two values.
        return values.stream()
                .filter(v -> v.getFieldName() == null || v.getFieldName().equals(fieldId))
                .map(ReflectionRequestTypeFieldValue::getValue)
                .collect(Collectors.toList());
    }
}
