/*
 * Feeds the workflow editor's Velocity templates for the Confluence page post function and
 * converts the submitted form into descriptor arguments. The form field operationId is stored as
 * target.operation.id, the creator checkbox as a Boolean under useAnotherIssueCreator, and the
 * username as entered. The edit and view pages read these arguments back for display, and
 * CreatePageFunction reads the same keys at run time. Operation choices come from
 * OperationsService's list of operations valid for a Confluence post function, while the view page
 * looks up one operation through OperationConfigurationService to show its localized name.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.fugue.Option;
import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFunctionFactory;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class LinkOperationFunctionFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginFunctionFactory {

    /**
     * Form and Velocity key for the chosen operation; descriptor arguments store it under
     * TARGET_OPERATION_ID instead.
     */
    public static final String PARAM_OPERATION_ID      = "operationId";
    public static final String PARAM_OPERATION_LIST    = "operations";
    public static final String PARAM_OPERATION_NAME    = "operationName";
    /**
     * Shared key for the creator checkbox in the form, the descriptor and the templates;
     * CreatePageFunction reads it and PARAM_ISSUE_CREATOR_USERNAME from its arguments.
     */
    public static final String PARAM_USE_ANOTHER_ISSUE_CREATOR = "useAnotherIssueCreator";
    public static final String PARAM_ISSUE_CREATOR_USERNAME    = "issueCreatorUsername";
    /**
     * Descriptor key read at run time by CreatePageFunction.getOperationReferenceId.
     */
    public static final String TARGET_OPERATION_ID     = "target.operation.id";

    private final OperationConfigurationService        configurationService;
    private final OperationsService                    operationsService;
    private final JiraAuthenticationContext            authenticationContext;

    @Autowired
    public LinkOperationFunctionFactory(OperationConfigurationService configurationService,
                                        OperationsService operationsService,
                                        @ComponentImport JiraAuthenticationContext authenticationContext) {
        this.configurationService = configurationService;
        this.operationsService    = operationsService;
        this.authenticationContext = authenticationContext;
    }

    @Override
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, final AbstractDescriptor descriptor) {

        // Filling the input parameters first gives the edit page the same operation list as a new
        // post function before the stored values are added.
        getVelocityParamsForInput(velocityParams);

        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        final Map args = ((FunctionDescriptor) descriptor).getArgs();
        // The raw stored id string is passed so the template can preselect that operation.
        velocityParams.put(PARAM_OPERATION_ID, args.get(TARGET_OPERATION_ID));

        velocityParams.put(PARAM_OPERATION_LIST, getOperationsForConfluence());

        // Boolean.parseBoolean gives false for a missing value, so an unset creator option shows
        // as unchecked.
        velocityParams.put(PARAM_USE_ANOTHER_ISSUE_CREATOR, Boolean.parseBoolean((String)args.get(PARAM_USE_ANOTHER_ISSUE_CREATOR)));
        velocityParams.put(PARAM_ISSUE_CREATOR_USERNAME, args.get(PARAM_ISSUE_CREATOR_USERNAME));
    }

    @Override
    protected void getVelocityParamsForInput(final Map<String, Object> velocityParams) {
        velocityParams.put(PARAM_OPERATION_LIST, getOperationsForConfluence());
    }

    /**
     * Unlike the Jira create-and-link factory, these entries carry only an id and a name; the
     * remote flag is not set.
     */
    private List<OperationForPostFunction> getOperationsForConfluence() {
        List<OperationForPostFunction> result = Lists.newArrayList();
        final List<Operation> operations = operationsService.getOperationsValidForConfluencePostFunction();
        for (Operation operation : operations) {
            OperationForPostFunction operationForPostFunction = new OperationForPostFunction();
            operationForPostFunction.setId(operation.getReferenceId());
            operationForPostFunction.setName(operation.getName());
            result.add(operationForPostFunction);
        }
        return result;
    }

    @Override
    protected void getVelocityParamsForView(final Map<String, Object> velocityParams, final AbstractDescriptor descriptor) {
        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        final FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        final Map args = functionDescriptor.getArgs();
        final String operationReferenceId = (String) args.get(TARGET_OPERATION_ID);

        try {
            // A missing or non-numeric id makes parseInt throw NumberFormatException, which is
            // caught below, so the page shows no operation name but still receives the raw id.
            final Option<Operation> operationByReferenceId = configurationService.getOperationByReferenceId(Integer.parseInt(operationReferenceId));
            if (operationByReferenceId.isDefined()) {
                final Operation operation = operationByReferenceId.get();
                // i18n support
                String name = this.getText("exocet.postfunction.display.operation.confluence", operation.getName());
                velocityParams.put(PARAM_OPERATION_NAME, name);
            }
        } catch (NumberFormatException e) {
            // Operation reference id is invalid
        }
        velocityParams.put(PARAM_OPERATION_ID, operationReferenceId);
        velocityParams.put(PARAM_USE_ANOTHER_ISSUE_CREATOR, Boolean.parseBoolean((String)args.get(PARAM_USE_ANOTHER_ISSUE_CREATOR)));
        // The username is trimmed and never null for display, unlike the edit page, which passes
        // the stored value as is.
        velocityParams.put(PARAM_ISSUE_CREATOR_USERNAME, Strings.nullToEmpty((String)args.get(PARAM_ISSUE_CREATOR_USERNAME)).trim());
    }

    /**
     * Resolves text in the language of the user held by the authentication context.
     */
    private String getText(String key, Object... parameters) {
        return authenticationContext.getI18nHelper().getText(key, parameters);
    }

    @Override
    public Map<String, ?> getDescriptorParams(final Map<String, Object> postFunctionParams) {
        final Map<String, Object> params = new HashMap<>();
        // The operation id is stored only if the form sent it; without it the arguments lack
        // target.operation.id and CreatePageFunction skips at run time.
        if (postFunctionParams.containsKey(PARAM_OPERATION_ID)) {
            params.put(TARGET_OPERATION_ID, extractSingleParam(postFunctionParams, PARAM_OPERATION_ID));
        }
        // Checkbox rule: "on" gives Boolean true, and an absent key gives null from
        // extractSingleParam and therefore false.
        params.put(PARAM_USE_ANOTHER_ISSUE_CREATOR, "on".equals(extractSingleParam(postFunctionParams, PARAM_USE_ANOTHER_ISSUE_CREATOR)));
        // May store null when the form sent no username; CreatePageFunction then looks up "" after
        // nullToEmpty and trim.
        params.put(PARAM_ISSUE_CREATOR_USERNAME, extractSingleParam(postFunctionParams, PARAM_ISSUE_CREATOR_USERNAME));
        return params;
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


}
