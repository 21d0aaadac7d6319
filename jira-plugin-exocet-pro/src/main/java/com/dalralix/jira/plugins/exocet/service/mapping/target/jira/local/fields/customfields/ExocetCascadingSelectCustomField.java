/*
 * Maps one cascading select value onto a target issue's custom field by resolving option names
 * against the target's options. The input-parameter path and the params path run the same two-step
 * lookup through exocetFieldUtilities: first the parent name, then the child name, but only once a
 * parent was found. adaptCustomFieldValue goes the other way and turns a stored map of parent and
 * child options back into a CascadingSelectValue. Only the first element of a value collection is
 * ever used, and any further elements are ignored.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

/**
 * Cascading select values are matched by option name. The parent is looked up among the target's
 * root options, and the child only under that resolved parent.
 */
public class ExocetCascadingSelectCustomField extends ExocetTargetCustomField<CascadingSelectValue> {

    public ExocetCascadingSelectCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, CascadingSelectValue.class);
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<CascadingSelectValue> values, Issue targetIssue) {
        // A null or empty collection adds no parameter at all for this field.
        if (null != values && values.size() > 0) {
            // Only the first value is mapped, because one parent/child pair fills the field.
            CascadingSelectValue cascadingSelectValue = values.iterator().next();
            // With no parent, nothing is written even when a child is present, since the child
            // lookup needs a resolved parent.
            if (cascadingSelectValue.getParent() != null) {
                Option<SelectOption> parent = exocetFieldUtilities.findRootOptionByName(cascadingSelectValue.getParent().getValue(),
                        fieldId, targetIssue);
                // If the parent name matches no root option of the target, nothing is added, so
                // its child is dropped as well.
                if (parent.isDefined()) {
                    // The parent id goes under the plain field id. The child goes under the same
                    // id suffixed with ":1".
                    issueInputParameters.addCustomFieldValue(getId(), new String[]{parent.get().getJiraOption().getOptionId().toString()});

                    if (cascadingSelectValue.getChild() != null) {
                        // The child is searched only under the resolved parent, so a same-named
                        // child under another parent is never picked.
                        Option<SelectOption> child = exocetFieldUtilities.findChildOptionByName(parent.get(),
                                cascadingSelectValue.getChild().getValue(), fieldId, targetIssue);
                        // An unmatched child leaves only the parent set; for example, source
                        // "Europe"/"Lyon" against a target whose Europe has no Lyon adds just
                        // Europe's id.
                        if (child.isDefined()) {
                            // refer ex. CascadingSelectCFType.createValue
                            issueInputParameters.addCustomFieldValue(getId() + ":1",
                                    new String[]{child.get().getJiraOption().getOptionId().toString()});
                        }
                    }

                }
            }
        }
    }

    @Override
    protected CustomFieldParams getCustomFieldParams(Collection<CascadingSelectValue> valueFromIssue, Issue targetIssue) {
        CustomField customField = getCustomField();
        // Without a custom field no params can be built, so callers get null.
        if (customField == null) {
            return null;
        }
        // A non-empty collection has its first value resolved into target options; null or empty
        // input gives params that hold no values.
        if (null != valueFromIssue && valueFromIssue.size() > 0) {
            CascadingSelectValue value = valueFromIssue.iterator().next();
            Map<String, com.atlassian.jira.issue.customfields.option.Option> map = adaptSourceValueToLocalContext(value, targetIssue);
            CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(customField, map);
            // Turns the option objects held in the params into their string form before they are
            // returned.
            paramsFromIssue.transformObjectsToStrings();
            return paramsFromIssue;
        } else {
            return new CustomFieldParamsImpl(customField);
        }

    }

    @Override
    protected CascadingSelectValue adaptCustomFieldValue(Object customFieldValue) {
        if (customFieldValue instanceof Map) {
            Map<String, com.atlassian.jira.issue.customfields.option.Option> values = (Map<String, com.atlassian.jira.issue.customfields.option.Option>) customFieldValue;
            SelectOption parent = null;
            SelectOption child = null;
            // Each level is wrapped only when present, so a stored value with no child gives a
            // CascadingSelectValue whose child is null.
            if (values.get(null) != null) {
                parent = new SelectOption(values.get(null));
            }
            //the null key holds the parent option, "1" holds the child option
            if (values.get("1") != null) {
                child = new SelectOption(values.get("1"));
            }
            return new CascadingSelectValue(parent, child);
        }
        // Any value that is not a map, including null, maps to null.
        return null;
    }

    @Override
    protected Map<String, com.atlassian.jira.issue.customfields.option.Option> adaptSourceValueToLocalContext(CascadingSelectValue value, Issue targetIssue) {
        // Uses the same keys that adaptCustomFieldValue reads, so the result can be read back
        // through it.
        Map<String, com.atlassian.jira.issue.customfields.option.Option> map = Maps.newHashMap();
        if (value.getParent() != null) {
            Option<SelectOption> parent = exocetFieldUtilities.findRootOptionByName(value.getParent()
                    .getValue(), fieldId, targetIssue);
            if (parent.isDefined()) {
                // The parent entry is added only on a match, so an unmatched parent yields an
                // empty map.
                map.put(null, parent.get().getJiraOption());

                if (value.getChild() != null) {
                    Option<SelectOption> child = exocetFieldUtilities.findChildOptionByName(parent.get(), value.getChild().getValue(),
                            fieldId, targetIssue);
                    if (child.isDefined()) {
                        //the null key holds the parent option, "1" holds the child option
                        map.put("1", child.get().getJiraOption());
                    }
                }
            }
        }
        // The map holds zero, one or two entries, depending on how many names matched in the
        // target.
        return map;
    }

}
