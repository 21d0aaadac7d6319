/*
 * Keeps created custom fields in an in-memory list with ids counted from 10000, where the host
 * stores them in its database; creation here takes only a name and a type key or type, plus
 * optional project and issue type ids, instead of the host's description, searcher and context
 * arguments, and it cannot fail.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.converters.DoubleConverter;
import com.atlassian.jira.issue.customfields.impl.CascadingSelectCFType;
import com.atlassian.jira.issue.customfields.impl.DateCFType;
import com.atlassian.jira.issue.customfields.impl.DateTimeCFType;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.impl.LabelsCFType;
import com.atlassian.jira.issue.customfields.impl.MultiGroupCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.MultiUserCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.ProjectCFType;
import com.atlassian.jira.issue.customfields.impl.ReadOnlyCFType;
import com.atlassian.jira.issue.customfields.impl.RenderableTextCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.impl.TextAreaCFType;
import com.atlassian.jira.issue.customfields.impl.URLCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.customfields.impl.VersionCFType;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's custom field manager: the custom fields of this host, in memory. A field
 * created with one of the host's own type keys ("com.atlassian.jira.plugin.system.customfieldtypes:"
 * followed by textfield, textarea, readonlyfield, url, float, datepicker, datetime, select,
 * radiobuttons, multiselect, multicheckboxes, cascadingselect, userpicker, multiuserpicker,
 * grouppicker, multigrouppicker, project, version, multiversion or labels) gets that type; any
 * other key gives a type that holds text.
 */
public class CustomFieldManager {
    private static final String SYSTEM_TYPES = "com.atlassian.jira.plugin.system.customfieldtypes:";

    private final OptionsManager optionsManager;
    private final UserManager userManager;
    private final GroupManager groupManager;
    private final ProjectManager projectManager;
    private final VersionManager versionManager;
    private final DoubleConverter doubleConverter;
    private final ApplicationProperties applicationProperties;
    private final List<CustomField> customFields = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public CustomFieldManager(OptionsManager optionsManager, UserManager userManager, GroupManager groupManager, ProjectManager projectManager,
                              VersionManager versionManager, DoubleConverter doubleConverter, ApplicationProperties applicationProperties) {
        this.optionsManager = optionsManager;
        this.userManager = userManager;
        this.groupManager = groupManager;
        this.projectManager = projectManager;
        this.versionManager = versionManager;
        this.doubleConverter = doubleConverter;
        this.applicationProperties = applicationProperties;
    }

    /** A custom field of every project and issue type. */
    public CustomField createCustomField(String name, String typeKey) {
        return createCustomField(name, typeKey, new ArrayList<>(), new ArrayList<>());
    }

    /** A custom field of every project and issue type, of an app's own type. */
    public CustomField createCustomField(String name, CustomFieldType type) {
        CustomField field = new CustomField(nextId.getAndIncrement(), name, type);
        customFields.add(field);
        return field;
    }

    /** A custom field of the given projects and issue types (an empty list stands for all). */
    public CustomField createCustomField(String name, String typeKey, Collection<Long> projectIds, Collection<String> issueTypeIds) {
        CustomField field = new CustomField(nextId.getAndIncrement(), name, type(typeKey), projectIds, issueTypeIds);
        customFields.add(field);
        return field;
    }

    private CustomFieldType type(String key) {
        if (key == null || !key.startsWith(SYSTEM_TYPES)) {
            return new CustomFieldType(key);
        }
        switch (key.substring(SYSTEM_TYPES.length())) {
            case "textfield":
                return new RenderableTextCFType(key);
            case "textarea":
                return new TextAreaCFType(key);
            case "readonlyfield":
                return new ReadOnlyCFType(key);
            case "url":
                return new URLCFType(key);
            case "float":
                return new NumberCFType(key, doubleConverter);
            case "datepicker":
                return new DateCFType(key, applicationProperties);
            case "datetime":
                return new DateTimeCFType(key, applicationProperties);
            case "select":
            case "radiobuttons":
                return new SelectCFType(key, optionsManager);
            case "multiselect":
            case "multicheckboxes":
                return new MultiSelectCFType(key, optionsManager);
            case "cascadingselect":
                return new CascadingSelectCFType(key, optionsManager);
            case "userpicker":
                return new UserCFType(key, userManager);
            case "multiuserpicker":
                return new MultiUserCFType(key, userManager);
            case "grouppicker":
            case "multigrouppicker":
                return new MultiGroupCFType(key, groupManager);
            case "project":
                return new ProjectCFType(key, projectManager);
            case "version":
            case "multiversion":
                return new VersionCFType(key, versionManager);
            case "labels":
                return new LabelsCFType(key);
            // An unrecognised key under the host's own prefix still gets a text type in this stub,
            // although the host defines no type for such a key.
            default:
                return new GenericTextCFType(key);
        }
    }

    public boolean exists(String id) {
        return getCustomFieldObject(id) != null;
    }

    /** The field with this id ("customfield_N"). */
    public CustomField getCustomFieldObject(String id) {
        return customFields.stream().filter(f -> f.getId().equals(id)).findFirst().orElse(null);
    }

    public CustomField getCustomFieldObject(Long id) {
        return customFields.stream().filter(f -> f.getIdAsLong().equals(id)).findFirst().orElse(null);
    }

    /** The first field with this name. */
    public CustomField getCustomFieldObjectByName(String name) {
        return customFields.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    public List<CustomField> getCustomFieldObjects() {
        return new ArrayList<>(customFields);
    }

    /** The fields that apply to the issue's project and issue type. */
    public List<CustomField> getCustomFieldObjects(Issue issue) {
        return customFields.stream().filter(f -> f.getRelevantConfig(issue) != null).collect(Collectors.toList());
    }
}
