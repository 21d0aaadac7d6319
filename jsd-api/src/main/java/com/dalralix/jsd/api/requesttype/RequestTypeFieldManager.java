/*
 * Contract for listing the fields of one request type by its id.
 */
package com.dalralix.jsd.api.requesttype;

import com.dalralix.jsd.api.JSDException;

import java.util.List;

public interface RequestTypeFieldManager {
    List<RequestTypeField> getFields(int requestTypeId) throws JSDException;
}
