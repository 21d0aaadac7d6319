package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

/**
 * Abstract class for managing the specific TextField cases. While DefaultField manage RAW TextField, this class allow
 * to have specific rendered field appearance in target.
 */
public abstract class AbstractAdvancedTextField extends AbstractExocetField<AdvancedTextValue> {

    /**
     * @param field The target Jira field encapsulated in this object.
     * @param exocetFieldUtilities The service used to access local Jira objects.
     */
    public AbstractAdvancedTextField(final Field field,
                                     final ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField#getMainValueType()
     */
    @Override
    public Class<AdvancedTextValue> getMainValueType() {
        // Adapters are looked up for AdvancedTextValue, so source values are converted to this
        // class, not to AdvancedSingleLineTextValue.
        return AdvancedTextValue.class;
    }

    /**
     * Tells whether the field is of WIKI type or not.
     *
     * @param issue
     *         The issue we will update with this field.
     * @return true if the field is a WIKI field, else false
     */
    protected boolean isWiki(final Issue issue) {
        // The issue is only context and may be null, as ExocetFieldUtilities allows; the WIKI
        // decision is delegated there for each call.
        return exocetFieldUtilities.isWikiField(issue, fieldId);
    }

}
