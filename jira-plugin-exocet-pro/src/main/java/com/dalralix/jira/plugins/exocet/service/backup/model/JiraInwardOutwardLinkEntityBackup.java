package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One link type to copy, written as a copy-issue-link-type element with id and direction
 * attributes. The link name is not kept.
 */
@XStreamAlias("copy-issue-link-type")
public class JiraInwardOutwardLinkEntityBackup {

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("direction")
    @XStreamAsAttribute
    private String direction;

    public JiraInwardOutwardLinkEntityBackup(final String id, final String direction) {
        this.id = id;
        this.direction = direction;
    }

    public String getId() {
        return id;
    }

    public String getDirection() {
        return direction;
    }
}
