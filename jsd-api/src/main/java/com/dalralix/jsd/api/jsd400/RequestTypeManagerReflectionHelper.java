/*
 * Fetches a request type by id through the service desk's internal manager, calling its
 * getAnyRequestType method by reflection. The method is resolved once, at construction.
 * getRequestType converts whatever getJsdRequestType returns into this module's model.
 */
package com.dalralix.jsd.api.jsd400;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.util.reflection.MethodHelper;

import io.atlassian.fugue.Either;

import java.lang.reflect.Method;

public class RequestTypeManagerReflectionHelper {
    public static final String REQUEST_TYPE_MANAGER_CLASS_NAME = "com.atlassian.servicedesk.internal.feature.customer.request.requesttype.RequestTypeInternalManager";
    private static final String REQUEST_TYPE_MANAGER_GETANY_METHOD = "getAnyRequestType";

    private final Object requestTypeManager;
    private Method getAnyRequestTypeMethod;

    public RequestTypeManagerReflectionHelper(Object requestTypeManager) throws JSDException {
        this.requestTypeManager = requestTypeManager;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException {
        try {
            // The parameter type must be Integer exactly, not int; the int id given to invoke is
            // boxed.
            getAnyRequestTypeMethod = requestTypeManager.getClass().getMethod(REQUEST_TYPE_MANAGER_GETANY_METHOD, Integer.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeManager : No getAnyRequestType method", e);
        }
    }


    public RequestType getRequestType(int id) throws JSDException {
        return ModelUtils.toRequestType(getJsdRequestType(id));
    }

    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException {
        Object object = MethodHelper.invoke(requestTypeManager, getAnyRequestTypeMethod, id);

        // object can be an Either<AnError, RequestType> or a RequestType directly
        if (JSD400TypesHelper.isRequestType(object)) {
            return JSD400TypesHelper.asJsdRequestType(object);
        } else if (JSD400TypesHelper.isEither(object)) {
            Either<?, ?> either = JSD400TypesHelper.asEither(object);
            // A null from the Either conversion is returned as null rather than treated as an
            // error.
            if (either == null) {
                return null;
            }

            // The left side holds the error. Its nested message text becomes the exception message
            // when all three levels are non-null; otherwise a generic message is used, for example
            // "Unable to access request type with id 5 : unknown error".
            if (either.isLeft()) {
                AnError error = JSD400TypesHelper.asAnError(either.left().get());
                if (error != null && error.getMessage() != null && error.getMessage().getMessage() != null) {
                    throw new JSDException(error.getMessage().getMessage());
                } else {
                    throw new JSDException("Unable to access request type with id " + id + " : unknown error");
                }
            } else {
                // The right side holds the request type itself.
                return JSD400TypesHelper.asJsdRequestType(either.right().get());
            }
        } else {
            // Any result that is neither a request type nor an Either lands here, with the
            // object's string form in the message.
            throw new JSDException("Unable to access request type with id " + id + " : invalid type " + object);
        }
    }
}
