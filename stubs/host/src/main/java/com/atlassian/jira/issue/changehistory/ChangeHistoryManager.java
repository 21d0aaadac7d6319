package com.atlassian.jira.issue.changehistory;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's change history store: every change group written for an issue, as a
 * change group row ("ChangeGroup": id, issue, author, created) with its item rows ("ChangeItem":
 * fieldtype, field, oldvalue, oldstring, newvalue, newstring) under the relation "ChildChangeItem".
 */
public class ChangeHistoryManager {
    static final String CHANGE_ITEMS = "ChildChangeItem";

    private final List<GenericValue> changeGroups = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public ChangeHistoryManager() {
    }

    /** Writes a change group for the issue; with no items nothing is written and null is returned. */
    public GenericValue createChangeGroup(Issue issue, ApplicationUser author, List<ChangeItemBean> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        long id = nextId.getAndIncrement();
        List<GenericValue> rows = new ArrayList<>();
        for (ChangeItemBean item : items) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("group", id);
            row.put("fieldtype", item.getFieldType());
            row.put("field", item.getField());
            row.put("oldvalue", item.getFrom());
            row.put("oldstring", item.getFromString());
            row.put("newvalue", item.getTo());
            row.put("newstring", item.getToString());
            rows.add(new GenericValue("ChangeItem", row));
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", id);
        group.put("issue", issue.getId());
        group.put("author", author == null ? null : author.getKey());
        group.put("created", new Timestamp(System.currentTimeMillis()));
        GenericValue changeGroup = new GenericValue("ChangeGroup", group, Collections.singletonMap(CHANGE_ITEMS, rows));
        changeGroups.add(changeGroup);
        return changeGroup;
    }

    public List<ChangeHistory> getChangeHistories(Issue issue) {
        return changeGroups.stream().filter(g -> issue.getId().equals(g.getLong("issue")))
                .map(g -> new ChangeHistory(g, null, null)).collect(Collectors.toList());
    }
}
