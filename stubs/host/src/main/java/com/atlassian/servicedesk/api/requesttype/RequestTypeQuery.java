package com.atlassian.servicedesk.api.requesttype;

/**
 * Stand-in for a request type query: by request type id or by issue.
 */
public class RequestTypeQuery {
    private final Integer requestTypeId;
    private final Long issueId;

    private RequestTypeQuery(Integer requestTypeId, Long issueId) {
        this.requestTypeId = requestTypeId;
        this.issueId = issueId;
    }

    public Integer requestTypeId() {
        return requestTypeId;
    }

    public Long issueId() {
        return issueId;
    }

    /** Builds a query. */
    public static class Builder {
        private Integer requestTypeId;
        private Long issueId;

        public Builder requestType(int requestTypeId) {
            this.requestTypeId = requestTypeId;
            return this;
        }

        public Builder issue(long issueId) {
            this.issueId = issueId;
            return this;
        }

        public RequestTypeQuery build() {
            return new RequestTypeQuery(requestTypeId, issueId);
        }
    }
}
