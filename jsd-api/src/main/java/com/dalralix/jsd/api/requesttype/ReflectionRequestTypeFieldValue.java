/*
 * Wraps one element of a field's values collection and reads its fieldName and value attributes by
 * reflection; either getter returns null when the attribute is missing or not a String.
 */
package com.dalralix.jsd.api.requesttype;

import com.dalralix.jsd.api.util.reflection.ObjectFieldAccessor;

public class ReflectionRequestTypeFieldValue {

    private final ObjectFieldAccessor object;

    public ReflectionRequestTypeFieldValue(Object object) {
        this.object = new ObjectFieldAccessor(object);
    }

    public String getFieldName() {
        return object.getStringField("fieldName");
    }

    public String getValue() {
        return object.getStringField("value");
    }
}
