package com.atlassian.query.order;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ORDER BY part of a JQL query: its sorts as written ("created DESC"). The
 * stand-in's search keeps issues in creation order whatever the sorts.
 */
public class OrderBy {
    private final List<String> sorts;

    public OrderBy(List<String> sorts) {
        this.sorts = new ArrayList<>(sorts);
    }

    public List<String> getSorts() {
        return new ArrayList<>(sorts);
    }

    @Override
    public String toString() {
        return sorts.isEmpty() ? "" : "ORDER BY " + String.join(", ", sorts);
    }
}
