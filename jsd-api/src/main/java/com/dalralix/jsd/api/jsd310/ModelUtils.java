/*
 * Converts JSD objects into this API's model types. A JSD request type becomes a RequestTypeImpl
 * holding its id, name and issue type id, and each raw field object is wrapped in a
 * ReflectionRequestTypeField.
 */
package com.dalralix.jsd.api.jsd310;

import com.dalralix.jsd.api.requesttype.ReflectionRequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ModelUtils {
    public static RequestType toRequestType(com.atlassian.servicedesk.api.requesttype.RequestType jsdRequestType) {
        if (jsdRequestType == null) {
            return null;
        }
        return new RequestTypeImpl(jsdRequestType.getId(), jsdRequestType.getName(), jsdRequestType.getIssueTypeId());
    }

    public static List<RequestTypeField> toFieldConfiguration(Collection<Object> fieldsList) {
        List<RequestTypeField> result = new ArrayList<>();
        // A null collection gives an empty list, so this method never returns null.
        if (fieldsList != null) {
            return fieldsList.stream().map(ReflectionRequestTypeField::new).collect(Collectors.toList());
        }
        return result;
    }
}
