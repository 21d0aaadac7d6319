/*
 * Holds the resolved destination for creating a remote page: an application id, space key, parent
 * page id, title and field display configuration, plus the message lists inherited from
 * TargetResult. Callers fill it through the setters and then ask canBeExecutedInAPostFunction
 * whether enough is known.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import org.apache.commons.lang.StringUtils;

public class RemotePageTargetResult extends TargetResult
{
    private String applicationId;
    private String spaceKey;
    private String parentPageId;
    private String pageTitle;
    private PageFieldDisplayConfiguration pageFieldDisplayConfiguration;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    /**
     * Created on first read when unset, including after null was set, so this getter never returns
     * null.
     */
    public PageFieldDisplayConfiguration getPageFieldDisplayConfiguration() {
        if (this.pageFieldDisplayConfiguration == null) {
            this.pageFieldDisplayConfiguration = new PageFieldDisplayConfiguration();
        }
        return pageFieldDisplayConfiguration;
    }

    public void setPageFieldDisplayConfiguration(PageFieldDisplayConfiguration pageFieldDisplayConfiguration) {
        this.pageFieldDisplayConfiguration = pageFieldDisplayConfiguration;
    }

    /**
     * True only when the space key is neither null nor empty and a parent page id is present;
     * application id and title are not checked.
     */
    public boolean canBeExecutedInAPostFunction()
    {
        return !StringUtils.isEmpty(getSpaceKey()) && getParentPageId() != null;
    }

    public void setPageTitle(final String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }
}
