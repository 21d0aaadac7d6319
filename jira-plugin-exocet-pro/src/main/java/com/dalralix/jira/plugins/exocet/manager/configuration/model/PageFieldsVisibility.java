/*
 * Holds how the space and parent page fields are displayed; both start as EDITABLE, so a new
 * instance shows them editable until a setter stores another FieldDisplayOption value.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class PageFieldsVisibility
{
    private FieldDisplayOption spaceDisplay = FieldDisplayOption.EDITABLE;

    private FieldDisplayOption parentPageDisplay = FieldDisplayOption.EDITABLE;

    public FieldDisplayOption getSpaceDisplay()
    {
        return spaceDisplay;
    }

    public void setSpaceDisplay(FieldDisplayOption spaceVisibility)
    {
        this.spaceDisplay = spaceVisibility;
    }

    public FieldDisplayOption getParentPageDisplay()
    {
        return parentPageDisplay;
    }

    public void setParentPageDisplay(FieldDisplayOption parentPageVisibility)
    {
        this.parentPageDisplay = parentPageVisibility;
    }
}
