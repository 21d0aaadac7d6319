/*
 * Calls getAnyRequestType on an internal JSD request type manager bean by reflection, resolving
 * the method once in the constructor. getJsdRequestType reads the returned Either: a null result
 * gives null, a Left becomes a JSDException carrying the error's message, and a Right is passed to
 * JSD33TypesHelper.asJsdRequestType. getRequestType converts that value again with ModelUtils into
 * this API's RequestType.
 */
package com.dalralix.jsd.api.jsd33;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.util.reflection.MethodHelper;

import io.atlassian.fugue.Either;

import java.lang.reflect.Method;

public class RequestTypeManagerReflectionHelper
{
    public static final String REQUEST_TYPE_MANAGER_CLASS_NAME ="com.atlassian.servicedesk.internal.feature.customer.request.requesttype.RequestTypeInternalManager"; 
    private static final String REQUEST_TYPE_MANAGER_GETANY_METHOD = "getAnyRequestType";
    private final Object requestTypeManager;
    private Method getAnyRequestTypeMethod;

    public RequestTypeManagerReflectionHelper(Object requestTypeManager) throws JSDException
    {
        this.requestTypeManager = requestTypeManager;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException
    {
        try {
            // The parameter type is the boxed Integer, so only a method declared with Integer
            // matches; the call below boxes the id to fit.
            getAnyRequestTypeMethod = requestTypeManager.getClass().getMethod(REQUEST_TYPE_MANAGER_GETANY_METHOD, Integer.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeManager : No " + REQUEST_TYPE_MANAGER_GETANY_METHOD + " method", e);
        }
    }

    public RequestType getRequestType(int id) throws JSDException
    {
        return ModelUtils.toRequestType(getJsdRequestType(id)) ;
    }
    
    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException
    {
        // A null from JSD33TypesHelper.asEither is returned as null rather than treated as an
        // error.
        Either<?, ?> result = JSD33TypesHelper.asEither(MethodHelper.invoke(requestTypeManager, getAnyRequestTypeMethod, Integer.valueOf(id)));
        if (result == null) {
          return null;
        }
        if (result.isLeft()) {
          final AnError error = JSD33TypesHelper.asAnError(result.left().get());
          // When the error or any part of its message chain is missing, the message names the id
          // instead, for example id 7 gives "Unable to access request type with id 7 : unknown
          // error".
          if (error == null || error.getMessage() == null || error.getMessage().getMessage() == null) {
            throw new JSDException("Unable to access request type with id " + id + " : unknown error");
          }
          throw new JSDException(error.getMessage().getMessage());
        }
        return JSD33TypesHelper.asJsdRequestType(result.right().get());
    }

}
