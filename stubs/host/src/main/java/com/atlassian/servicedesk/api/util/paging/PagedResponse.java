package com.atlassian.servicedesk.api.util.paging;

import java.util.Optional;

/**
 * Stand-in for one page of Service Desk results.
 */
public interface PagedResponse<T> {
    Optional<T> findFirst();
}
