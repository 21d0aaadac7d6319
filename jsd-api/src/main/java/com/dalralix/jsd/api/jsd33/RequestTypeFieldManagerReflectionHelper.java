/*
 * Calls getFieldsJava on an internal JSD field manager bean by reflection. The method is resolved
 * once, in the constructor, against the bean's runtime class and with JSD's RequestType as its
 * parameter. getFields first turns the id into that RequestType through the shared service,
 * invokes the method, then turns the result into a collection and converts it with ModelUtils.
 */
package com.dalralix.jsd.api.jsd33;

import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.util.reflection.MethodHelper;
import com.dalralix.jsd.api.util.reflection.TypeHelper;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public class RequestTypeFieldManagerReflectionHelper
{
    public static final String REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME ="com.atlassian.servicedesk.internal.feature.customer.request.requesttype.field.RequestTypeFieldManager"; 
    private static final String GET_FIELD_JAVA_METHOD = "getFieldsJava";
    private final Object requestTypeFieldManager;
    private final JSD33RequestTypeService requestTypeService;
    /**
     * Resolved in the constructor; a missing method makes construction throw, so every built
     * instance has it set.
     */
    private Method getFieldJavaMethod;

    public RequestTypeFieldManagerReflectionHelper(Object requestTypeFieldManager, JSD33RequestTypeService requestTypeService) throws JSDException
    {
        this.requestTypeFieldManager = requestTypeFieldManager;
        this.requestTypeService = requestTypeService;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException
    {
        try {
            // getMethod finds only public methods, inherited ones included, and needs the
            // parameter type to be exactly JSD's RequestType.
            getFieldJavaMethod = requestTypeFieldManager.getClass().getMethod(GET_FIELD_JAVA_METHOD, RequestType.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeFieldManager : No " + GET_FIELD_JAVA_METHOD + " method", e);
        }
    }

    public List<RequestTypeField> getFields(int id) throws JSDException
    {
        // getFieldsJava takes JSD's RequestType object rather than an id, so the id is resolved
        // through the internal request type manager first.
        final Object fieldsResult = MethodHelper.invoke(requestTypeFieldManager, getFieldJavaMethod, requestTypeService.getJsdRequestType(id));
        final Collection<Object> fieldObjects = TypeHelper.asCollection(fieldsResult);
        return ModelUtils.toFieldConfiguration(fieldObjects);
    }

}
