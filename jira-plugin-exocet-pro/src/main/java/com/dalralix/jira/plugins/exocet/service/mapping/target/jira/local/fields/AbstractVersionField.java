package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.project.version.Version;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

/**
 * Adapters produce Version objects for these fields. Version is a ProjectConstant, so subclasses
 * can pass values to getProjectConstantsIds.
 */
public abstract class AbstractVersionField extends AbstractExocetField<Version>
        implements ExocetSourceField<Version>, ExocetTargetField<Version> {

    /**
     * @param field
     *         The target Jira field encapsulated in this object.
     * @param exocetFieldUtilities
     *         The service used to access local Jira objects.
     */
    public AbstractVersionField(final Field field, final ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField#getMainValueType()
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public Class<Version> getMainValueType() {
        return Version.class;
    }
}
