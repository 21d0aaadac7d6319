package com.atlassian.jira.issue.index;

import com.atlassian.jira.issue.Issue;

/**
 * Stand-in for the host's issue index manager. The stand-in's search reads the stored issues
 * themselves, so a stored issue is always indexed as it is; what remains is the index hold, which
 * is kept as a flag.
 */
public class IssueIndexManager {
    private volatile boolean held;

    public IssueIndexManager() {
    }

    /** Fails for an issue that is not stored, which has nothing to index. */
    public void reIndex(Issue issue) throws IndexException {
        if (issue == null || issue.getId() == null) {
            throw new IndexException("Only a stored issue can be indexed");
        }
    }

    public void hold() {
        held = true;
    }

    public boolean isHeld() {
        return held;
    }

    public void release() {
        held = false;
    }
}
