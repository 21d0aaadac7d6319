/*
 * Converts service desk API objects into this module's request type model: a request type becomes
 * a RequestTypeImpl, and each raw field object is wrapped in a ReflectionRequestTypeField.
 */
package com.dalralix.jsd.api.jsd33;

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

        // Copies only the id, name and issue type id; other properties of the service desk type
        // are not carried over.
        return new RequestTypeImpl(jsdRequestType.getId(), jsdRequestType.getName(), jsdRequestType.getIssueTypeId());
    }

    public static List<RequestTypeField> toFieldConfiguration(Collection<Object> fieldsList) {
        List<RequestTypeField> result = new ArrayList<>();

        if (fieldsList != null) {
            // Passes each element to the ReflectionRequestTypeField constructor, keeping the
            // collection's order; a null collection instead returns the empty ArrayList created
            // above.
            return fieldsList.stream().map(ReflectionRequestTypeField::new).collect(Collectors.toList());
        }

        return result;
    }


}
