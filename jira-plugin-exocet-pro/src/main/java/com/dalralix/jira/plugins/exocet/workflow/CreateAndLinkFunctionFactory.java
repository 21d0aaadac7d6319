/*
 * Feeds the workflow editor's Velocity templates for the create-and-link post function and turns
 * the submitted form back into descriptor arguments. The edit page splits the operations valid for
 * a Jira post function into those already selected in the descriptor arguments and the rest. The
 * input page offers all of them as not selected, and the view page lists only the selected ones.
 * Selected operations are always read through PostFunctionService.getSelectedPFOperations from the
 * descriptor arguments, and getDescriptorParams keeps only the submitted operationsJson value as
 * the stored argument.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFunctionFactory;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.create.jira.PostFunctionService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class CreateAndLinkFunctionFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginFunctionFactory {

    /**
     * Form and descriptor key for the submitted operations; it is the only argument
     * getDescriptorParams stores.
     */
    public static final String         OPERATIONS_JSON          = "operationsJson";

    /**
     * Velocity keys: the selected list holds CreateAndLinkFunctionParameters, the not-selected
     * list holds OperationForPostFunction entries built from Operation.
     */
    public static final String         SELECTED_OPERATIONS      = "selectedOperations";
    public static final String         NOT_SELECTED_OPERATIONS  = "notSelectedOperations";

    private final OperationsService    operationsService;
    private final PostFunctionService  postFunctionService;

    @Autowired
    public CreateAndLinkFunctionFactory(OperationsService operationsService, PostFunctionService postFunctionService) {
        this.operationsService = operationsService;
        this.postFunctionService = postFunctionService;
    }

    @Override
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor) {
        // Only a FunctionDescriptor carries the argument map this needs, so any other descriptor
        // is rejected before anything is put in the context.
        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        final List<Operation> allOperations = operationsService.getOperationsValidForJiraPostFunction();
        final Map args = ((FunctionDescriptor) descriptor).getArgs();
        final List<CreateAndLinkFunctionParameters> selectedOperations = postFunctionService.getSelectedPFOperations(args);
        velocityParams.put(SELECTED_OPERATIONS, selectedOperations);
        // An operation from the full list lands in the not-selected list only when no selected
        // entry has its reference id, so the two lists do not overlap.
        velocityParams.put(NOT_SELECTED_OPERATIONS, getNotSelectedOperations(selectedOperations, allOperations));
        velocityParams.put("descriptor", descriptor);
    }

    @Override
    protected void getVelocityParamsForInput(Map velocityParams) {
        // A new post function has nothing selected yet, so every valid operation goes into the
        // not-selected list and no descriptor is read.
        velocityParams.put(NOT_SELECTED_OPERATIONS, getOperationsForJira());
    }

    @Override
    protected void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor) {
        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }
        FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        final Map args = functionDescriptor.getArgs();
        final List<CreateAndLinkFunctionParameters> selectedOperations = postFunctionService.getSelectedPFOperations(args);
        // The view page needs only the selected operations, not the rest of the operations
        // catalogue.
        velocityParams.put(SELECTED_OPERATIONS, selectedOperations);
    }

    @Override
    public Map<String, ?> getDescriptorParams(Map<String, Object> postFunctionParams) {
        Map<String, Object> parameters = Maps.newHashMap();
        // When the form lacks this key the stored value becomes null rather than failing, through
        // the override below.
        final String operationsJson = extractSingleParam(postFunctionParams, OPERATIONS_JSON);
        parameters.put(OPERATIONS_JSON, operationsJson);
        return parameters;
    }

    @Override
    protected String extractSingleParam(Map<String, Object> conditionParams, String paramName) {
        final String result;
        if (conditionParams.containsKey(paramName)) {
            result = super.extractSingleParam(conditionParams, paramName);
        } else {
            result = null;
        }
        return result;
    }

    private List<OperationForPostFunction> getOperationsForJira() {
        List<OperationForPostFunction> result = Lists.newArrayList();
        final List<Operation> operations = operationsService.getOperationsValidForJiraPostFunction();
        for (Operation operation : operations) {
            OperationForPostFunction operationForPostFunction = new OperationForPostFunction();
            operationForPostFunction.setId(operation.getReferenceId());
            operationForPostFunction.setName(operation.getName());
            // An operation counts as remote when its target names an instance id; a null instance
            // id marks a local target.
            operationForPostFunction.setIsRemote(operation.getTarget().getInstanceId() != null);
            result.add(operationForPostFunction);
        }
        return result;
    }

    private List<OperationForPostFunction> getNotSelectedOperations(List<CreateAndLinkFunctionParameters> selectedOperations, List<Operation> allOperations) {
        List<OperationForPostFunction> result = Lists.newArrayList();
        for (Operation operation : allOperations) {
            // Reference ids are compared as strings because selected parameters hold the id as
            // text; for example, reference id 42 becomes "42" and matches a selected entry whose
            // operation reference id is "42".
            if (!isOperationSelected(String.valueOf(operation.getReferenceId()), selectedOperations)) {
                OperationForPostFunction operationForPostFunction = new OperationForPostFunction();
                operationForPostFunction.setId(operation.getReferenceId());
                operationForPostFunction.setName(operation.getName());
                operationForPostFunction.setIsRemote(operation.getTarget().getInstanceId() != null);

                result.add(operationForPostFunction);
            }
        }
        return result;
    }

    /**
     * Linear scan that stops at the first match; with n operations and m selected entries,
     * getNotSelectedOperations does up to n times m comparisons.
     */
    private boolean isOperationSelected(String referenceId, List<CreateAndLinkFunctionParameters> selectedOperations) {
        for (CreateAndLinkFunctionParameters selectedOperation : selectedOperations) {
            if (selectedOperation.getOperationReferenceId().equals(referenceId)) {
                return true;
            }
        }
        return false;
    }

}
