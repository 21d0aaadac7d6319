/*
 * Backs the configuration screens of a workflow post-function that creates a linked new issue.
 * getDescriptorParams turns the submitted form values into descriptor arguments, renaming the form
 * keys mappingId and enableVerif to the stored keys lnio.pf.mapping.id and lnio.pf.condition. The
 * view and edit methods read those arguments back under the form keys. The input and edit pages
 * also get the list of mappings configured entirely with child field information, taken from the
 * shared LinkedIssueContextManager instance.
 */
package com.dalralix.jira.plugins.createissueandlink.postFunctions;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFunctionFactory;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;
import com.dalralix.jira.plugins.createissueandlink.LinkNewIssueOperationException;
import com.dalralix.jira.plugins.createissueandlink.LinkedIssueContextManager;
import com.dalralix.jira.plugins.createissueandlink.lnioCastor.Mapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory for the post-function creating a Linked new Issue.
 *
 */

public class LnioFunctionFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginFunctionFactory
{
    /** The name for the VelocityParameter containing a List of Mapping Object corresponding to Mappings entirely configured with Child fileds informations */
    public static final String ENTIRELY_CHILD_DEFINED_MAPPINGS = "entirelyChildDefinedMappings";
    
    /** Builder post-fucntion Param name for Mapping ID */
    public static final String  PARAM_MAPPING_ID      = "mappingId";
    
    /** Builder post-fucntion Param name for Mapping verification (On/Off) */
    public static final String  PARAM_ENABLE_VERFICATION   = "enableVerif";
    
    /** Workflow post-function property name for Mapping ID */
    public final static String TARGET_LNIO_PF_MAPPING_ID        = "lnio.pf.mapping.id";
    
    /** Workflow post-function property name for Mapping verification (On/Off) */
    public final static String TARGET_LNIO_PF_CONDITION      = "lnio.pf.condition";

    /*
     * Input params are filled first, then the values of the edited descriptor are added.
     * 
     * (non-Javadoc)
     * @see com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory#getVelocityParamsForEdit(java.util.Map, com.opensymphony.workflow.loader.AbstractDescriptor)
     */
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor)
    {
        // The input parameters go in first, so the edit page gets the mapping list as well as the
        // current values; the later puts use other keys and overwrite nothing.
        getVelocityParamsForInput(velocityParams);
    	
    	// Only a FunctionDescriptor carries the args map read below; any other descriptor kind is
    	// rejected.
    	if (!(descriptor instanceof FunctionDescriptor)) 
        {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        
        // The stored values are republished under the form keys so the edit form can preselect
        // them; a missing argument gives a null value.
        velocityParams.put(PARAM_MAPPING_ID, functionDescriptor.getArgs().get(TARGET_LNIO_PF_MAPPING_ID));
        velocityParams.put(PARAM_ENABLE_VERFICATION, functionDescriptor.getArgs().get(TARGET_LNIO_PF_CONDITION));
        
        
    }
    
    
    /* (non-Javadoc)
     * @see com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory#getVelocityParamsForInput(java.util.Map)
     */
    @SuppressWarnings("unchecked")
	protected void getVelocityParamsForInput(Map velocityParams)
    {
        LinkedIssueContextManager licm = LinkedIssueContextManager.getInstance();

        // Retrieve available configured mapping
        List<Mapping> entirelyChildDefinedMappings;
        try
        {
            // If the mappings cannot be retrieved, the trace is printed and the list key is never
            // put, so the template gets no list while the method still returns normally.
            entirelyChildDefinedMappings = licm.getEntirelyChildDefinedMappings();
            velocityParams.put(ENTIRELY_CHILD_DEFINED_MAPPINGS, entirelyChildDefinedMappings);
        }

        catch (LinkNewIssueOperationException e1)
        {
            e1.printStackTrace();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory#getVelocityParamsForView(java.util.Map, com.opensymphony.workflow.loader.AbstractDescriptor)
     */
    protected void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor)
    {
    	if (!(descriptor instanceof FunctionDescriptor)) 
        {
            throw new IllegalArgumentException("Descriptor must be a FunctionDescriptor.");
        }

        FunctionDescriptor functionDescriptor = (FunctionDescriptor) descriptor;
        
        // The cast holds for arguments written by getDescriptorParams, which stores both values as
        // Strings.
        String mappingId = (String)functionDescriptor.getArgs().get(TARGET_LNIO_PF_MAPPING_ID);
    	velocityParams.put(PARAM_MAPPING_ID, mappingId);
    	
        String enableVerif = (String)functionDescriptor.getArgs().get(TARGET_LNIO_PF_CONDITION);
        velocityParams.put(PARAM_ENABLE_VERFICATION, enableVerif);
    }

    
	/* (non-Javadoc)
	 * @see com.atlassian.jira.plugin.workflow.WorkflowPluginFactory#getDescriptorParams(java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public Map<java.lang.String, ? extends Object> getDescriptorParams(Map<String, Object> postFunctionParams)
    {
        // A raw map, so values of any type can be put without generic checks; the result is
        // returned as the descriptor argument map.
        Map params = new HashMap();
        
        //mapping parameter
        String enableVerif = "";
        // With no mapping id submitted, the returned map is empty and neither argument is stored,
        // even if a verification value was sent.
        if (postFunctionParams.containsKey(PARAM_MAPPING_ID))
        {
        	String mappingId = extractSingleParam(postFunctionParams, PARAM_MAPPING_ID);
        	params.put(TARGET_LNIO_PF_MAPPING_ID, mappingId);
        	
        	// If the verification key was not submitted, "off" is stored, so a saved mapping id
        	// always has a condition value beside it; for example {mappingId:["3"]} yields
        	// {lnio.pf.mapping.id:"3", lnio.pf.condition:"off"}.
        	if(postFunctionParams.containsKey(PARAM_ENABLE_VERFICATION))
        	{
        		enableVerif = extractSingleParam(postFunctionParams, PARAM_ENABLE_VERFICATION);
        	}
        	else
        	{
        		enableVerif = "off";
        	}
        	params.put(TARGET_LNIO_PF_CONDITION, enableVerif);
             
        }
        
        return params;
    }
    

}
