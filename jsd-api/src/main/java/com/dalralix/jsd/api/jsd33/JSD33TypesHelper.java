/*
 * Narrows untyped objects to a fugue Either, a pocketknife AnError or a service desk RequestType,
 * returning null when the object is not an instance, so callers must null-check each result.
 */
package com.dalralix.jsd.api.jsd33;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.requesttype.RequestType;

import io.atlassian.fugue.Either;

public class JSD33TypesHelper {

    public static Either<?, ?> asEither(Object object) {
        if (object instanceof Either) {
            return (Either<?, ?>) object;
        }

        // A null argument also ends up here, because instanceof is false for null.
        return null;
    }

    public static AnError asAnError(Object object) {
        if (object instanceof AnError) {
            return (AnError) object;
        }

        return null;
    }

    public static RequestType asJsdRequestType(Object object) {
        if (object instanceof RequestType) {
            return (RequestType) object;
        }

        return null;
    }
}
