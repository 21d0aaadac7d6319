/*
 * Narrows objects returned by reflective calls to an Either, an AnError or a JSD RequestType. A
 * null value or one of another type gives null instead of an exception, so callers test for null
 * rather than catching ClassCastException.
 */
package com.dalralix.jsd.api.jsd310;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.requesttype.RequestType;

import io.atlassian.fugue.Either;

public class JSD310TypesHelper {
    public static Either<?, ?> asEither(Object value) {
        if (value instanceof Either) {
            return (Either<?, ?>) value;
        }
        return null;
    }

    public static AnError asAnError(Object value) {
        if (value instanceof AnError) {
            return (AnError) value;
        }
        return null;
    }

    public static RequestType asJsdRequestType(Object value) {
        if (value instanceof RequestType) {
            return (RequestType) value;
        }
        return null;
    }
}
