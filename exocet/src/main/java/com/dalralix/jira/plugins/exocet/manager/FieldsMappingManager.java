/*
 * Contract for field-mapping configuration keyed by context id. It stores and lists ContextBean
 * entries, reports whether a context uses specific mapping and whether a field is mapped in it,
 * and checks required fields or fills a target issue from a source issue for an Operation.
 */
package com.dalralix.jira.plugins.exocet.manager;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.ContextBean;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.bean.OperationContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface FieldsMappingManager {

    void storeConfiguration(Map<String, ContextBean> data);

    Map<String, ContextBean> getAllConfiguredContexts();

    List<Field> fieldsUnmappable();

    ContextBean getContextObjectById(String contextId);

    boolean isSpecificMappingActivated(String contextId) throws LinkinException;

    boolean isFieldSpecificMapped(String fieldId, String contextId) throws LinkinException;

    boolean existsRequiredFieldsNotMapped(Operation operation, Issue targetIssue);

    /**
     * Takes a mutable target issue and a read-only source issue and returns the changes as
     * ChangeItemBean entries; the caller decides the isSamePermissionProject flag.
     */
    Collection<ChangeItemBean> populateIssueWithFieldMapping
            (MutableIssue updatedLinkedIssue,
             Issue originalIssue,
             Operation operation,
             OperationContext operationContext,
             boolean isSamePermissionProject);

    Object getFieldValue(Issue origIssue, String fieldId, String aFieldKey);

}
