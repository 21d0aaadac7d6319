package com.atlassian.jira.issue.changehistory.metadata;

/**
 * Stand-in for the metadata attached to a change group, here its type (the key of whoever made the
 * change).
 */
public class HistoryMetadata {
    private final String type;

    private HistoryMetadata(String type) {
        this.type = type;
    }

    public static HistoryMetadataBuilder builder(String type) {
        return new HistoryMetadataBuilder(type);
    }

    public String getType() {
        return type;
    }

    /** Stand-in for the builder of history metadata. */
    public static class HistoryMetadataBuilder {
        private final String type;

        private HistoryMetadataBuilder(String type) {
            this.type = type;
        }

        public HistoryMetadata build() {
            return new HistoryMetadata(type);
        }
    }
}
