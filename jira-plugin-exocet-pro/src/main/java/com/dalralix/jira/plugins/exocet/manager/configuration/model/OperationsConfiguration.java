/*
 * Holds the display limits for operations shown in a menu and in a panel, plus a clone entry for
 * the menu, as plain stored state. Each limit is a flag paired with an int count, and each count
 * is stored apart from its flag.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class OperationsConfiguration extends ExocetEntity
{
    /**
     * Read together with menuOperationsLimitCount; the count keeps its value even while this flag
     * is false.
     */
    private boolean menuOperationsLimit;
    /**
     * Defaults to 0 until set; no range check is made, so any int, negative included, is stored as
     * given.
     */
    private int menuOperationsLimitCount;
    /**
     * Clone entry switch; its label below stays null until set.
     */
    private boolean menuCloneEnabled;
    private String menuCloneLabel;

    private boolean panelOperationsLimit;
    private int panelOperationsLimitCount;

    /**
     * Distinct from panelOperationsLimit: the panel has both an operations limit and a display
     * limit, each with its own count.
     */
    private boolean panelDisplayLimit;
    private int panelDisplayLimitCount;

    public boolean isMenuOperationsLimit() {
        return menuOperationsLimit;
    }

    public void setMenuOperationsLimit(boolean menuOperationsLimit) {
        this.menuOperationsLimit = menuOperationsLimit;
    }

    public int getMenuOperationsLimitCount() {
        return menuOperationsLimitCount;
    }

    public void setMenuOperationsLimitCount(int menuOperationsLimitCount) {
        this.menuOperationsLimitCount = menuOperationsLimitCount;
    }

    public boolean isPanelDisplayLimit() {
        return panelDisplayLimit;
    }

    public void setPanelDisplayLimit(boolean panelDisplayLimit) {
        this.panelDisplayLimit = panelDisplayLimit;
    }

    public int getPanelDisplayLimitCount() {
        return panelDisplayLimitCount;
    }

    public void setPanelDisplayLimitCount(int panelDisplayLimitCount) {
        this.panelDisplayLimitCount = panelDisplayLimitCount;
    }

    public boolean isPanelOperationsLimit() {
        return panelOperationsLimit;
    }

    public void setPanelOperationsLimit(boolean panelOperationsLimit) {
        this.panelOperationsLimit = panelOperationsLimit;
    }

    public int getPanelOperationsLimitCount() {
        return panelOperationsLimitCount;
    }

    public void setPanelOperationsLimitCount(int panelOperationsLimitCount) {
        this.panelOperationsLimitCount = panelOperationsLimitCount;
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
