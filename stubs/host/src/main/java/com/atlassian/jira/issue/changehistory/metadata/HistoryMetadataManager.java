package com.atlassian.jira.issue.changehistory.metadata;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's history metadata store: the metadata saved with each change group, by
 * change group id.
 */
public class HistoryMetadataManager {
    private final Map<Long, HistoryMetadata> metadataByChangeGroupId = new ConcurrentHashMap<>();

    public HistoryMetadataManager() {
    }

    public void saveHistoryMetadata(Long changeGroupId, ApplicationUser user, HistoryMetadata historyMetadata) {
        metadataByChangeGroupId.put(changeGroupId, historyMetadata);
    }

    /** The metadata of a change group; a change group saved without metadata gives a result holding null. */
    public HistoryMetadataResult getHistoryMetadata(Long changeGroupId) {
        return new HistoryMetadataResult(changeGroupId == null ? null : metadataByChangeGroupId.get(changeGroupId));
    }

    /** Stand-in for the result of a history metadata lookup. */
    public static class HistoryMetadataResult {
        private final HistoryMetadata historyMetadata;

        HistoryMetadataResult(HistoryMetadata historyMetadata) {
            this.historyMetadata = historyMetadata;
        }

        public HistoryMetadata getHistoryMetadata() {
            return historyMetadata;
        }
    }
}
