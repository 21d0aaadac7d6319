package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;

/**
 * Converts source values to T for one target issue and field. The issue supplies context, such as
 * the project a version name is resolved in.
 */
public interface ValuesAdapter<T> {

    /**
     * Returns the type of the target produced from this Adapter.
     * @return the type
     */
    Class<T> getTargetType();

    /**
     * Returns the list of Possible Source Types that are supported by this Adapter.
     * @return the list of supported Source Types.
     */
    Collection<Class<?>> getPossibleSourceTypes();

    /**
     * Returns true if this adapter can handle sources of the specified type.
     * @param sourceType the source type to check.
     * @return true if this adapter can handle sources of the specified type.
     */
    boolean isValidSourceType(Class<?> sourceType);

    /**
     * Returns true if the target type of this adapter is assignable from the specified targetType.
     * @param targetType the targetType to check.
     * @return true if the target type of this adapter is assignable from the specified targetType.
     */
    boolean isValidTargetType(Class<?> targetType);


    /**
     * The adapters shown return none for input they do not support or cannot match, rather than
     * throwing.
     */
    Option<T> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext);

    /**
     * Collection form of convertValue for multi-valued fields.
     */
    Collection<T> convertValues(Collection<?> sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext);

}
