package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * A field of the source issue to set once the target has been created, with the value to put in
 * it; both are null until set.
 */
public class UpdateSourceField
{
    private String fieldId;
    private String value;

    public String getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(String fieldId)
    {
        this.fieldId = fieldId;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
