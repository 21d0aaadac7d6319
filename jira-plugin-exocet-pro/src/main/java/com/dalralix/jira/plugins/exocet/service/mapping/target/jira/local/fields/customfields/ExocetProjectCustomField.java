/*
 * Maps project picker custom field values between their stored form and Project objects. Reading
 * accepts either a Project or a GenericValue row, and the row is resolved by its id column through
 * exocetFieldUtilities. Writing builds CustomFieldParams whose contents depend on the running JIRA
 * version: Project objects turned into strings, or plain project ids.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.List;

import org.ofbiz.core.entity.GenericValue;

public class ExocetProjectCustomField extends ExocetTargetCustomField<Project> {

    public ExocetProjectCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Project.class);
    }

    @Override
    protected Project adaptCustomFieldValue(Object customFieldValue) {
        // Null and any type other than the two handled below give null.
        if (customFieldValue == null) {
            return null;
        } if (customFieldValue instanceof Project) {
            return (Project) customFieldValue;
        } else if (customFieldValue instanceof GenericValue) {
            // A GenericValue row is looked up again as a Project by its "id" column; for example,
            // a row with id 10000 returns getProjectById(10000).
            GenericValue gv = (GenericValue) customFieldValue;
            return exocetFieldUtilities.getProjectById(gv.getLong("id"));
        } else {
            return null;
        }
    }

    @Override
    protected CustomFieldParams getCustomFieldParams(Collection<Project> valuesFromIssue, Issue targetIssue) {
        CustomField customField = getCustomField();
        // Returns null when no custom field is available.
        if (customField == null) {
            return null;
        }
        if (null != valuesFromIssue) {
            // The branch is chosen on every call from the running JIRA version.
            if (exocetFieldUtilities.isJira7OrHigher()) {
                //JIRA 7 and higher: pass the projects, converted to strings
                CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(customField, valuesFromIssue);
                paramsFromIssue.transformObjectsToStrings();
                return paramsFromIssue;
            } else {
                //older versions: pass the project ids
                List<Long> ids = Lists.newArrayList();
                // Elements are expected to be non-null, since getId is called on each.
                for (Project p: valuesFromIssue) {
                    ids.add(p.getId());
                }
                // The ids keep the iteration order of the input, so projects with ids 10000 and
                // 10001 give [10000, 10001].
                return new CustomFieldParamsImpl(customField, ids);
            }
        } else {
            // A null collection gives params with no values, whichever JIRA version is running.
            return new CustomFieldParamsImpl(customField);
        }
    }
}
