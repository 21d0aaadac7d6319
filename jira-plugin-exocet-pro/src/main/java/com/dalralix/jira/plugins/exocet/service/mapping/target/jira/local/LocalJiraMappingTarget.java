/*
 * Fills one Jira target in two stages when applyMapping runs. First, every target field still in
 * the field set writes its mapped value through LocalJiraTargetField.applyTo. Then, only when the
 * target wraps a real issue, the issue gains watchers taken from the configured source fields, and
 * its issue type is replaced if one was set. The three setters change shared state that
 * applyMapping reads, so they take effect only if called before it.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.MappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;
import java.util.Set;

/**
 * This class represents the whole set of fields of a destination Jira that can be mapped when performing an export.
 */
public class LocalJiraMappingTarget implements MappingTarget {

    /**
     * Converts raw watcher source values into ApplicationUser objects; a value with no matching
     * adapter adds no watcher.
     */
    private final ValuesAdapterProvider valuesAdapterProvider;

    private final WatcherManager watcherManager;

    /**
     * This set is replaced by filterTargetFields, so it holds only the fields that applyMapping
     * will write.
     */
    private final LocalJiraTargetFieldSet targetFieldSet;

    /**
     * Holds exactly one destination: an issue, a field values holder or input parameters; watchers
     * and issue type need the issue form.
     */
    private final LocalJiraTarget target;

    /**
     * Stays null unless setUpdateWatchersSource is called; when null, the watcher step is skipped.
     */
    private Set<ExocetSourceField> watcherSources;

    /**
     * Stays null unless setIssueTypeToUpdate is called; when null, the issue type is left as it
     * is.
     */
    private IssueType issueType;

    /**
     * @param target
     *         The object to populate.
     * @param targetFieldSet
     *         The target fields to apply.
     * @param valuesAdapterProvider
     *         The provider of value adapters.
     * @param watcherManager
     *         The manager used to add watchers.
     */
    public LocalJiraMappingTarget(final LocalJiraTarget target, final LocalJiraTargetFieldSet targetFieldSet,
                                  final ValuesAdapterProvider valuesAdapterProvider,
                                  final WatcherManager watcherManager) {
        this.target = target;
        this.targetFieldSet = targetFieldSet;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.watcherManager = watcherManager;
    }

    public void setUpdateWatchersSource(final Set<ExocetSourceField> watcherSources) {
        this.watcherSources = watcherSources;
    }

    /**
     * Keeps only the fields whose ids are in the given set; an empty set leaves nothing to write.
     * Call it before applyMapping.
     */
    public void filterTargetFields(final Set<String> fieldsToUpdate) {
        targetFieldSet.retainOnly(fieldsToUpdate);
    }

    public void setIssueTypeToUpdate(final IssueType issueType) {
        this.issueType = issueType;
    }

    @Override
    public void applyMapping(final ValueProviderFactory valueProviderFactory) throws ExocetException {

        // Fields are written before the watchers and issue type are handled.
        for (final LocalJiraTargetField targetField: targetFieldSet.getTargetFields()) {
            targetField.applyTo(target, valueProviderFactory);
        }

        // update watchers and issue type
        if (target.getIssue() != null) {
            if (watcherSources != null) {
                for (final ExocetSourceField sourceField: watcherSources) {
                    // A source with no value gives null and adds no watcher.
                    final Object fieldValue = valueProviderFactory.getValues(sourceField.getId()).getOrNull();
                    Collection<Object> values = null;
                    // A collection is used as it is; a single object is wrapped in a one-element
                    // list. For example, one user value becomes [user].
                    if (fieldValue instanceof Collection<?>) {
                        values = (Collection<Object>) fieldValue;
                    } else if (fieldValue != null) {
                        values = Lists.newArrayList();
                        values.add(fieldValue);
                    }
                    if (values != null) {
                        for (final Object value: values) {
                            // The adapter is chosen from the value's runtime class; values it
                            // cannot convert to a user are skipped.
                            final Option<ValuesAdapter<ApplicationUser>> adapter = valuesAdapterProvider.getAdapter(value.getClass(),
                                    ApplicationUser.class);
                            if (adapter.isDefined()) {
                                // No issue or target field is passed, so the conversion has no
                                // context from them.
                                final Option<ApplicationUser> watcher = adapter.get().convertValue(value, null, null);
                                if (watcher.isDefined()) {
                                    watcherManager.startWatching(watcher.get(), target.getIssue());
                                }
                            }
                        }
                    }
                }
            }

            // This runs after the field mappings, so a configured issue type wins over any issue
            // type a field mapping wrote.
            if (issueType != null) {
                target.getIssue().setIssueTypeObject(issueType);
            }
        }
    }
}
