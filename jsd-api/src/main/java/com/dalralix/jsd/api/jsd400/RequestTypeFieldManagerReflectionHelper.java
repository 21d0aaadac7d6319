/*
 * Calls the service desk's internal getFields method by reflection and converts the result into
 * this module's RequestTypeField model. The method is looked up once, in the constructor. Each
 * getFields call fetches the raw request type from the request type service, invokes the method
 * with it and an empty list, and converts the returned collection.
 */
package com.dalralix.jsd.api.jsd400;

import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.util.reflection.MethodHelper;
import com.dalralix.jsd.api.util.reflection.TypeHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RequestTypeFieldManagerReflectionHelper {
    public static final String REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME = "com.atlassian.servicedesk.internal.feature.customer.request.requesttype.field.RequestTypeFieldManager";
    private static final String GET_FIELD_METHOD = "getFields";

    private final Object requestTypeFieldManager;
    private final JSD400RequestTypeService requestTypeService;
    private Method getFieldMethod;

    public RequestTypeFieldManagerReflectionHelper(Object requestTypeFieldManager, JSD400RequestTypeService requestTypeService) throws JSDException {
        this.requestTypeFieldManager = requestTypeFieldManager;
        this.requestTypeService = requestTypeService;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException {
        try {
            // Resolved with getMethod, so the method must be public and take exactly a RequestType
            // and a List; if it is missing, construction fails with a JSDException.
            getFieldMethod = requestTypeFieldManager.getClass().getMethod(GET_FIELD_METHOD, RequestType.class, List.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeFieldManager : No getFields method", e);
        }
    }

    public List<RequestTypeField> getFields(int id) throws JSDException {
        // A new empty list is passed as the second argument on every call.
        Object fieldsResult = MethodHelper.invoke(requestTypeFieldManager, getFieldMethod, requestTypeService.getJsdRequestType(id), new ArrayList<>());
        Collection<Object> fieldObjects = TypeHelper.asCollection(fieldsResult);
        return ModelUtils.toFieldConfiguration(fieldObjects);
    }
}
