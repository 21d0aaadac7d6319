package com.atlassian.jira.jql.builder;

import com.atlassian.query.order.OrderBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the builder of a query's ORDER BY.
 */
public class JqlOrderByBuilder {
    private final List<String> sorts = new ArrayList<>();

    JqlOrderByBuilder() {
    }

    /** Replaces the sorts by those of the given order by. */
    public JqlOrderByBuilder setSorts(OrderBy orderBy) {
        sorts.clear();
        if (orderBy != null) {
            sorts.addAll(orderBy.getSorts());
        }
        return this;
    }

    public OrderBy buildOrderBy() {
        return new OrderBy(sorts);
    }
}
