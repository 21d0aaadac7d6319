/*
 * Calls the getFields method of the internal JSD field manager bean by reflection. The Method is
 * resolved once, in the constructor, so a bean without a public getFields(RequestType, List) fails
 * at construction with a JSDException rather than on every call.
 */
package com.dalralix.jsd.api.jsd310;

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
    public static final String REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME =
            "com.atlassian.servicedesk.internal.feature.customer.request.requesttype.field.RequestTypeFieldManager";
    private static final String GET_FIELD_METHOD = "getFields";

    private final Object requestTypeFieldManager;
    private final JSD310RequestTypeService requestTypeService;
    private Method getFieldMethod;

    public RequestTypeFieldManagerReflectionHelper(
            Object requestTypeFieldManager, JSD310RequestTypeService requestTypeService) throws JSDException {
        this.requestTypeFieldManager = requestTypeFieldManager;
        this.requestTypeService = requestTypeService;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException {
        try {
            // getMethod searches the bean's runtime class for a public method whose parameter
            // types are exactly RequestType and List.
            getFieldMethod = requestTypeFieldManager.getClass().getMethod(GET_FIELD_METHOD, RequestType.class, List.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeFieldManager : No getFields method", e);
        }
    }

    public List<RequestTypeField> getFields(int id) throws JSDException {
        // Each call fetches the JSD request type through the service's reflection path and passes
        // a new empty list as the second argument.
        Object fieldsResult = MethodHelper.invoke(requestTypeFieldManager, getFieldMethod, requestTypeService.getJsdRequestType(id), new ArrayList<>());
        Collection<Object> fieldObjects = TypeHelper.asCollection(fieldsResult);
        return ModelUtils.toFieldConfiguration(fieldObjects);
    }
}
