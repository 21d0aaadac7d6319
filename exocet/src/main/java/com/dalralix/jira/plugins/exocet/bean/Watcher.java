/*
 * Maps one watcher entry from XML, where role and customFieldId are attributes of the element.
 * Neither field has an initializer, so each stays null when its attribute is missing.
 */
package com.dalralix.jira.plugins.exocet.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Watcher {
    @XStreamAlias("role")
    @XStreamAsAttribute()
    private String role;

    @XStreamAlias("customFieldId")
    @XStreamAsAttribute()
    private String customFieldId;


    public String getRole() {
	return role;
    }

    public void setRole(String role) {
	this.role = role;
    }


    public String getCustomFieldId() {
	return customFieldId;
    }

    public void setCustomFieldId(String customFieldId) {
	this.customFieldId = customFieldId;
    }
}
