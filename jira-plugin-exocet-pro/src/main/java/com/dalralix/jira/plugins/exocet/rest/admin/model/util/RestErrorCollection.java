/*
 * Collects general and per-field error messages into a JAXB-bound body that REST endpoints can
 * return. It is either built empty and filled through the add methods, or copied from a Jira
 * ErrorCollection. Both collections stay null until their first message, so a body with no field
 * errors carries no field map at all.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.util;

import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RestErrorCollection {

    @XmlElement(name = "errorMessages")
    private List<String> errorMessages;

    @XmlElement(name = "fieldErrorMessages")
    private Map<String, List<String>> fieldErrorMessages;

    public RestErrorCollection() {
    }

    /**
     * Copies general messages in order, then turns each per-field error into a one-message list;
     * either part is skipped when the source returns null for it.
     */
    public RestErrorCollection(final ErrorCollection errorCollection) {
        if (errorCollection.getErrorMessages() != null) {
            for (String error : errorCollection.getErrorMessages()) {
                addMessage(error);
            }
        }
        if (errorCollection.getErrors() != null) {
            for (Map.Entry<String, String> fieldError : errorCollection.getErrors().entrySet()) {
                addFieldMessage(fieldError.getKey(), fieldError.getValue());
            }
        }
    }

    public RestErrorCollection(final String message) {
        addMessage(message);
    }

    public void addMessage(final String message) {
        if (errorMessages == null) {
            errorMessages = Lists.newArrayList();
        }
        errorMessages.add(message);
    }

    public void addFieldMessage(final String field, final String message) {
        // Passing the immutable singleton list is fine because the list overload copies it into a
        // new ArrayList before storing it.
        addFieldMessage(field, Collections.singletonList(message));
    }

    public void addFieldMessage(final String field, final List<String> messages) {
        if (fieldErrorMessages == null) {
            fieldErrorMessages = Maps.newHashMap();
        }
        // A repeated field appends rather than replaces: adding a, then b, for field name leaves
        // name mapped to [a, b].
        List<String> existingMessages = fieldErrorMessages.get(field);
        if (existingMessages == null) {
            existingMessages = Lists.newArrayList(messages);
            fieldErrorMessages.put(field, existingMessages);
        } else {
            existingMessages.addAll(messages);
        }
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public Map<String, List<String>> getFieldErrorMessages() {
        return fieldErrorMessages;
    }

    public void setFieldErrorMessages(Map<String, List<String>> fieldErrorMessages) {
        this.fieldErrorMessages = fieldErrorMessages;
    }

}
