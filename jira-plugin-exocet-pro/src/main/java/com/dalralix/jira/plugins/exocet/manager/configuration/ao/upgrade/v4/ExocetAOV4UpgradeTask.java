/*
 * Exported as an ActiveObjects upgrade task, it moves stored data to model version 4 by migrating
 * two SchemaV4 entity types, and it logs any failure before passing it on.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v4;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import org.springframework.beans.factory.annotation.Autowired;

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV4UpgradeTask implements ActiveObjectsUpgradeTask {

	private final LogConsumerService logConsumerService;
	
	@Autowired
	public ExocetAOV4UpgradeTask(LogConsumerService logConsumerService) {
		this.logConsumerService = logConsumerService;
	}
	
	
    @Override
    public ModelVersion getModelVersion()
    {
    	// ActiveObjects runs this task only when the stored model version is below 4.
    	return ModelVersion.valueOf ( "4" );   	    	
    }

    @Override
    public void upgrade( ModelVersion currentVersion, ActiveObjects ao )
    {
       try {
    	   
    	   // migrate brings the tables for these entity types into line with the SchemaV4
    	   // interfaces.
    	   ao.migrate(
    			   SchemaV4.JiraTargetAO.class,
    			   SchemaV4.FieldMappingDefinitionAO.class);
    	   
       }catch (Throwable t) {
    	   logConsumerService.errorLogger()
    	   						  .message ("Error running ExocetAOV4UpgradeTask")
    	   						  .stack (t)
    	   						  .log ();
    	   // Rethrowing lets ActiveObjects see the failure. Java allows rethrowing the Throwable
    	   // here because the try block throws no checked exceptions.
    	   throw t;
    	   
       }

    }
    
}
