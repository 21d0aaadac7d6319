package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Names shown for the parent page setting of an operation that creates a Confluence page. The
 * space name and page title stay null when the remote lookup finds nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfluenceOperationsDetailsRestModel {

    @XmlElement(name = "operationId")
    private String operationId;

    @XmlElement(name = "spaceName")
    private String spaceName;

    @XmlElement(name = "pageTitle")
    private String pageTitle;

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
