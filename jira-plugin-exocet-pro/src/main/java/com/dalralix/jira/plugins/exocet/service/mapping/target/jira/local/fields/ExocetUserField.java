/*
 * Base for fields whose values are ApplicationUser objects. It fixes the main value type and
 * leaves the reading and writing of users to subclasses.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public abstract class ExocetUserField extends AbstractExocetField<ApplicationUser> implements ExocetField<ApplicationUser> {
    public ExocetUserField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public Class<ApplicationUser> getMainValueType() {
        return ApplicationUser.class;
    }
}
