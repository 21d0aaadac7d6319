/*
 * Jira's Query is an interface that QueryImpl implements; this stub is a class and gives no query
 * string.
 */
package com.atlassian.query;

import com.atlassian.query.clause.Clause;
import com.atlassian.query.order.OrderBy;

import java.util.ArrayList;

/**
 * Stand-in for a JQL query: its where clause (null matches every issue) and its order by.
 */
public class Query {
    private final Clause whereClause;
    private final OrderBy orderByClause;

    public Query(Clause whereClause) {
        this(whereClause, new OrderBy(new ArrayList<>()));
    }

    public Query(Clause whereClause, OrderBy orderByClause) {
        this.whereClause = whereClause;
        this.orderByClause = orderByClause == null ? new OrderBy(new ArrayList<>()) : orderByClause;
    }

    public Clause getWhereClause() {
        return whereClause;
    }

    public OrderBy getOrderByClause() {
        return orderByClause;
    }

    @Override
    public String toString() {
        String where = whereClause == null ? "" : whereClause.toString();
        String order = orderByClause.toString();
        return where.isEmpty() || order.isEmpty() ? where + order : where + " " + order;
    }
}
