/*
 * Checks an Operation configuration and reports its problems as localized messages gathered into
 * one error collection. validate runs the name, label-definition, label and activation checks,
 * then picks the Jira or Confluence target check by the target's runtime type. Each helper returns
 * an Option of errors, which validate adds to its own collection before returning that collection
 * through toOption. Message text comes from the base class's getError helpers, so it follows the
 * current user's locale. The target helpers stop at the first failing rule, while every top-level
 * check always runs.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationModelValidationService extends ValidationService<Operation> {

    @Autowired
    public OperationModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Option<ErrorCollection> validate(Operation model) {

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // A null or whitespace-only name, such as "   ", trims to length 0 and is reported as
        // missing; the length check below still runs on the same value.
        if (Strings.nullToEmpty(model.getName()).trim().length() == 0) {
            errorCollection.add(getErrorOption("exocet.admin.validation.operation.missing.name"));
        }
        // Length is measured on the untrimmed name, so a 401-character name fails against the 400
        // limit even if its last characters are spaces.
        errorCollection.add(checkStringLength(model.getName(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        // At least one label definition is required; an absent or empty list yields its own error
        // rather than passing.
        errorCollection.add(validateLabelDefinitions(model.getLabelDefinitions()));
        errorCollection.add(validateLabels(model.getLabels()));

        errorCollection.add(validateActivation(model.getActivationConfiguration()));
        // instanceof is false for null, so a missing target takes the else branch, where casting
        // null succeeds and validateConfluenceTarget reports the missing target; any target that
        // is not a JiraTarget is treated as a Confluence one.
        if (model.getTarget() instanceof JiraTarget) {
            errorCollection.add(validateJiraTarget((JiraTarget) model.getTarget()));
        } else {
            errorCollection.add(validateConfluenceTarget((ConfluenceTarget) model.getTarget()));
        }
        return errorCollection.toOption();
    }

    /**
     * Returns at the first broken rule, so a target with several problems reports only one of them
     * per validation pass.
     */
    private Option<ErrorCollection> validateJiraTarget(JiraTarget jiraTarget) {
        if (jiraTarget == null) {
            return getErrorOption("exocet.admin.validation.operation.missing.target");
        }
        // Remote targets need a field mapping definition and a non-empty has-link value; local
        // targets instead need a link direction whenever a link id is set, e.g. a link id with a
        // null direction is rejected.
        if (jiraTarget.isRemote()) {
            if (jiraTarget.getFieldMappingDefinition() == null) {
                return getErrorOption("exocet.admin.validation.operation.missing.target.fields.mapping");
            }
            if (jiraTarget.getHasLink().isEmpty()) {
                return getErrorOption("exocet.admin.validation.operation.missing.target.has.link");
            }
        } else if (jiraTarget.getLinkId() != null && jiraTarget.getLinkDirection() == null) {
            return getErrorOption("exocet.admin.validation.operation.missing.target.link.direction");
        }
        // This rule applies to both remote and local targets: turning on issue-link copying
        // without naming any link type is rejected.
        if (jiraTarget.isCopyIssueLinks() && jiraTarget.getCopyLinkTypes().isEmpty()) {
            return getErrorOption("exocet.admin.validation.operation.missing.target.fields.linkType.missing");
        }
        return Option.none();
    }

    private Option<ErrorCollection> validateConfluenceTarget(ConfluenceTarget confluenceTarget) {
        if (confluenceTarget == null) {
            return getErrorOption("exocet.admin.validation.operation.missing.target");
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Instance id, page mapping and nFeed field are checked in that order, and the first
        // missing one is the only error returned.
        if (confluenceTarget.getInstanceId() == null) {
            return getErrorOption("exocet.admin.validation.operation.missing.target.instance.id");
        }
        if (confluenceTarget.getPageMappingDefinition() == null) {
            return getErrorOption("exocet.admin.validation.operation.missing.target.page.mapping");
        }
        // In NFEED parent-page mode an nFeed field id is required; StringUtils.isEmpty flags null
        // and "" but lets a whitespace-only id through.
        if (confluenceTarget.getMode() == ParentPageSelectionMode.NFEED && StringUtils.isEmpty(confluenceTarget.getnFeedFieldId())) {
            return getErrorOption("exocet.admin.validation.operation.missing.target.nfeed.mapping");
        }
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateLabelDefinitions(List<LabelDefinition> labels) {
        if (labels == null || labels.isEmpty()) {
            return getErrorOption("exocet.admin.validation.operation.missing.labels");
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Every definition is checked, so problems in several definitions are reported together.
        for (LabelDefinition label : labels) {
            errorCollection.add(validateLabelDefinition(label));
        }
        return errorCollection.toOption();
    }

    /**
     * Check if any submitted label contains a comma
     */
    private Option<ErrorCollection> validateLabels(Set<String> labels) {
        if (labels == null || labels.isEmpty()) {
            return Option.none();
        }

        // Stops at the first label containing a comma, e.g. {"a", "b,c"} gives one error however
        // many labels contain commas; a null or empty set passes.
        for (String label : labels) {
            if (labels != null && label.trim().contains(",")) {
                return getErrorOption("exocet.admin.validation.entities.labels.contain");
            }
        }
        return Option.none();
    }

    private Option<ErrorCollection> validateLabelDefinition(LabelDefinition label) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // A null name counts as blank here and as length 0 in the 150-character check, so it
        // produces only the missing-name error.
        errorCollection.add(checkNotEmptyOrBlank(label.getLocale(), "exocet.admin.validation.operation.label.missing.locale"));
        errorCollection.add(checkNotEmptyOrBlank(label.getName(), "exocet.admin.validation.operation.label.missing.name"));
        errorCollection.add(checkStringLength(label.getName(), 150, "exocet.admin.validation.operation.label.name.too.long"));
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateActivation(ActivationConfiguration operationActivation) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Only the permission list is validated; other activation settings are accepted as given.
        errorCollection.add(validatePermissions(operationActivation.getActivationPermissions()));
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validatePermissions(List<ActivationPermission> permissions) {
        // Having no permissions configured is valid, so null and empty lists return no errors.
        if (permissions == null || permissions.size() == 0) {
            return Option.none();
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Each permission is checked, giving one error for every permission that lacks a type.
        for (ActivationPermission permission : permissions) {
            errorCollection.add(validatePermission(permission));
        }
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validatePermission(ActivationPermission permission) {
        if (permission.getType() == null) {
            return getErrorOption("exocet.admin.validation.operation.activation.permission.missing.type");
        }
        return Option.none();
    }
}
