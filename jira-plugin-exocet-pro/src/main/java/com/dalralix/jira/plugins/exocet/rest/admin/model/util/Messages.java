package com.dalralix.jira.plugins.exocet.rest.admin.model.util;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Error, info and success messages shown on the admin page. Field access, so JAXB binds the three
 * annotated fields; a list left null is left out of the output.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Messages {

    @XmlElement(name = "errorMessages")
    private List<String> errorMessages;

    @XmlElement(name = "infoMessages")
    private List<String> infoMessages;

    @XmlElement(name = "successMessages")
    private List<String> successMessages;

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setInfoMessages(List<String> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setSuccessMessages(List<String> successMessages) {
        this.successMessages = successMessages;
    }
}
