/*
 * Decides whether an issue matches a JQL condition for a user, and builds Jira queries that limit
 * a JQL string to a list of issue ids or leave those ids out. doesMatch first asks a per-thread
 * cache keyed by user and query. On a miss it parses the JQL, adds an issue = id clause, counts
 * hits with the user's permissions and caches the boolean. The cache covers one issue at a time
 * and is dropped when another issue is checked; a single entry is also dropped once the issue was
 * updated after it was stored.
 */
package com.dalralix.jira.plugins.exocet.service.jql;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.jql.parser.JqlParseException;
import com.atlassian.jira.jql.parser.JqlQueryParser;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JqlService {

    private final JqlQueryParser jqlQueryParser;
    private final SearchProvider searchProvider;

    private final LogConsumerService logConsumerService;
    /**
     * Each thread sees only its own cache, which lives until getFromCache removes it or
     * storeInCache replaces it.
     */
    private final ThreadLocal<JQLEvaluationCache> evaluationCache;
    private final CompatFieldFactory compatFieldFactory;


    @Autowired
    public JqlService(@ComponentImport JqlQueryParser jqlQueryParser, @ComponentImport SearchProvider searchProvider, LogConsumerService logConsumerService, CompatFieldFactory compatFieldFactory) {
        this.jqlQueryParser = jqlQueryParser;
        this.searchProvider = searchProvider;
        this.logConsumerService = logConsumerService;
        this.evaluationCache = new ThreadLocal<JQLEvaluationCache>();
        this.compatFieldFactory = compatFieldFactory;
    }

    public boolean doesMatch(String jqlQuery, Issue issue, ApplicationUser user) {
        // An empty or blank condition is met for every issue, even when the user is null, because
        // this check runs first.
        if (Strings.isNullOrEmpty(jqlQuery) || StringUtils.isBlank(jqlQuery)) {
            return true;
        }

        // Without a user no search is run and the condition counts as not met.
        if (user == null) {
            return false;
        }

        // A cache hit skips the search entirely.
        // Results can depend on the user (currentUser(), for one), so the user is part of the key.
        String cacheKey = user.getKey().length() + ":" + user.getKey() + ":" + jqlQuery;
        // The key starts with the length of the user key, so user key "ab" with query "c" gives
        // "2:ab:c", and no other user and query pair builds the same string.
        Option<Boolean> cacheResult = getFromCache(cacheKey, issue);
        if (cacheResult.isDefined()) {
            return cacheResult.get();
        }

        boolean evaluationResult = evaluateJql(jqlQuery, issue, user);
        // Issues without an id are evaluated on every call and never cached.
        storeInCache(cacheKey, issue, evaluationResult);
        return evaluationResult;
    }

    public Query buildQuery(String jql, Long issueId) throws JqlParseException {

        if (issueId == null) {
            return null;
        }

        return buildQuery(jql, Lists.newArrayList(issueId));
    }

    public Query buildQuery(String jql, List<Long> issueIds) throws JqlParseException {
        return buildQueryIntern(jql, issueIds, false);
    }

    public Query buildQueryExcludeIssueIds(String jql, List<Long> issueIds) throws JqlParseException {
        return buildQueryIntern(jql, issueIds, true);
    }

    /**
     * Parses the trimmed JQL and rebuilds it as the id clause AND the original where clause,
     * keeping the original sort. For ids [1, 2] and "project = X ORDER BY key" this gives issue in
     * (1, 2) AND project = X ORDER BY key, or issue not in (1, 2) when excluding. A null or empty
     * id list adds no id clause, and empty JQL or a null parse result returns null.
     */
    private Query buildQueryIntern(String jql, List<Long> issueIds, boolean excludeIssueIds) throws JqlParseException {
        // Remove leading and trailing whitespace from jql
        jql = Strings.nullToEmpty(jql).trim();

        if (jql.isEmpty()) {
            // If jql is an empty string we cannot parse it
            return null;
        }

        // Instantiate object to transform original jql to query

        final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();

        // Transform original jql into query and get hold of where clause to be able to enhance it

        final Query query = jqlQueryParser.parseQuery(jql);

        if (query == null) {
            return null;
        }

        final JqlClauseBuilder jqlClauseBuilder = builder.where();

        boolean mustIncludeIssueIdsCondition =
                issueIds != null && !issueIds.isEmpty();

        if (mustIncludeIssueIdsCondition) {
            if (excludeIssueIds) {
                jqlClauseBuilder.issue().notIn(issueIds.toArray(new Long[issueIds.size()]));
            } else {
                jqlClauseBuilder.issue().in(issueIds.toArray(new Long[issueIds.size()]));
            }
        }

        if (query.getWhereClause() != null) {

            // Extend where clause with condition that identifies issue

            if (mustIncludeIssueIdsCondition) {
                // The AND is needed only when an id clause comes before the original one; with no
                // ids the original where clause stands alone.
                jqlClauseBuilder.and();
            }

            // Now add the orignal clause to the enhanced if any

            jqlClauseBuilder.addClause(query.getWhereClause());
        }

        builder.orderBy().setSorts(query.getOrderByClause());

        return builder.buildQuery();
    }

    private void storeInCache(String jqlQuery, Issue issue, boolean evaluationResult) {

        if (issue.getId() == null) {
            // No caching if issue has no id
            return;
        }

        JQLEvaluationCache jqlEvaluationCache = evaluationCache.get();

        // A missing cache, or one built for a different issue, is replaced, which discards every
        // result stored for the previous issue.
        if (jqlEvaluationCache == null || !jqlEvaluationCache.isValid(issue)) {
            jqlEvaluationCache = new JQLEvaluationCache(issue.getId());
            evaluationCache.set(jqlEvaluationCache);
        }

        jqlEvaluationCache.store(jqlQuery, evaluationResult);

    }

    private Option<Boolean> getFromCache(String jqlQuery, Issue issue) {
        JQLEvaluationCache jqlEvaluationCache = evaluationCache.get();
        if (jqlEvaluationCache == null) {
            return Option.none();
        }

        // Another issue, or one with no id, drops the whole cache for this thread, not just this
        // key.
        if (!jqlEvaluationCache.isValid(issue)) {
            evaluationCache.remove();
            return Option.none();
        }

        return jqlEvaluationCache.getEvaluationResult(jqlQuery, issue);

    }


    /**
     * Any hit means the issue meets the condition, because the query is limited to that issue's
     * id. Parse failures and search errors both count as not met, and only search errors are
     * logged.
     */
    private boolean evaluateJql(String jqlQuery, Issue issue, ApplicationUser user) {
        try {
            Query finalQuery = buildQuery(issue, jqlQuery);
            if (finalQuery == null) {
                // If there is no query the condition is not met
                return false;
            }
            return compatFieldFactory.getHitCount(searchProvider, finalQuery, user) > 0L;
        } catch (SearchException e) {
            // The query goes in as a format argument, so % characters inside it are not read as
            // format specifiers.
            logConsumerService.warn("Error while evaluating JQL condition '%s'", jqlQuery);
            return false;
        }
    }

    /**
     * Unlike buildQueryIntern, this neither trims the JQL nor keeps its ORDER BY. A parse error
     * returns null, which evaluateJql treats as no match.
     */
    private Query buildQuery(Issue issue, String jqlQuery) {
        try {
            final Query query = jqlQueryParser.parseQuery(jqlQuery);
            final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
            final JqlClauseBuilder clauseBuilder = builder.where().issue().eq(issue.getId());
            if (query.getWhereClause() != null) {
                clauseBuilder.and().addClause(query.getWhereClause());
            }
            return builder.buildQuery();
        } catch (JqlParseException e) {
            return null;
        }
    }
}
