/*
 * Holds settings for how operations are offered: a limit on operations in a menu, whether a clone
 * entry is enabled there and its label, and two panel limits. There are no lazy defaults, so every
 * value is returned exactly as bound or set.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;

public class OperationsConfigurationRestModel {

    /**
     * The three limits are boxed Integers, so a missing limit stays null rather than 0; this class
     * gives no meaning to null or 0.
     */
    @XmlElement(name = "menuOperationsLimit")
    private Integer menuOperationsLimit;

    /**
     * Primitive, so it reads false when absent, while menuCloneLabel stays null.
     */
    @XmlElement(name = "menuCloneEnabled")
    private boolean menuCloneEnabled;

    @XmlElement(name = "menuCloneLabel")
    private String menuCloneLabel;

    /**
     * panelDisplayLimit and panelOperationsLimit are separate values; nothing here relates one to
     * the other or to menuOperationsLimit.
     */
    @XmlElement(name = "panelDisplayLimit")
    private Integer panelDisplayLimit;

    @XmlElement(name = "panelOperationsLimit")
    private Integer panelOperationsLimit;

    public OperationsConfigurationRestModel() {
    }

    public void setMenuOperationsLimit(Integer menuOperationsLimit) {
        this.menuOperationsLimit = menuOperationsLimit;
    }

    public Integer getMenuOperationsLimit() {
        return menuOperationsLimit;
    }

    public void setPanelDisplayLimit(Integer panelDisplayLimit) {
        this.panelDisplayLimit = panelDisplayLimit;
    }

    public Integer getPanelDisplayLimit() {
        return panelDisplayLimit;
    }

    public void setPanelOperationsLimit(Integer panelOperationsLimit) {
        this.panelOperationsLimit = panelOperationsLimit;
    }

    public Integer getPanelOperationsLimit() {
        return panelOperationsLimit;
    }

    public boolean isMenuCloneEnabled() {
        return menuCloneEnabled;
    }

    public void setMenuCloneEnabled(boolean menuCloneEnabled) {
        this.menuCloneEnabled = menuCloneEnabled;
    }

    public String getMenuCloneLabel() {
        return menuCloneLabel;
    }

    public void setMenuCloneLabel(String menuCloneLabel) {
        this.menuCloneLabel = menuCloneLabel;
    }
}
