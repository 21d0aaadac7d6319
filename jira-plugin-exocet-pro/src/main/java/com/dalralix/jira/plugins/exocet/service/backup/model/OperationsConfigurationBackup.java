/*
 * Holds global operation settings, written by XStream as attributes of one
 * operations-configuration element. These are three limit counts for the panel and menu, plus a
 * menu clone switch and its label.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("operations-configuration")
public class OperationsConfigurationBackup {
	
	/**
	 * The limits are nullable Integers, so an unset limit is told apart from zero and left out of
	 * the XML. Their aliases are in camelCase, unlike the dashed clone attributes.
	 */
	@XStreamAsAttribute
	@XStreamAlias("panelOperationsLimitCount")
	private Integer panelOperationsLimitCount;
	
	@XStreamAsAttribute
	@XStreamAlias("panelDisplayLimitCount")
	private Integer panelDisplayLimitCount;
	
	@XStreamAsAttribute
	@XStreamAlias("menuOperationsLimitCount")
	private Integer menuOperationsLimitCount;

    /**
     * Primitive flag, so it is always written and reads false when never set.
     */
    @XStreamAsAttribute
    @XStreamAlias("clone-enabled")
    private boolean menuOperationsCloneEnabled;

    @XStreamAsAttribute
    @XStreamAlias("clone-label")
    private String menuOperationsCloneLabel;

	
	public void setPanelOperationsLimitCount(Integer value) {
		this.panelOperationsLimitCount = value; 
	}
	public Integer getPanelOperationsLimitCount() {
		return this.panelOperationsLimitCount;
	}

	public void setPanelDisplayLimitCount(Integer value) {
		this.panelDisplayLimitCount = value; 
	}
	public Integer getPanelDisplayLimitCount() {
		return this.panelDisplayLimitCount;
	}
	
	public void setMenuOperationsLimitCount(Integer value) {
		this.menuOperationsLimitCount = value;
	}
	public Integer getMenuOperationsLimitCount() {
		return this.menuOperationsLimitCount;
	}

    public String getMenuOperationsCloneLabel() {
        return menuOperationsCloneLabel;
    }

    public void setMenuOperationsCloneLabel(String menuOperationsCloneLabel) {
        this.menuOperationsCloneLabel = menuOperationsCloneLabel;
    }

    public boolean isMenuOperationsCloneEnabled() {
        return menuOperationsCloneEnabled;
    }

    public void setMenuOperationsCloneEnabled(boolean menuOperationsCloneEnabled) {
        this.menuOperationsCloneEnabled = menuOperationsCloneEnabled;
    }
}
