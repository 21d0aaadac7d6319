/*
 * Narrows an untyped object to the Service Desk request type, a fugue Either or an AnError,
 * returning null when the object is another type; the boolean checks let callers test before
 * casting.
 */
package com.dalralix.jsd.api.jsd400;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.requesttype.RequestType;

import io.atlassian.fugue.Either;

/**
 * Helper class to handle reflection types.
 */
public class JSD400TypesHelper {

    // RequestType --------------------------------------

    public static RequestType asJsdRequestType(Object object) {
        // instanceof is false for null, so null input also yields null.
        if (object instanceof RequestType) {
            return (RequestType) object;
        }
        return null;
    }

    public static boolean isRequestType(Object object) {
        return object instanceof RequestType;
    }

    // Either --------------------------------------------

    public static boolean isEither(Object object) {
        // Wildcards are needed because Either's type arguments are erased at runtime, so only the
        // raw type can be tested.
        return object instanceof Either<?, ?>;
    }

    public static Either<?, ?> asEither(Object object) {
        if (object instanceof Either<?, ?>) {
            return (Either<?, ?>) object;
        }
        return null;
    }

    // AnError --------------------------------------------

    public static AnError asAnError(Object object) {
        if (object instanceof AnError) {
            return (AnError) object;
        }
        return null;
    }
}
