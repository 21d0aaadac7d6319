/*
 * Converts a single operation between its stored model and its REST model, handing labels,
 * activation and target to four injected converters. Both directions create a fresh object and
 * copy the plain fields. Each nested conversion then runs through resolveErrors with one shared
 * ExocetErrorCollection, and toEither builds a single result from that collection and the model.
 * The target is polymorphic. Outbound, the runtime class of the stored target picks the REST
 * target type and which REST field is filled. Inbound, the REST target type picks which converter
 * runs.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationActivationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationLabelRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.TargetInstanceType;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationConverter extends ModelConverter<Operation, OperationRestModel> {

    /**
     * These four converters hold no state here. The label converter works on whole lists of label
     * definitions, and the two target converters are chosen per call by target kind.
     */
    private final LabelDefinitionConverter labelDefinitionConverter;
    private final OperationActivationConverter operationActivationConverter;
    private final JiraTargetConverter jiraTargetConverter;
    private final ConfluenceTargetConverter confluenceTargetConverter;

    @Autowired
    public OperationConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                              LabelDefinitionConverter labelDefinitionConverter,
                              OperationActivationConverter operationActivationConverter,
                              JiraTargetConverter jiraTargetConverter,
                              ConfluenceTargetConverter confluenceTargetConverter) {
        super(jiraAuthenticationContext);
        this.labelDefinitionConverter = labelDefinitionConverter;
        this.operationActivationConverter = operationActivationConverter;
        this.jiraTargetConverter = jiraTargetConverter;
        this.confluenceTargetConverter = confluenceTargetConverter;
    }

    @Override
    public Either<ErrorCollection, OperationRestModel> toTarget(Operation operation) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final OperationRestModel restModel = new OperationRestModel();
        restModel.setId(operation.getId());
        restModel.setName(operation.getName());
        restModel.setWeight(operation.getWeight());
        // On the stored model the display flags live in a nested display configuration, while the
        // REST model keeps them as two flat booleans.
        restModel.setDisplayAsButton(operation.getDisplayConfiguration().isDisplayedInButton());
        restModel.setDisplayAsOperation(operation.getDisplayConfiguration().isDisplayedInIssueOperation());
        // Label definitions go through their own converter, while the plain getLabels list is
        // copied directly into labelsToFilter. The two are kept as separate fields in both
        // directions.
        List<OperationLabelRestModel> restLabels = resolveErrors(this.labelDefinitionConverter.toTarget(operation.getLabelDefinitions()), errorCollection);
        restModel.setLabels(restLabels);
        restModel.setLabelsToFilter(operation.getLabels());

        final OperationActivationRestModel activation = resolveErrors(this.operationActivationConverter.toTarget(operation.getActivationConfiguration()), errorCollection);
        restModel.setOperationActivation(activation);

        // A stored target that is neither a JiraTarget nor a ConfluenceTarget, null included since
        // instanceof is false for null, leaves the target type and both target fields unset, and
        // no error is added.
        OperationTarget target = operation.getTarget();
        if (target instanceof JiraTarget) {
            restModel.setTargetType(TargetInstanceType.JIRA);
            restModel.setJiraTarget(resolveErrors(this.jiraTargetConverter.toTarget((JiraTarget) target), errorCollection));
        } else if (target instanceof ConfluenceTarget) {
            restModel.setTargetType(TargetInstanceType.CONFLUENCE);
            restModel.setConfluenceTarget(resolveErrors(this.confluenceTargetConverter.toTarget((ConfluenceTarget) target), errorCollection));
        }

        return this.toEither(errorCollection, restModel);

    }

    @Override
    public Either<ErrorCollection, Operation> toSource(OperationRestModel restModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final Operation model = new Operation();
        model.setId(restModel.getId());
        model.setName(restModel.getName());
        model.setWeight(restModel.getWeight());
        // The flags are written into the display configuration returned by the new Operation, not
        // set on the operation itself, which mirrors how toTarget reads them.
        model.getDisplayConfiguration().setIsDisplayedInButton(restModel.isDisplayAsButton());
        model.getDisplayConfiguration().setIsDisplayedInIssueOperation(restModel.isDisplayAsOperation());

        final List<LabelDefinition> labels = resolveErrors(this.labelDefinitionConverter.toSource(restModel.getLabels()), errorCollection);
        model.setLabelDefinitions(labels);
        model.setLabels(restModel.getLabelsToFilter());

        final ActivationConfiguration activation = resolveErrors(this.operationActivationConverter.toSource(restModel.getOperationActivation()), errorCollection);
        model.setActivationConfiguration(activation);

        // Using == is correct for enum constants and also covers a null target type, which falls
        // through to the else branch.
        if (restModel.getTargetType() == TargetInstanceType.JIRA) {
            model.setTarget(resolveErrors(this.jiraTargetConverter.toSource(restModel.getJiraTarget()), errorCollection));
        } else if (restModel.getTargetType() == TargetInstanceType.CONFLUENCE) {
            model.setTarget(resolveErrors(this.confluenceTargetConverter.toSource(restModel.getConfluenceTarget()), errorCollection));
        } else {
            // A missing or unknown target type adds a localised error, yet the partly filled model
            // is still passed to toEither along with the errors.
            errorCollection.addErrorMessage(getI18nHelperText("exocet.admin.validation.operation.missing.target.type"));
        }

        return this.toEither(errorCollection, model);
    }
}
