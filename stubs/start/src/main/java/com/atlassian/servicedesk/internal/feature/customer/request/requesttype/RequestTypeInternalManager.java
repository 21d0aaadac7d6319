package com.atlassian.servicedesk.internal.feature.customer.request.requesttype;

import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.atlassian.servicedesk.api.requesttype.RequestTypeService;

import io.atlassian.fugue.Either;

/**
 * Stand-in for the Service Desk app's internal request type manager, a bean of the app's Spring
 * context that the bridge (jsd-api) finds by this class name: any request type by its id, whoever
 * asks, read from the app's request type service.
 */
public class RequestTypeInternalManager {
    private final RequestTypeService requestTypeService;

    public RequestTypeInternalManager(RequestTypeService requestTypeService) {
        this.requestTypeService = requestTypeService;
    }

    /** The request type with that id, or an error when there is none. */
    public Either<AnError, RequestType> getAnyRequestType(Integer id) {
        return requestTypeService.getRequestTypes(null, requestTypeService.newQueryBuilder().requestType(id).build()).findFirst()
                .<Either<AnError, RequestType>>map(Either::right)
                .orElseGet(() -> Either.left(new AnError("No request type has the id " + id)));
    }
}
