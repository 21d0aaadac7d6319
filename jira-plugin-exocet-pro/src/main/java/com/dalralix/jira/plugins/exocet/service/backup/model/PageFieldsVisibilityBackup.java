/*
 * Holds how the space and parent-page fields are displayed, written by XStream as a
 * fields-visibility element. Both fields start as EDITABLE when built with new.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;

/**
 * Shares the fields-visibility alias with IssueFieldsDisplayConfigurationBackup.
 */
@XStreamAlias("fields-visibility")
public class PageFieldsVisibilityBackup {
	
    @XStreamAlias("space")
    private FieldDisplayOption space = FieldDisplayOption.EDITABLE;
    
    @XStreamAlias("parent-page")    
    private FieldDisplayOption parentPage = FieldDisplayOption.EDITABLE;      
    
    public FieldDisplayOption getSpace() {
  		return space;
  	}
  	
  	public void setSpace(FieldDisplayOption space) {
  		this.space = space;
  	}  	
  	
  	public FieldDisplayOption getParentPage() {
  		return parentPage;
  	}
  	
  	public void setParentPage(FieldDisplayOption parentPage) {
  		this.parentPage = parentPage;
  	}  	  	
}
