package com.atlassian.query;

import com.atlassian.query.clause.Clause;

/**
 * Stand-in for a JQL query: its where clause (null matches every issue).
 */
public class Query {
    private final Clause whereClause;

    public Query(Clause whereClause) {
        this.whereClause = whereClause;
    }

    public Clause getWhereClause() {
        return whereClause;
    }

    public Object getOrderByClause() {
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(whereClause);
    }
}
