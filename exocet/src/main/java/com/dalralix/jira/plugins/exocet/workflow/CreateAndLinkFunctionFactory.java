/*
 * Moves the post-function's settings between the workflow editor's Velocity forms and the stored
 * function descriptor. The input form receives the list of operations to choose from, the edit
 * form adds the currently stored values, and the view form shows the stored values as they are.
 * getDescriptorParams turns the submitted form values into descriptor args under the "lnio.pf.*"
 * keys that CreateAndLinkFunction.execute reads. Form-side and descriptor-side names differ, and
 * the constants below map one to the other.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFunctionFactory;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateAndLinkFunctionFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginFunctionFactory {
    // Define the workflow function - configuration properties
    public static final String ENTIRELY_CHILD_DEFINED_MAPPINGS = "entirelyChildDefinedMappings";
    public static final String PARAM_OPERATION_ID = "operationid";
    public static final String PARAM_ENABLE_VERFICATION = "enableVerif";
    /**
     * Must match the keys read in CreateAndLinkFunction.execute, or the post-function cannot find
     * its operation or flag.
     */
    public static final String TARGET_LNIO_PF_OPERATION_ID = "lnio.pf.mapping.id";
    public static final String TARGET_LNIO_PF_CONDITION = "lnio.pf.condition";

    private final OperationManager operationManager;

    public CreateAndLinkFunctionFactory(OperationManager operationManager) {
        this.operationManager = operationManager;
    }

    @SuppressWarnings("unchecked")
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor) {
        // Fills the operation list first so the edit form offers the same choices as the input
        // form.
        getVelocityParamsForInput(velocityParams);

        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");

        }

        FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        // Stored values are copied back under the form names so the template can preselect them.
        velocityParams.put(PARAM_OPERATION_ID, functionDescriptor.getArgs().get(TARGET_LNIO_PF_OPERATION_ID));
        velocityParams.put(PARAM_ENABLE_VERFICATION, functionDescriptor.getArgs().get(TARGET_LNIO_PF_CONDITION));
    }

    @SuppressWarnings("unchecked")
    protected void getVelocityParamsForInput(Map velocityParams) {
        //Filter the mappings to keep only logical operations among them. "logical mappings" are those with their children
        //defined through couples (project, type), and not with fields value
        try {
            // On LinkinException the key is never set, so the template receives no list at all.
            List<Operation> entirelyChildDefinedMappings = operationManager.getEntirelyChildDefinedMappings();
            velocityParams.put(ENTIRELY_CHILD_DEFINED_MAPPINGS, entirelyChildDefinedMappings);
        } catch (LinkinException e) {
            //Unable to fetch operations
            e.printStackTrace();
        }
    }

    protected void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor) {
        if (!(descriptor instanceof FunctionDescriptor)) {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        // Raw stored strings are shown; the operation is not looked up here.
        String operationid = (String) functionDescriptor.getArgs().get(TARGET_LNIO_PF_OPERATION_ID);
        velocityParams.put(PARAM_OPERATION_ID, operationid);


        String enableVerif = (String) functionDescriptor.getArgs().get(TARGET_LNIO_PF_CONDITION);
        velocityParams.put(PARAM_ENABLE_VERFICATION, enableVerif);

    }

    /**
     * Without an operationid entry the returned map is empty. For example, operationid 12 with no
     * enableVerif entry yields lnio.pf.mapping.id = "12" and lnio.pf.condition = "off".
     */
    public Map<String, ?> getDescriptorParams(Map<String, Object> postFunctionParams) {
        Map params = new HashMap();
        String enableVerif = "";

        // Process The map
        if (postFunctionParams.containsKey(PARAM_OPERATION_ID)) {
            String operationid = extractSingleParam(postFunctionParams, PARAM_OPERATION_ID);
            params.put(TARGET_LNIO_PF_OPERATION_ID, operationid);

            if (postFunctionParams.containsKey(PARAM_ENABLE_VERFICATION))
                enableVerif = extractSingleParam(postFunctionParams, PARAM_ENABLE_VERFICATION);
            else
                enableVerif = "off";

            // An absent verification value is stored as "off", so execute always finds a value for
            // this key when an operation id was saved.
            params.put(TARGET_LNIO_PF_CONDITION, enableVerif);
        }

        return params;
    }
}
