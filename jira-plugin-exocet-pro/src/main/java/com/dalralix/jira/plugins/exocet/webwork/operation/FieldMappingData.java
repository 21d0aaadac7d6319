/*
 * Immutable pair of a source value and the id of the target field it maps to, both fixed by the
 * constructor and exposed only through getters.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

public class FieldMappingData
{

    private String sourceValue;
    private String targetFieldId;

    public FieldMappingData(final String sourceValue, final String targetFieldId)
    {
        this.sourceValue = sourceValue;
        this.targetFieldId = targetFieldId;
    }

    public String getSourceValue()
    {
        return sourceValue;
    }

    public String getTargetFieldId()
    {
        return targetFieldId;
    }
}
