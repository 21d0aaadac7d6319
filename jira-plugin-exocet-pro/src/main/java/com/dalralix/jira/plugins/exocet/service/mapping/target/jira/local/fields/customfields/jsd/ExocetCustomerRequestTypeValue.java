package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd;

/**
 * Pairs the raw request type value with its name, read from the same source issue.
 */
public class ExocetCustomerRequestTypeValue {
    // this field represents a CF of type Request Type typically added by jira service desk plugin
    private Object vpOrigin;
    //this fields stores name of request type associated with the issue
    private String requestTypeName;

    public ExocetCustomerRequestTypeValue(Object vpOrigin, String requestTypeName) {
        this.vpOrigin = vpOrigin;
        this.requestTypeName = requestTypeName;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public Object getVpOrigin() {
        return vpOrigin;
    }
}
