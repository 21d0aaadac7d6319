/*
 * Turns Service Desk model objects into this API's RequestType and RequestTypeField models:
 * request types by copying id, name and issue type id, and fields by wrapping each raw object in a
 * reflection-based field.
 */
package com.dalralix.jsd.api.jsd400;

import com.dalralix.jsd.api.requesttype.ReflectionRequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Util methods to translate JSD model objects to PS-Api RequestType / RequestTypeField models
 */
public class ModelUtils {


    public static RequestType toRequestType(com.atlassian.servicedesk.api.requesttype.RequestType jsdRequestType) {
        // Null input gives null rather than an empty request type.
        if (jsdRequestType == null) return null;
        return new RequestTypeImpl(jsdRequestType.getId(), jsdRequestType.getName(), jsdRequestType.getIssueTypeId());
    }


    public static List<RequestTypeField> toFieldConfiguration(Collection<Object> fieldsList) {
        List<RequestTypeField> result = new ArrayList<>();
        // A null collection returns the empty list made above; otherwise a new list is built, one
        // wrapper per element in iteration order.
        if (fieldsList != null) {
            return fieldsList.stream().map(ReflectionRequestTypeField::new).collect(Collectors.toList());
        }
        return result;
    }
}
