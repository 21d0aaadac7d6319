package com.atlassian.servicedesk.api.requesttype;

import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the Service Desk request type service: the request types, and the request type of
 * each Service Desk issue, kept in memory.
 */
public class RequestTypeService {
    private final List<RequestType> requestTypes = new ArrayList<>();
    private final Map<Long, Integer> requestTypeOfIssue = new HashMap<>();

    public void addRequestType(RequestType requestType) {
        requestTypes.add(requestType);
    }

    public void setRequestTypeOfIssue(long issueId, int requestTypeId) {
        requestTypeOfIssue.put(issueId, requestTypeId);
    }

    public RequestTypeQuery.Builder newQueryBuilder() {
        return new RequestTypeQuery.Builder();
    }

    /**
     * The user is ignored, so every request type matching the query comes back, unlike Service
     * Desk, which answers only those that user can see.
     */
    public RequestTypesResult getRequestTypes(ApplicationUser user, RequestTypeQuery query) {
        Integer id = query.requestTypeId();
        if (query.issueId() != null) {
            id = requestTypeOfIssue.get(query.issueId());
        }
        Integer wanted = id;
        boolean all = query.requestTypeId() == null && query.issueId() == null;
        return new RequestTypesResult(requestTypes.stream()
                .filter(type -> all || wanted != null && type.getId() == wanted)
                .collect(Collectors.toList()));
    }
}
