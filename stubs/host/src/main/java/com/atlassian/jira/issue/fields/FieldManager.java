package com.atlassian.jira.issue.fields;

import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.user.util.UserManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's field manager: the system fields and the custom fields of the custom
 * field manager. Key, status, created, updated and resolved are only shown; the other system
 * fields can be set through screens.
 */
public class FieldManager {
    private static final List<String> SHOWN_ONLY = Arrays.asList("issuekey", "status", "created", "updated", "resolutiondate");

    private final CustomFieldManager customFieldManager;
    private final Map<String, SystemField> systemFields = new LinkedHashMap<>();

    public FieldManager(CustomFieldManager customFieldManager, UserManager userManager, ProjectComponentManager projectComponentManager,
                        VersionManager versionManager, IssueSecurityLevelManager issueSecurityLevelManager,
                        ApplicationProperties applicationProperties) {
        this.customFieldManager = customFieldManager;
        FieldLookups lookups = new FieldLookups(userManager, projectComponentManager, versionManager, issueSecurityLevelManager,
                applicationProperties);
        // The host gives each system field its own class, but here each id from the field
        // constants gets one of three generic classes, chosen by id.
        for (Map.Entry<String, String> field : IssueFieldConstants.getFieldIdsToLabels().entrySet()) {
            String id = field.getKey();
            SystemField systemField;
            if ("timetracking".equals(id)) {
                systemField = new TimeTrackingSystemField(field.getValue(), lookups);
            } else if (SHOWN_ONLY.contains(id)) {
                systemField = new SystemField(id, field.getValue(), lookups);
            } else {
                systemField = new OrderableSystemField(id, field.getValue(), lookups);
            }
            systemFields.put(id, systemField);
        }
    }

    /** The system or custom field with this id, or null. */
    public Field getField(String id) {
        if (id == null) {
            return null;
        }
        Field field = systemFields.get(id);
        return field != null ? field : customFieldManager.getCustomFieldObject(id);
    }

    public CustomField getCustomField(String id) {
        return customFieldManager.getCustomFieldObject(id);
    }

    public OrderableField getOrderableField(String id) {
        Field field = getField(id);
        return field instanceof OrderableField ? (OrderableField) field : null;
    }

    public boolean isCustomField(Field field) {
        return field instanceof CustomField;
    }

    public boolean isNavigableField(Field field) {
        return field instanceof NavigableField;
    }

    public boolean isOrderableField(Field field) {
        return field instanceof OrderableField;
    }

    /** Every field, system fields first; the set is the caller's own. */
    public Set<Field> getAllSearchableFields() {
        // The host returns only the fields that can be searched, but this stub returns every
        // system field and every custom field.
        Set<Field> fields = new LinkedHashSet<>(systemFields.values());
        fields.addAll(customFieldManager.getCustomFieldObjects());
        return fields;
    }

    public Set<NavigableField> getNavigableFields() {
        Set<NavigableField> fields = new LinkedHashSet<>(systemFields.values());
        fields.addAll(customFieldManager.getCustomFieldObjects());
        return fields;
    }

    /** The fields that can be set through screens, system fields first. */
    public Set<OrderableField> getOrderableFields() {
        Set<OrderableField> fields = new LinkedHashSet<>();
        for (SystemField field : systemFields.values()) {
            if (field instanceof OrderableField) {
                fields.add((OrderableField) field);
            }
        }
        fields.addAll(customFieldManager.getCustomFieldObjects());
        return fields;
    }
}
