package com.atlassian.servicedesk.api.requesttype;

import com.atlassian.fugue.Either;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;

import java.util.List;
import java.util.Optional;

/**
 * The stand-in's answer to a request type query. Service Desk 3.x answers
 * Either&lt;AnError, PagedResponse&gt; and 4.x the page itself; the bridge compiles against both,
 * so this answer is both: the page, and a right Either holding the same page.
 */
public class RequestTypesResult extends Either<AnError, PagedResponse<RequestType>> implements PagedResponse<RequestType> {
    private final List<RequestType> requestTypes;

    RequestTypesResult(List<RequestType> requestTypes) {
        super(io.atlassian.fugue.Either.right(() -> requestTypes.stream().findFirst()));
        this.requestTypes = requestTypes;
    }

    @Override
    public Optional<RequestType> findFirst() {
        return requestTypes.stream().findFirst();
    }
}
