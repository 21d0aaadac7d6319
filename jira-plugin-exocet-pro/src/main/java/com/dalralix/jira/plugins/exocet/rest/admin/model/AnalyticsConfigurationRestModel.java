/*
 * Holds three settings as one JAXB root element, bound through its fields under the annotated
 * element names, with getters and setters for server code to read and fill it.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AnalyticsConfigurationRestModel {

    /**
     * Boxed, so it can stay null when no value was set, unlike hasLicense below, which as a
     * primitive reads false until set.
     */
    @XmlElement(name = "anonymous")
    private Boolean anonymous;

    @XmlElement(name = "policy")
    private String policy;

    @XmlElement(name = "hasLicense")
    private boolean hasLicense;

    public Boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean hasLicense() {
        return this.hasLicense;
    }

    public void setHasLicense(boolean hasLicense) {
        this.hasLicense = hasLicense;
    }
}
