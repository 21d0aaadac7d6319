package com.atlassian.jira.issue;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.changehistory.metadata.HistoryMetadata;

/**
 * Stand-in for the options of an issue update: which event to send, whether to send mail, and the
 * metadata to save with the change.
 */
public class UpdateIssueRequest {
    private final EventDispatchOption eventDispatchOption;
    private final boolean sendMail;
    private final HistoryMetadata historyMetadata;

    private UpdateIssueRequest(EventDispatchOption eventDispatchOption, boolean sendMail, HistoryMetadata historyMetadata) {
        this.eventDispatchOption = eventDispatchOption;
        this.sendMail = sendMail;
        this.historyMetadata = historyMetadata;
    }

    public static UpdateIssueRequestBuilder builder() {
        return new UpdateIssueRequestBuilder();
    }

    public EventDispatchOption getEventDispatchOption() {
        return eventDispatchOption;
    }

    public boolean isSendMail() {
        return sendMail;
    }

    public HistoryMetadata getHistoryMetadata() {
        return historyMetadata;
    }

    /** Stand-in for the builder of an update request. */
    public static class UpdateIssueRequestBuilder {
        private EventDispatchOption eventDispatchOption = EventDispatchOption.ISSUE_UPDATED;
        private boolean sendMail = true;
        private HistoryMetadata historyMetadata;

        public UpdateIssueRequestBuilder eventDispatchOption(EventDispatchOption eventDispatchOption) {
            this.eventDispatchOption = eventDispatchOption;
            return this;
        }

        public UpdateIssueRequestBuilder sendMail(boolean sendMail) {
            this.sendMail = sendMail;
            return this;
        }

        public UpdateIssueRequestBuilder historyMetadata(HistoryMetadata historyMetadata) {
            this.historyMetadata = historyMetadata;
            return this;
        }

        public UpdateIssueRequest build() {
            return new UpdateIssueRequest(eventDispatchOption, sendMail, historyMetadata);
        }
    }
}
