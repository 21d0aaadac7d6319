/*
 * Calls the internal JSD manager's getAnyRequestType method by reflection, with the Method
 * resolved once in the constructor. The Either it returns is unpacked: a Right holding a JSD
 * RequestType is returned as it is or converted by ModelUtils, and a Left becomes a JSDException.
 */
package com.dalralix.jsd.api.jsd310;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.util.reflection.MethodHelper;

import io.atlassian.fugue.Either;

import java.lang.reflect.Method;

public class RequestTypeManagerReflectionHelper {
    public static final String REQUEST_TYPE_MANAGER_CLASS_NAME =
            "com.atlassian.servicedesk.internal.feature.customer.request.requesttype.RequestTypeInternalManager";
    private static final String REQUEST_TYPE_MANAGER_GETANY_METHOD = "getAnyRequestType";

    private final Object requestTypeManager;
    private Method getAnyRequestTypeMethod;

    public RequestTypeManagerReflectionHelper(Object requestTypeManager) throws JSDException {
        this.requestTypeManager = requestTypeManager;
        initialiseReflection();
    }

    private void initialiseReflection() throws JSDException {
        try {
            // getMethod matches parameter types exactly, so Integer.class finds only a method
            // declared with a boxed Integer parameter, and the id is boxed to match when the
            // method is invoked.
            getAnyRequestTypeMethod = requestTypeManager.getClass().getMethod(REQUEST_TYPE_MANAGER_GETANY_METHOD, Integer.class);
        } catch (NoSuchMethodException e) {
            throw new JSDException("Cannot initialise RequestTypeManager : No getAnyRequestType method", e);
        }
    }

    public RequestType getRequestType(int id) throws JSDException {
        return ModelUtils.toRequestType(getJsdRequestType(id));
    }

    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException {
        Either<?, ?> result = JSD310TypesHelper.asEither(MethodHelper.invoke(requestTypeManager, getAnyRequestTypeMethod, Integer.valueOf(id)));

        // A result that is null or is not an Either comes back as null, not as an error.
        if (result == null) {
            return null;
        }

        if (result.isLeft()) {
            AnError error = JSD310TypesHelper.asAnError(result.left().get());
            // Each link of the chain is checked: the error, its message and the message text. With
            // id 7 and a missing message, this throws "Unable to access request type with id 7 :
            // unknown error".
            if (error != null && error.getMessage() != null && error.getMessage().getMessage() != null) {
                throw new JSDException(error.getMessage().getMessage());
            } else {
                throw new JSDException("Unable to access request type with id " + id + " : unknown error");
            }
        } else {
            // Retrieve the RequestType object
            return JSD310TypesHelper.asJsdRequestType(result.right().get());
        }
    }
}
