package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

/**
 * This class represents the whole set of fields of a destination Jira that can be mapped when performing an export.
 */
public class LocalJiraTargetFieldSet {

    /**
     * Hash set, so the order in which fields are applied is unspecified and equal fields collapse.
     */
    private Set<LocalJiraTargetField> targetFields;

    public LocalJiraTargetFieldSet() {
        this.targetFields = Sets.newHashSet();
    }

    /**
     * @param targetFields
     *         The set of target fields managed by this object.
     */
    public LocalJiraTargetFieldSet(final Collection<LocalJiraTargetField> targetFields) {
        // Copies the given collection; later changes to it do not affect this set.
        this.targetFields = Sets.newHashSet(targetFields);
    }

    /**
     * @return the targetFields
     */
    public Set<LocalJiraTargetField> getTargetFields() {
        // Returns the live set. retainOnly replaces it, so a set returned earlier keeps its old
        // contents.
        return targetFields;
    }

    /**
     * Configures this target field set to retain only the ids provided.
     *
     * @param fieldIds
     *         Ids of the fields that must be retained.
     */
    public void retainOnly(final Set<String> fieldIds) {
        // A new set is built instead of removing in place; every id not in fieldIds is dropped.
        final Set<LocalJiraTargetField> filtered = Sets.newHashSet();
        for (final LocalJiraTargetField targetField: targetFields) {
            if (fieldIds.contains(targetField.getId())) {
                filtered.add(targetField);
            }
        }
        targetFields = filtered;
    }

    /**
     * @param element
     *         An element to add in the field set.
     */
    public void addElement(final LocalJiraTargetField element) {
        this.targetFields.add(element);
    }
}
