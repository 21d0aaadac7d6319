package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd;

import java.util.List;

/**
 * Pairs the raw organization value with the names resolved when it was read. Both references are
 * kept as passed.
 */
public class ExocetCustomerOrganizationValue {
    // this field represents a CF of type Customer Organization typically added by jira service desk plugin
    private Object customerOrganization;
    //this field stores the names of the organizations of the customer organization field
    private List<String> organizationNames;

    public ExocetCustomerOrganizationValue(Object customerOrganization, List<String> organizationNames) {
        this.customerOrganization = customerOrganization;
        this.organizationNames = organizationNames;
    }

    public List<String> getOrganizationNames() {
        return organizationNames;
    }

    public Object getCustomerOrganization() {
        return customerOrganization;
    }
}
