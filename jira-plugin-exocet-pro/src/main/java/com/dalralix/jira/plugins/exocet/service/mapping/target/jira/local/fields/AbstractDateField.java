package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Date;

/**
 * A field to handle date values (Duedate or other custom date)
 */
public abstract class AbstractDateField extends AbstractExocetField<Date> {

    /**
     * @param field The target Jira field encapsulated in this object.
     * @param exocetFieldUtilities
     *         The service used to access local Jira objects.
     */
    public AbstractDateField(final Field field,
                             final ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField#getMainValueType()
     */
    @Override
    public Class<Date> getMainValueType() {
        // LocalJiraTargetField asks adapters for this type, so subclasses receive only Date values
        // to write into the target.
        return Date.class;
    }
}
