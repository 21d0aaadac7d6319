/*
 * Holds the create-form settings for a page target: whether the space and parent page inputs are
 * shown as editable, and the preset server, space and parent page entities to display. Both input
 * flags start as true, so fields are editable until a caller sets them to false.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

public class PageFieldDisplayConfiguration {

    private boolean displaySpaceInput = true;
    private boolean displayParentPageInput = true;
    private AtlassianEntity server;
    private AtlassianEntity space;
    private AtlassianEntity parentPage;

    /**
     * Test if the create screen can be skipped.
     * 
     * @return always false
     */
    public boolean canSkipCreateScreen() {
        return false;
    }

    public boolean isDisplayParentPageInput() {
        return displayParentPageInput;
    }

    public void setDisplayParentPageInput(boolean displayParentPageInput) {
        this.displayParentPageInput = displayParentPageInput;
    }

    public boolean isDisplaySpaceInput() {
        return displaySpaceInput;
    }

    public void setDisplaySpaceInput(boolean displaySpaceInput) {
        this.displaySpaceInput = displaySpaceInput;
    }

    public AtlassianEntity getParentPage() {
        return parentPage;
    }

    public void setParentPage(AtlassianEntity parentPage) {
        this.parentPage = parentPage;
    }

    public AtlassianEntity getServer() {
        return server;
    }

    public void setServer(AtlassianEntity server) {
        this.server = server;
    }

    public AtlassianEntity getSpace() {
        return space;
    }

    public void setSpace(AtlassianEntity space) {
        this.space = space;
    }
}
