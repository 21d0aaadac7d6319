/*
 * Connects one field definition to a mapping run. applyTo reads the source values stored under the
 * field's id, converts each value to the field's main value type with adapters, and writes the
 * result into whichever destination the LocalJiraTarget holds. A field with no source values
 * leaves the destination untouched.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;
import java.util.Collections;

public class LocalJiraTargetField implements TargetField<LocalJiraTarget> {

    /**
     * Passed to the adapters and to the holder and parameter writers as context; it is not the
     * destination, which comes from the LocalJiraTarget given to applyTo.
     */
    private final Issue targetIssue;

    private final ExocetTargetField targetField;

    private final ValuesAdapterProvider valuesAdapterProvider;

    /**
     * @param targetField
     *         The target field.
     * @param targetIssue
     *         The target Jira Issue to update.
     * @param valuesAdapterProvider
     *         A provider of {@link ValuesAdapter}s able to convert an object into appropriate type to populate the
     *         target field.
     */
    public LocalJiraTargetField(final ExocetTargetField targetField, final Issue targetIssue,
                                final ValuesAdapterProvider valuesAdapterProvider) {
        this.targetIssue = targetIssue;
        this.targetField = targetField;
        this.valuesAdapterProvider = valuesAdapterProvider;
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField#getId()
     */
    @Override
    public String getId() {
        // The id is also the key used to look up source values in applyTo.
        return targetField.getId();
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField#getName()
     */
    @Override
    public String getName() {
        return targetField.getName();
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField#applyTo(java.lang.Object,
     *   com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory)
     */
    @Override
    public void applyTo(final LocalJiraTarget target, final ValueProviderFactory valueProviderFactory) {
        // When there are no values for this id, the field is not written at all, so the current
        // destination value stays.
        final Option<Collection> values = valueProviderFactory.getValues(targetField.getId());
        // A defined but empty collection still reaches the writers as an empty list. For example,
        // ExocetAssigneeField.updateIssue then clears the assignee.
        if (values.isDefined()) {
            final Collection<Object> adaptedValues = adaptValues(values.get(), targetField, targetIssue);
            // Destinations are tried in order: holder, then parameters, then issue. Only the first
            // non-null one is written, and each LocalJiraTarget constructor sets only one of them.
            if (target.getFieldValuesHolder() != null) {
                targetField.populateFieldValueHolder(target.getFieldValuesHolder(), adaptedValues, targetIssue);
            } else if (target.getParameters() != null) {
                targetField.populateIssueInputParameters(target.getParameters(), adaptedValues, targetIssue);
            } else if (target.getIssue() != null) {
                targetField.updateIssue(target.getIssue(), adaptedValues);
            }
        }
    }

    /**
     * Returns the converted values in source order and drops any value that has no adapter or
     * whose conversion gives none. For example, [a, b] where b cannot convert gives [a']. The cast
     * to T depends on getMainValueType matching the field's value type.
     */
    @SuppressWarnings("unchecked")
    private <T> Collection<T> adaptValues(final Collection<?> values, final ExocetTargetField targetField,
                                          final Issue targetIssue) {
        if (values == null || values.size() == 0) {
            return Collections.emptyList();
        } else {
            final Collection<T> result = Lists.newArrayList();
            for (final Object value: values) {
                // The adapter is chosen from each value's runtime class, so a collection that
                // mixes types may use a different adapter for each element.
                final Option<ValuesAdapter<T>> adapter = valuesAdapterProvider.getAdapter(
                        value.getClass(),
                        targetField.getMainValueType());
                if (adapter.isDefined()) {
                    final Option<T> convertedValueOption = adapter.get().convertValue(value, targetIssue, targetField);
                    if (convertedValueOption.isDefined()) {
                        result.add(convertedValueOption.get());
                    }
                }
            }
            return result;
        }
    }
}
