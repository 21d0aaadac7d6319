/*
 * Reads a request type custom field from a source issue and pairs its raw stored value with the
 * request type name that ServiceDeskAccessService reports for the issue. The field holds a single
 * value, so getValues yields at most one ExocetCustomerRequestTypeValue.
 * adaptSourceValueToLocalContext writes that raw value back to the target unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.Collection;
import java.util.Collections;

public class ExocetCustomerRequestTypeCustomField extends ExocetTargetCustomField<ExocetCustomerRequestTypeValue> {

    public ExocetCustomerRequestTypeCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, ExocetCustomerRequestTypeValue.class);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<ExocetCustomerRequestTypeValue> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        if(customField == null) {
            return Lists.newArrayList();
        }

        Object vpOrigin = sourceIssue.getCustomFieldValue(customField);
        // An issue with no stored request type gives an empty list, and the service is not called.
        if(vpOrigin == null) {
            return Lists.newArrayList();
        }

        ServiceDeskAccessService serviceDeskAccessService = exocetFieldUtilities.getServiceDeskAccessService();
        // The name is looked up from the issue itself, not from the raw stored value.
        String issueRequestTypeName = serviceDeskAccessService.getIssueRequestTypeName(sourceIssue);
        ExocetCustomerRequestTypeValue requestTypeField = new ExocetCustomerRequestTypeValue(vpOrigin, issueRequestTypeName);
        return Collections.singleton(requestTypeField);
    }

    @Override
    public Object adaptSourceValueToLocalContext(ExocetCustomerRequestTypeValue value, Issue targetIssue) {
        // Only the raw stored value goes to the target; the request type name held in the wrapper
        // is not used here.
        return value.getVpOrigin();
    }

}
