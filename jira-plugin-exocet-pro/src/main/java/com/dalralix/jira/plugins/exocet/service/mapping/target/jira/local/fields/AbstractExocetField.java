package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.project.ProjectConstant;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * A class that encapsulates a Jira field for the whole Exocet possibilities (reading and writing an issue).
 */
public abstract class AbstractExocetField<T> implements ExocetField<T> {

    /**
     * The id of the field.
     */
    protected final String fieldId;

    /** The service used to access local Jira objects. */
    protected ExocetFieldUtilities exocetFieldUtilities;

    /**
     * @param field        The target Jira field encapsulated in this object.
     * @param exocetFieldUtilities   The service used to access local Jira objects.
     */
    public AbstractExocetField(final Field field,
                               final ExocetFieldUtilities exocetFieldUtilities) {
        // Only the id is kept, and field must be non-null. The Jira field is looked up again on
        // each getJiraField call.
        this.fieldId = field.getId();
        this.exocetFieldUtilities = exocetFieldUtilities;
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField#getJiraField()
     */
    @Override
    public Field getJiraField() {
        // May return null when the id no longer resolves; getName and getNameKey fall back to
        // readable text in that case.
        return exocetFieldUtilities.getField(fieldId);
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField#getId()
     */
    @Override
    public String getId() {
        return fieldId;
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField#getName()
     */
    @Override
    public String getName() {
        final Field jiraField = getJiraField();
        if (jiraField != null) {
            return jiraField.getName();
        }
        // For example, id "customfield_10000" with no matching field gives "Unknown field
        // 'customfield_10000'".
        return "Unknown field '" + fieldId + "'";
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetField#getNameKey()
     */
    @Override
    public String getNameKey() {
        final Field jiraField = getJiraField();
        if (jiraField != null) {
            return jiraField.getNameKey();
        }
        // The fallback is the same readable text, not an i18n key.
        return "Unknown field '" + fieldId + "'";
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField#doesMatchChangeLogFieldName(java.lang.String)
     */
    @Override
    public boolean doesMatchChangeLogFieldName(final String changeLogFieldName) {
        // Default match is on the id; subclasses override this when the change log records a
        // display name instead.
        return getId().equals(changeLogFieldName);
    }

    /**
     * Extracts the ids from a collection of project constants, eliminating nulls.
     *
     * @param values The list of {@link ProjectConstant}s.
     * @return The list of ids of the specified {@link ProjectConstant}s.
     */
    protected List<Long> getProjectConstantsIds(final Collection<? extends ProjectConstant> values) {
        // A null default means null constants are skipped rather than replaced.
        return getProjectConstantsIds(values, null);
    }

    /**
     * Extracts the ids from a collection of project constants, replacing nulls by a default value.
     *
     * @param values    The list of {@link ProjectConstant}s.
     * @param nullValue The default value to set for null ids.
     * @return The list of ids of the specified {@link ProjectConstant}s.
     */
    protected List<Long> getProjectConstantsIds(final Collection<? extends ProjectConstant> values,
                                                final Long nullValue) {
        final List<Long> result = Lists.newArrayList();
        // values must be non-null, though it may contain null elements.
        for (final ProjectConstant projectConstant: values) {
            if (projectConstant != null) {
                result.add(projectConstant.getId());
            } else if (nullValue != null) {
                result.add(nullValue);
            }
            // For a single-value field the loop stops at the first id added. With ids [null, 5,
            // 7]: default -1 gives [-1], no default gives [5], and a multiple field gives [5, 7].
            if (result.size() > 0 && !isMultiple()) {
                // It is useless to get more values: the field is not multiple.
                break;
            }
        }
        return result;
    }

    /**
     * Extracts the ids from a collection of project constants into an array of longs.
     *
     * @param values The list of {@link ProjectConstant}s.
     * @return The array of ids of the specified {@link ProjectConstant}s.
     */
    protected Long[] getProjectConstantsIdsAsArray(final Collection<? extends ProjectConstant> values) {
        final List<Long> projectConstantsIds = getProjectConstantsIds(values);
        return projectConstantsIds.toArray(new Long[projectConstantsIds.size()]);
    }

    /**
     * Extracts the ids from a collection of issue constants, eliminating null values.
     *
     * @param values The list of {@link IssueConstant}s.
     * @return The list of ids of the specified {@link IssueConstant}s.
     */
    protected List<String> getIssueConstantsIds(final Collection<? extends IssueConstant> values) {
        return getIssueConstantsIds(values, null);
    }

    /**
     * Extracts the ids from a collection of issue constants, replacing null values by a default value.
     *
     * @param values    The list of {@link IssueConstant}s.
     * @param nullValue The default value to set in case of null constants.
     * @return The list of ids of the specified {@link IssueConstant}s.
     */
    protected List<String> getIssueConstantsIds(final Collection<? extends IssueConstant> values,
                                                final String nullValue) {
        final List<String> result = Lists.newArrayList();
        for (final IssueConstant issueConstant: values) {
            if (issueConstant != null) {
                result.add(issueConstant.getId());
            } else if (nullValue != null) {
                result.add(nullValue);
            }
            if (result.size() > 0 && !isMultiple()) {
                // It is useless to get more values: the field is not multiple.
                break;
            }
        }
        return result;
    }

    /**
     * Generates a collection with one single element, unless the value passed as input is null. In such a case, an
     * empty list is returned.
     */
    protected <V> Collection<V> singleton(final V value) {
        // A null value becomes an empty list, so getValues never returns a collection holding
        // null. The result is immutable.
        if (value == null) {
            return Collections.emptyList();
        }
        return Collections.singleton(value);
    }

    /**
     * Gets the first item of a collection, or {@link Option#none()} if the collection is null or empty.
     */
    protected <V> Option<V> getSingleValue(final Collection<V> values) {
        if (values == null || values.isEmpty()) {
            return Option.none();
        }
        // Only the first element in iteration order is returned; any others are ignored.
        return Option.some(values.iterator().next());
    }

    /**
     * Null elements are dropped, and each remaining value is converted with toString().
     */
    protected String[] toStringArray(final Collection<?> values) {
        final List<String> result = Lists.newArrayList();

        for (final Object value: values) {
            if (value != null) {
                result.add(value.toString());
            }
        }
        return result.toArray(new String[result.size()]);

    }

    protected String concatenedValues(final Collection<String> allValues) {
        // Joins with ", " and no prefix or suffix. For example, ["a", "b"] gives "a, b" and an
        // empty collection gives "".
        return StringUtils.collectionToDelimitedString(allValues, ", ", "", "");
    }
}
