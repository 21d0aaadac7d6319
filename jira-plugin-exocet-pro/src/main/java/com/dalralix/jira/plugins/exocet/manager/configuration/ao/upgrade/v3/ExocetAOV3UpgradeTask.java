/*
 * Upgrades the plugin's Active Objects data to model version 3 by giving every row of the
 * Operation table a non-null REFERENCE_ID. upgrade first migrates the table to
 * OperationAOWithNullableReferenceId, where REFERENCE_ID may be null. It then copies each row's
 * database ID into that column through SchemaV3.OperationAO. Finally it migrates to
 * SchemaV3.OperationAO, which declares the column non-null. The order matters because the strict
 * migration needs every existing row to hold a value already. Any failure is logged through the
 * injected LogConsumerService and then rethrown.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v3;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import net.java.ao.Accessor;
import net.java.ao.Mutator;
import net.java.ao.OneToMany;
import net.java.ao.OneToOne;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Exported as an ActiveObjectsUpgradeTask service so that Active Objects can find it, with the log
 * service supplied by constructor injection.
 */
@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV3UpgradeTask implements ActiveObjectsUpgradeTask {
	
	
	private final LogConsumerService logConsumerService;
	
	@Autowired
	public ExocetAOV3UpgradeTask(LogConsumerService logConsumerService) {
		this.logConsumerService = logConsumerService;
	}

	@Override
	public ModelVersion getModelVersion() {
		// Active Objects runs this task when the stored model version is below 3, and records 3
		// once the task succeeds.
		return ModelVersion.valueOf("3");
	}

	@Override
	public void upgrade(ModelVersion currentVersion, ActiveObjects ao) {
		try{		//First : Migrate Operation table to allow null "referenceId"
			ao.migrate(
					OperationAOWithNullableReferenceId.class);
			
			//Second : generate "referenceId" for all existing Operation and save them
			for(SchemaV3.OperationAO operation : ao.find(SchemaV3.OperationAO.class)){
				// Seeds the new column from the primary key, so the row with ID 5 gets
				// REFERENCE_ID 5, and reference ids start out as unique as the IDs are.
				operation.setReferenceId(operation.getDatabaseID());
				// Setters on an entity only change it in memory until save is called, so each row
				// must be saved before the strict migration below runs.
				operation.save();
			}
			
			//Last : migrate ao to allow non null "referenceId"
			ao.migrate(SchemaV3.OperationAO.class);
		}catch (Throwable t) {
			// Logs the class's simple name and the full stack trace, then rethrows the same
			// Throwable so that Active Objects sees the upgrade fail; Java's precise rethrow lets
			// this compile without a throws clause.
			logConsumerService.errorLogger().message("Error running "+getClass().getSimpleName())
			.stack(t).log();
			throw t;
		}
		
	}

	@Table("Operation")
	public interface OperationAOWithNullableReferenceId extends SchemaV3.OrderableEntity{
		
		public static final String NAME             = "NAME";
		public static final String REFERENCE_ID     = "REFERENCE_ID";
		public static final String WEIGHT           = "WEIGHT";
		public static final String DISPLAY_OPERATION = "DISPLAY_OPERATION";
		public static final String DISPLAY_BUTTON    = "DISPLAY_BUTTON";

		@Accessor(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.REFERENCE_ID)
		public Integer getReferenceId();
		
		@Mutator(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.REFERENCE_ID)
		public void setReferenceId(Integer referenceId);
		
		@NotNull
		@Accessor(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.NAME)
		public String getName();

		@Mutator(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.NAME)
		public void setName(final String operationName);

		@Accessor(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.WEIGHT)
		public int getWeight();
		
		@Mutator(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.WEIGHT)
		public void setWeight(final int weight);
		
		@OneToMany
		public SchemaV3.LabelDefinitionAO[] getLabelDefinitions();
		
		@OneToOne
		public SchemaV3.ActivationConfigurationAO getActivationConfiguration();
		
		@Mutator(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.DISPLAY_OPERATION)
		public void setDisplayInIssueOperation(boolean displayInIssueOperation);
		@Accessor(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.DISPLAY_OPERATION)
		public boolean isDisplayInIssueOperation();
		
		@Mutator(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.DISPLAY_BUTTON)
		public void setDisplayInIssueWebPanelButton(boolean displayInIssueWebPanelButton);
		@Accessor(ExocetAOV3UpgradeTask.OperationAOWithNullableReferenceId.DISPLAY_BUTTON)
		public boolean isDisplayInIssueWebPanelButton();
		
		@OneToOne
		public SchemaV3.OperationTargetAO getOperationTarget();
	}
	
}
