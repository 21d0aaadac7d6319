/*
 * Keeps, for one issue id, the boolean outcome of each JQL query checked against that issue,
 * stamped with the time it was stored. A stored result is returned only while the issue has not
 * been updated since that stamp. JqlService holds one instance per thread and replaces it when a
 * different issue comes in.
 */
package com.dalralix.jira.plugins.exocet.service.jql;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.collect.Maps;

import java.util.Map;

public class JQLEvaluationCache {
    private final long issueId;
    private Map<String, EvaluationResult> evaluationCache;

    public Option<Boolean> getEvaluationResult(String jqlQuery, Issue issue) {
        EvaluationResult evaluationResult = evaluationCache.get(jqlQuery);
        if (evaluationResult != null) {
            // A result is stale once the issue changed after it was stored: stored at 1000 ms and
            // updated at 1500 ms fails this check.
            if (evaluationResult.evaluationTime >= issue.getUpdated().getTime()) {
                return Option.some(evaluationResult.value);
            }
        }
        evaluationCache.remove(jqlQuery);
        return Option.none();
    }

    private static class EvaluationResult {
        public boolean value;
        public long evaluationTime;

        public EvaluationResult(boolean evaluationResult) {
            value = evaluationResult;
            evaluationTime = System.currentTimeMillis();
        }
    }

    public JQLEvaluationCache(Long issueId) {
        this.issueId = issueId;
        evaluationCache = Maps.newHashMap();
    }

    public boolean isValid(Issue issue) {
        return issue.getId() != null && issue.getId() == issueId;
    }

    public void store(String jqlQuery, boolean evaluationResult) {
        evaluationCache.put(jqlQuery, new EvaluationResult(evaluationResult));
    }
}
