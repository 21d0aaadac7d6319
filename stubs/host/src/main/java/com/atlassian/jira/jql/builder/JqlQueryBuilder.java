package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

/**
 * Stand-in for the host's JQL query builder: one where-clause builder and one order-by builder,
 * put together into a query.
 */
public class JqlQueryBuilder {
    private final JqlClauseBuilder where = new JqlClauseBuilder();
    private final JqlOrderByBuilder orderBy = new JqlOrderByBuilder();

    private JqlQueryBuilder() {
    }

    public static JqlQueryBuilder newBuilder() {
        return new JqlQueryBuilder();
    }

    /** The builder of the where clause; every call gives the same builder. */
    public JqlClauseBuilder where() {
        return where;
    }

    public JqlOrderByBuilder orderBy() {
        return orderBy;
    }

    public Query buildQuery() {
        return new Query(where.buildClause(), orderBy.buildOrderBy());
    }
}
