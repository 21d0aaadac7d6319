/*
 * Declares Active Objects entity interfaces and enums that describe the plugin's database tables.
 * Each nested interface becomes a table through @Table, and each @Accessor/@Mutator pair binds a
 * getter and setter to the column named by a string constant in that interface. Operations own
 * label definitions, one activation configuration (which owns permission rows) and one polymorphic
 * target, either a Jira or a Confluence target. Jira targets own watcher and parent-field rows and
 * may point at a field mapping definition; synchronisations also point at such definitions, and
 * each definition owns polymorphic field mappings. Data panels own column and score rows, and
 * there is no behaviour here: Active Objects supplies the implementations at runtime.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v6;

import net.java.ao.Accessor;
import net.java.ao.Mutator;
import net.java.ao.OneToMany;
import net.java.ao.OneToOne;
import net.java.ao.Polymorphic;
import net.java.ao.Preload;
import net.java.ao.RawEntity;
import net.java.ao.schema.AutoIncrement;
import net.java.ao.schema.Default;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.PrimaryKey;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * Only groups the nested types; it has no state or methods, so the types are addressed as
 * SchemaV6.X.
 */
public class SchemaV6 {
	/**
	 * Root of every entity in this schema: all other interfaces here extend it directly or through
	 * OrderableEntity, OperationTargetAO or FieldMappingAO, so each table gets an integer ID
	 * column filled in by auto-increment on insert.
	 */
	@Polymorphic
	public interface ExocetSchemaEntity extends RawEntity<Integer> {
		/**
		 * Read-only by design of the interface: there is no mutator, since the value is assigned
		 * by the database when the row is created.
		 */
		@NotNull
		@AutoIncrement
		@PrimaryKey("ID")
		int getDatabaseID();
	}
	
	/**
	 * Adds one shared POS column to operations, synchronisations and data panels; nothing here
	 * sorts or renumbers rows, so whatever orders them must read and write the position itself.
	 */
	@Polymorphic
	public interface OrderableEntity extends ExocetSchemaEntity {
		/**
		 * Column name used by all three orderable tables, so changing it renames the column in
		 * each of them at once.
		 */
		String POSITION = "POS";
		
		@NotNull
		@Accessor(POSITION)
		int getPosition();
		
		@Mutator(POSITION)
		void setPosition(int position);
	}
	
	@Table("OperationConfig")
	public interface OperationsConfigurationAO extends ExocetSchemaEntity {
		String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
		String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
		String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";
		
		@Accessor(MENU_OPERATIONS_LIMIT)
		public Integer getMenuOperationsLimit();
	
		@Mutator(MENU_OPERATIONS_LIMIT)
		public void setMenuOperationsLimit(Integer menuOperationsLimit);
		
		@Accessor(PANEL_OPERATIONS_LIMIT)
		public Integer getPanelOperationsLimit();
	
		@Mutator(PANEL_OPERATIONS_LIMIT)
		public void setPanelOperationsLimit(Integer panelOperationsLimit);
		
		@Accessor(PANEL_DISPLAY_LIMIT)
		public Integer getPanelDisplayLimit();
	
		@Mutator(PANEL_DISPLAY_LIMIT)
		public void setPanelDisplayLimit(Integer panelDisplayLimit);
	}
	
	/**
	 * An operation row: a required name and reference id, a position from OrderableEntity, a
	 * weight and two display flags. Its labels, activation configuration and target live in other
	 * tables and are found through their PARENT_OPERATION relations, not through columns of this
	 * table.
	 */
	@Table("Operation")
	public interface OperationAO extends OrderableEntity {
		String NAME = "NAME";
		String REFERENCE_ID = "REFERENCE_ID";
		String WEIGHT = "WEIGHT";
		String DISPLAY_OPERATION = "DISPLAY_OPERATION";
		String DISPLAY_BUTTON = "DISPLAY_BUTTON";
		
		@NotNull
		@Accessor(REFERENCE_ID)
		public Integer getReferenceId();
		
		@Mutator(REFERENCE_ID)
		public void setReferenceId(Integer referenceId);
		
		@NotNull
		@Accessor(NAME)
		public String getName();
		
		@Mutator(NAME)
		public void setName(String name);
		
		@Accessor(WEIGHT)
		public int getWeight();
		
		@Mutator(WEIGHT)
		public void setWeight(int weight);
		
		/**
		 * Resolved as the LabelDefinitionAO rows whose PARENT_OPERATION relation points at this
		 * operation; there is no setter here, so labels are attached by calling setOperation on
		 * each label.
		 */
		@OneToMany
		public LabelDefinitionAO[] getLabelDefinitions();
		
		/**
		 * One-to-one through ActivationConfigurationAO.PARENT_OPERATION; the operation table
		 * stores nothing for it, and no configuration pointing here yields no result.
		 */
		@OneToOne
		public ActivationConfigurationAO getActivationConfiguration();
		
		/**
		 * The two display flags are independent booleans, so an operation can be enabled for
		 * either place, both or neither.
		 */
		@Mutator(DISPLAY_OPERATION)
		public void setDisplayInIssueOperation(boolean displayInIssueOperation);
		
		@Accessor(DISPLAY_OPERATION)
		public boolean isDisplayInIssueOperation();
		
		@Mutator(DISPLAY_BUTTON)
		public void setDisplayInIssueWebPanelButton(boolean displayInIssueWebPanelButton);
		
		@Accessor(DISPLAY_BUTTON)
		public boolean isDisplayInIssueWebPanelButton();
		
		/**
		 * Typed with the polymorphic OperationTargetAO, so the result may be a JiraTargetAO or a
		 * ConfluenceTargetAO and must be checked with instanceof before target-specific columns
		 * are read.
		 */
		@OneToOne
		OperationTargetAO getOperationTarget();
	}
	
	/**
	 * One label per row; an operation can own several, for example one per locale, with IS_DEFAULT
	 * marking one of them.
	 */
	@Table("LabelDefinition")
	public interface LabelDefinitionAO extends ExocetSchemaEntity {
		String LOCALE = "LOCALE";
		String IS_DEFAULT = "IS_DEFAULT";
		String NAME = "NAME";
		String DESCRIPTION = "DESCRIPTION";
		String PARENT_OPERATION = "PARENT_OPERATION";
		/**
		 * Active Objects names the column of an entity-typed field by appending ID to its accessor
		 * name, so PARENT_OPERATION is stored as PARENT_OPERATIONID; queries on the foreign key
		 * must use this constant, not PARENT_OPERATION.
		 */
		String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
	
		@Mutator(PARENT_OPERATION)
		public void setOperation(OperationAO operation);
		
		/**
		 * Sized to 10 characters, enough for locale tags such as en_US.
		 */
		@Accessor(LOCALE)
		@NotNull
		@StringLength(10)
		public String getLocale();

		@Mutator(LOCALE)
		public void setLocale(String locale);
		
		/**
		 * The column is sized to 150 characters, so longer names do not fit.
		 */
		@Accessor(NAME)
		@NotNull
		@StringLength(150)
		public String getName();
		
		@Mutator(NAME)
		public void setName(String name);
		
		/**
		 * UNLIMITED maps to a large text column rather than a sized string, so descriptions have
		 * no length cap.
		 */
		@Accessor(DESCRIPTION)
		@StringLength(StringLength.UNLIMITED)
		public String getDescription();
		
		@Mutator(DESCRIPTION)
		public void setDescription(String description);
		
		@Accessor(IS_DEFAULT)
		public boolean isDefault();
		
		@Mutator(IS_DEFAULT)
		public void setDefault(boolean isDefault);
	}
	
	/**
	 * Activation settings of one operation: an active flag, an optional JQL string, a permissions
	 * match type and the permission rows that point at it.
	 */
	@Table("ActivationConfig")
	public interface ActivationConfigurationAO extends ExocetSchemaEntity {
		String PARENT_OPERATION = "PARENT_OPERATION";
		String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		String ACTIVE = "ACTIVE";
		String JQL = "JQL";
		String PERMISSIONS_MATCH_TYPE = "PERMISSIONS_MATCH_TYPE";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
		
		@Mutator(PARENT_OPERATION)
		public void setOperation(OperationAO operation);
		
		@Accessor(ACTIVE)
		public boolean isActive();

		/**
		 * The setter name differs from isActive; Active Objects pairs the two through the ACTIVE
		 * column, not through the method names.
		 */
		@Mutator(ACTIVE)
		public void setIsActive(boolean active);
		
		/**
		 * Free text with no length annotation, so it gets the default string column size; the
		 * allowed values are not defined in this schema.
		 */
		@Accessor(PERMISSIONS_MATCH_TYPE)
		public String getPermissionsMatchType();
		
		@Mutator(PERMISSIONS_MATCH_TYPE)
		public void setPermissionsMatchType(String permissionsMatchType);
		
		/**
		 * Unlike the JQL columns of SynchronisationAO, this one is UNLIMITED, so long queries fit
		 * here.
		 */
		@Accessor(JQL)
		@StringLength(StringLength.UNLIMITED)
		public String getJql();
		
		@Mutator(JQL)
		public void setJql(String jql);

		/**
		 * The PermissionDefinitionAO rows whose PARENT_ACTIVATION_CONFIG relation points at this
		 * configuration.
		 */
		@OneToMany
		public PermissionDefinitionAO[] getPermissionDefinitions();
	}
	
	/**
	 * Each row pairs a required PermissionTypeAO with an optional string value and belongs to one
	 * activation configuration.
	 */
	@Table("Permission")
	public interface PermissionDefinitionAO extends ExocetSchemaEntity {
		String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
		/**
		 * Same ID-appended spelling as PARENT_OPERATION_ID, naming the foreign-key column for
		 * queries.
		 */
		String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
		String PERMISSION_TYPE = "PERMISSION_TYPE";
		String VALUE = "VALUE";
		
		@Accessor(PARENT_ACTIVATION_CONFIG)
		public ActivationConfigurationAO getActivationConfiguration();
		
		@Mutator(PARENT_ACTIVATION_CONFIG)
		public void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);
		
		@Accessor(PERMISSION_TYPE)
		@NotNull
		public PermissionTypeAO getPermissionType();
		
		@Mutator(PERMISSION_TYPE)
		public void setPermissionType(PermissionTypeAO permissionType);
		
		@Accessor(VALUE)
		public String getValue();
		
		@Mutator(VALUE)
		public void setValue(String value);
	}
	
	@Polymorphic
	public interface OperationTargetAO extends ExocetSchemaEntity {
		String PARENT_OPERATION = "PARENT_OPERATION";
		String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
	
		@Mutator(PARENT_OPERATION)
		public void setOperation(OperationAO operation);
	}
	
	@Table("JiraTarget")
	public interface JiraTargetAO extends OperationTargetAO {
		String INSTANCE_ID = "INSTANCE_ID";
		String PROJECT_ID = "PROJECT_ID";
		String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
		String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
		String LINK_ID = "LINK_ID";
		String LINK_DIRECTION = "LINK_DIRECTION";
		String FORCE_LINK_ACTION = "FORCE_LINK_ACTION";
		String HAS_LINK = "HAS_LINK";
		String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
		String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
		String MAPPING = "MAPPING";
		String MAPPING_ID = "MAPPINGID";
		String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
		String PROJECT_FIELD_DISPLAY = "PROJECT_FIELD_DISPLAY";
		String ISSUE_TYPE_FIELD_DISPLAY = "ISSUE_TYPE_FIELD_DISPLAY";
		String LINK_FIELD_DISPLAY = "LINK_FIELD_DISPLAY";
		
		@Mutator(INSTANCE_ID)
		public void setInstanceId(String InstanceId);
		
		@Accessor(INSTANCE_ID)
		public String getInstanceId();

		@Mutator(PROJECT_SELECTION_MODE)
		public void setProjectSelectionMode(ProjectSelectionModeAO projectSelectionMode);
		
		@Accessor(PROJECT_SELECTION_MODE)
		public ProjectSelectionModeAO getProjectSelectionMode();
		
		@Mutator(PROJECT_ID)
		public void setProjectId(Long projectId);
		
		@Accessor(PROJECT_ID)
		public Long getProjectId();
		
		@Mutator(ISSUE_TYPE_ID)
		public void setIssueTypeId(String issueTypeId);
		
		@Accessor(ISSUE_TYPE_ID)
		public String getIssueTypeId();
		
		@Mutator(LINK_ID)
		public void setLinkId(Long linkId);
		
		@Accessor(LINK_ID)
		public Long getLinkId();
		
		@Mutator(LINK_DIRECTION)
		public void setLinkDirection(LinkDirectionAO linkDirection);
		
		@Accessor(LINK_DIRECTION)
		public LinkDirectionAO getLinkDirection();
		
		@Mutator(FORCE_LINK_ACTION)
		public void setForceLinkAction(boolean forceLinkAction);
		
		@Accessor(FORCE_LINK_ACTION)
		public boolean isForceLinkAction();
		
		@Accessor(MAPPING)
		public FieldMappingDefinitionAO getFieldMappingDefinition();
				
		@Mutator(MAPPING)
		public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
		
		@Mutator(REDIRECT_TO_PARENT)
		public void setRedirectToParent(boolean redirectToParent);
		
		@Accessor(REDIRECT_TO_PARENT)
		public boolean isRedirectToParent();
		
		@Mutator(HAS_LINK)
		public void setHasLink(boolean hasLink);
		
		@Accessor(HAS_LINK)
		public boolean isHasLink();
		
		@Mutator(COPY_ATTACHMENTS)
		public void setCopyAttachments(boolean copyAttachments);
		
		@Accessor(COPY_ATTACHMENTS)
		public boolean isCopyAttachments();

		/**
		 * Four display modes, one per target field, each stored in its own enum column.
		 */
		@Mutator(INSTANCE_FIELD_DISPLAY)
		public void setInstanceFieldDisplay(FieldDisplayModeAO instanceDisplay);
		
		@Accessor(INSTANCE_FIELD_DISPLAY)
		public FieldDisplayModeAO getInstanceFieldDisplay();
		
		@Mutator(PROJECT_FIELD_DISPLAY)
		public void setProjectFieldDisplay(FieldDisplayModeAO display);
		
		@Accessor(PROJECT_FIELD_DISPLAY)
		public FieldDisplayModeAO getProjectFieldDisplay();
		
		@Mutator(ISSUE_TYPE_FIELD_DISPLAY)
		public void setIssueTypeFieldDisplay(FieldDisplayModeAO display);
		
		@Accessor(ISSUE_TYPE_FIELD_DISPLAY)
		public FieldDisplayModeAO getIssueTypeFieldDisplay();
		
		@Mutator(LINK_FIELD_DISPLAY)
		public void setLinkFieldDisplay(FieldDisplayModeAO display);
		
		@Accessor(LINK_FIELD_DISPLAY)
		public FieldDisplayModeAO getLinkFieldDisplay();
		
		/**
		 * JiraTargetWatchersAO rows whose PARENT_JIRA_TARGET relation points at this target.
		 */
		@OneToMany
		public JiraTargetWatchersAO[] getWatchers();
		
		/**
		 * JiraTargetParentFieldToUpdateAO rows whose PARENT_JIRA_TARGET relation points at this
		 * target.
		 */
		@OneToMany
		public JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();
	}
	
	/**
	 * Field/value string pairs owned by one Jira target through PARENT_JIRA_TARGET.
	 */
	@Table("UpdateParentField")
	public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {
		String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
		String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
		String FIELD = "FIELD";
		String VALUE = "VALUE";
		
		@Accessor(PARENT_JIRA_TARGET)
		public JiraTargetAO getJiraTarget();
		
		@Mutator(PARENT_JIRA_TARGET)
		public void setJiraTarget(JiraTargetAO jiraTarget);
	
		@NotNull
		@Mutator(FIELD)
		public void setField(String value);
				
		@Accessor(FIELD)
		public String getField();

		@NotNull
		@Mutator(VALUE)
		public void setValue(String value);
		
		@Accessor(VALUE)
		public String getValue();
	}
	
	/**
	 * One watcher string per row, owned by one Jira target through PARENT_JIRA_TARGET.
	 */
	@Table("JiraTargetWatcher")
	public interface JiraTargetWatchersAO extends ExocetSchemaEntity {
		String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
		String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
		String WATCHER = "WATCHER";
		
		@Accessor(PARENT_JIRA_TARGET)
		public JiraTargetAO getJiraTarget();
	
		@Mutator(PARENT_JIRA_TARGET)
		public void setJiraTarget(JiraTargetAO jiraTarget);
		
		@NotNull
		@Mutator(WATCHER)
		public void setWatcher(String value);
				
		@Accessor(WATCHER)
		public String getWatcher();
	}
	
	/**
	 * Follows the JiraTargetAO pattern with its own INSTANCE_ID and display columns; as it has a
	 * separate table, equal column names in the two targets do not clash.
	 */
	@Table("ConfluenceTarget")
	public interface ConfluenceTargetAO extends OperationTargetAO {
		String INSTANCE_ID = "INSTANCE_ID";
		String SPACE = "SPACE";
		String PARENT_PAGE_ID = "PARENT_PAGE_ID";
		String PAGE_NAME = "PAGE_NAME";
		String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
		String SPACE_FIELD_DISPLAY = "SPACE_FIELD_DISPLAY";
		String PARENT_PAGE_FIELD_DISPLAY = "PARENT_PAGE_FIELD_DISPLAY";
		
		@Mutator(INSTANCE_ID)
		public void setInstanceId(String InstanceId);
		
		@Accessor(INSTANCE_ID)
		public String getInstanceId();
		
		@Mutator(SPACE)
		public void setSpace(String space);
		
		@Accessor(SPACE)
		public String getSpace();
		
		@Mutator(PARENT_PAGE_ID)
		public void setParentPageId(Long projectId);
		
		@Accessor(PARENT_PAGE_ID)
		public Long getParentPageId();
		
		@Mutator(PAGE_NAME)
		public void setPageName(String pageName);
		
		@Accessor(PAGE_NAME)
		public String getPageName();

		@Mutator(INSTANCE_FIELD_DISPLAY)
		public void setInstanceFieldDisplay(FieldDisplayModeAO instanceDisplay);
		
		@Accessor(INSTANCE_FIELD_DISPLAY)
		public FieldDisplayModeAO getInstanceFieldDisplay();
		
		@Mutator(SPACE_FIELD_DISPLAY)
		public void setSpaceFieldDisplay(FieldDisplayModeAO display);
		
		@Accessor(SPACE_FIELD_DISPLAY)
		public FieldDisplayModeAO getSpaceFieldDisplay();
		
		@Mutator(PARENT_PAGE_FIELD_DISPLAY)
		public void setParentPageFieldDisplay(FieldDisplayModeAO display);
		
		@Accessor(PARENT_PAGE_FIELD_DISPLAY)
		public FieldDisplayModeAO getParentPageFieldDisplay();
	}
	
	/**
	 * Ordered through OrderableEntity like operations, with its own name, active flag, two JQL
	 * strings, link settings, sync flags and a required field mapping definition.
	 */
	@Table("Synchronisation")
	public interface SynchronisationAO extends OrderableEntity {
		String NAME = "NAME";
		String ACTIVE = "ACTIVE";
		String SOURCE_JQL = "SOURCE_JQL";
		String TARGET_JQL = "TARGET_JQL";
		String LINK_ID = "LINK_ID";
		String LINK_DIRECTION = "LINK_DIRECTION";
		String PROPAGATE = "PROPAGATE";
		String SYNC_COMMENTS = "SYNC_COMMENTS";
		String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
		String MAPPING = "MAPPING";
		String MAPPING_ID = "MAPPINGID";
		String ATTACHMENT_SYNC_MODE = "ATTACHMENT_SYNC_MODE";
		
		@Accessor(NAME)
		public String getName();
		
		@Mutator(NAME)
		public void setName(String name);
		
		@Accessor(ACTIVE)
		public boolean isActive();
		
		@Mutator(ACTIVE)
		public void setActive(boolean isActive);
		
		@Mutator(SOURCE_JQL)
		public void setSourceJql(String jql);
		
		@Accessor(SOURCE_JQL)
		public String getSourceJql();
		
		@Mutator(TARGET_JQL)
		public void setTargetJql(String jql);
		
		@Accessor(TARGET_JQL)
		public String getTargetJql();
		
		@Mutator(LINK_ID)
		public void setLinkId(Long linkId);
		
		@Accessor(LINK_ID)
		public Long getLinkId();

		@Mutator(LINK_DIRECTION)
		public void setLinkDirection(LinkDirectionAO linkDirection);
		
		@Accessor(LINK_DIRECTION)
		public LinkDirectionAO getLinkDirection();
		
		@Accessor(MAPPING)
		@NotNull
		public FieldMappingDefinitionAO getFieldMappingDefinition();
				
		@Mutator(MAPPING)
		public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
		
		@Mutator(PROPAGATE)
		public void setPropagate(boolean propagate);
		
		@Accessor(PROPAGATE)
		public boolean isPropagate();
		
		@Mutator(SYNC_COMMENTS)
		public void setSyncComments(boolean syncComments);
		
		@Accessor(SYNC_COMMENTS)
		public boolean isSyncComments();
		
		@Mutator(SYNC_ISSUE_TYPE)
		public void setSyncIssueType(boolean syncIssueType);
		
		@Accessor(SYNC_ISSUE_TYPE)
		public boolean isSyncIssueType();
		
		@Mutator(ATTACHMENT_SYNC_MODE)
		public void setAttachmentSyncMode(AttachmentSyncModeAO attachmentSyncMode);
		
		@Accessor(ATTACHMENT_SYNC_MODE)
		public AttachmentSyncModeAO getAttachmentSyncMode();
	}

	/**
	 * Shared by synchronisations and Jira targets, which both point at it through a MAPPING
	 * column; its OneToMany getters list those referrers and its own field mappings.
	 */
	@Table("FMDefinition")
	public interface FieldMappingDefinitionAO extends ExocetSchemaEntity {
		String NAME = "NAME";
		String DESCRIPTION = "DESCRIPTION";
		String INSTANCE_ID = "INSTANCE_ID";
		
		@Accessor(NAME)
		@NotNull
		@StringLength(150)
		public String getName();
				
		@Mutator(NAME)
		public void setName(String name);
		
		@Accessor(DESCRIPTION)
		@StringLength(StringLength.UNLIMITED)
		public String getDescription();
		
		@Mutator(DESCRIPTION)
		public void setDescription(String description);
		
		@Mutator(INSTANCE_ID)
		public void setInstanceId(String instanceId);
		
		@Accessor(INSTANCE_ID)
		public String getInstanceId();
		
		@OneToMany
		public SynchronisationAO[] getSynchronisations();
		
		/**
		 * Returns every Jira target whose MAPPING relation is this definition, as an array.
		 */
		@OneToMany
		public JiraTargetAO[] getJiraTarget();
		
		/**
		 * Typed with the polymorphic FieldMappingAO, so the array can mix FieldToFieldMappingAO
		 * and AdvancedFieldMappingAO rows.
		 */
		@OneToMany
		public FieldMappingAO[] getFieldMappings();
	}
	
	/**
	 * Base of two mapping kinds that both name a required target field: one reads a source field
	 * id, the other holds template text in VELOCITY_CONTENT.
	 */
	@Polymorphic
	@Table("FieldMapping")
	public interface FieldMappingAO extends ExocetSchemaEntity {
		String PARENT_MAPPING = "PARENT_MAPPING";
		String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
		String TARGET_FIELD_ID = "TARGET_FIELD_ID";
		
		@Accessor(PARENT_MAPPING)
		public FieldMappingDefinitionAO getFieldMappingDefinition();
		
		@Mutator(PARENT_MAPPING)
		public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
		
		@Accessor(TARGET_FIELD_ID)
		@NotNull
		public String getTargetFieldId();
		
		@Mutator(TARGET_FIELD_ID)
		public void setTargetFieldId(String targetFieldId);
	}
	
	/**
	 * Adds a required source field id to the inherited target field id.
	 */
	@Table("FTFMapping")
	public interface FieldToFieldMappingAO extends FieldMappingAO {
		String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";
		
		@Accessor(SOURCE_FIELD_ID)
		@NotNull
		public String getSourceFieldId();
				
		@Mutator(SOURCE_FIELD_ID)
		public void setSourceFieldId(String sourceFieldId);
	}
	
	/**
	 * Adds required template text of unlimited length to the inherited target field id.
	 */
	@Table("AdvMapping")
	public interface AdvancedFieldMappingAO extends FieldMappingAO {
		String VELOCITY_CONTENT = "VELOCITY_CONTENT";
		
		@Accessor(VELOCITY_CONTENT)
		@NotNull
		@StringLength(StringLength.UNLIMITED)
		public String getVelocityContent();
		
		@Mutator(VELOCITY_CONTENT)
		public void setVelocityContent(String velocityContent);
	}
	
	@Table("AO_DATA_PANEL")
	@Preload
	public interface DataPanelAO extends OrderableEntity {
		String TITLE = "TITLE";
		String JQL_SELECTOR = "JQL_SELECTOR";
		String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
		
		/**
		 * Sized to 450 characters, the same as DataPanelScoreAO.LABEL.
		 */
		@Accessor(TITLE)
		@NotNull
		@StringLength(450)
		public String getTitle();
				
		@Mutator(TITLE)
		public void setTitle(String title);
		
		@Accessor(JQL_SELECTOR)
		@StringLength(StringLength.UNLIMITED)
		public String getJqlIssueSelector();
				
		@Mutator(JQL_SELECTOR)
		public void setJqlIssueSelector(String jqlIssueSelector);
		
		@Accessor(JQL_DISPLAY_CRITERIA)
		@StringLength(StringLength.UNLIMITED)
		public String getJqlDisplayCriteria();
				
		@Mutator(JQL_DISPLAY_CRITERIA)
		public void setJqlDisplayCriteria(String jqlDisplayCriteria);
		
		/**
		 * Column and score rows are ordered by their own COLUMN_POS and SCORE_POS, not by the POS
		 * column the panel inherits.
		 */
		@OneToMany
		public DataPanelColumnAO[] getColumns();
		
		@OneToMany
		public DataPanelScoreAO[] getScores();
	}
	
	@Table("AO_PANEL_COLUMN")
	@Preload
	public interface DataPanelColumnAO extends ExocetSchemaEntity {
		String FIELD_ID = "FIELD_ID";
		String COLUMN_POS = "COLUMN_POS";
		String LINK = "LINK";
		String LINKABLE = "LINKABLE";
		String PANEL = "PANEL";
		String PANEL_ID = "PANELID";
		
		@Accessor(PANEL)
		@NotNull
		public DataPanelAO getDataPanel();
				
		@Mutator(PANEL)
		public void setDataPanel(DataPanelAO dataPanel);
		
		@Accessor(FIELD_ID)
		@NotNull
		@StringLength(50)
		public String getFieldId();
				
		@Mutator(FIELD_ID)
		public void setFieldId(String fieldId);
		
		@Accessor(COLUMN_POS)
		@Default("0")
		public int getPosition();
				
		@Mutator(COLUMN_POS)
		public void setPosition(int position);
		
		@Accessor(LINK)
		public boolean isLink();
				
		@Mutator(LINK)
		public void setLink(boolean isLink);
		
		@Accessor(LINKABLE)
		public boolean isLinkable();
				
		@Mutator(LINKABLE)
		public void setLinkable(boolean isLinkable);
	}
	
	/**
	 * Same layout as DataPanelColumnAO, with a required label instead of the link flags.
	 */
	@Table("AO_PANEL_SCORE")
	@Preload
	public interface DataPanelScoreAO extends ExocetSchemaEntity {
		String FIELD_ID = "FIELD_ID";
		String LABEL = "LABEL";
		String SCORE_POS = "SCORE_POS";
		String PANEL = "PANEL";
		String PANEL_ID = "PANELID";
		
		@Accessor(PANEL)
		@NotNull
		public DataPanelAO getDataPanel();
				
		@Mutator(PANEL)
		public void setDataPanel(DataPanelAO dataPanel);
		
		@Accessor(FIELD_ID)
		@NotNull
		@StringLength(50)
		public String getFieldId();
				
		@Mutator(FIELD_ID)
		public void setFieldId(String fieldId);
		
		@Accessor(LABEL)
		@NotNull
		@StringLength(450)
		public String getLabel();
				
		@Mutator(LABEL)
		public void setLabel(String label);
		
		/**
		 * Defaults to 0 like COLUMN_POS, so unset scores sort together at the start.
		 */
		@Accessor(SCORE_POS)
		@Default("0")
		public int getPosition();
				
		@Mutator(SCORE_POS)
		public void setPosition(int position);
	}
	
	/**
	 * Stored in PERMISSION_TYPE; stored values refer to these constants, so renaming, removing or
	 * reordering them can leave existing rows that no longer map.
	 */
	public enum PermissionTypeAO {
		REPORTER,
		ASSIGNEE,
		PROJECT_LEAD,
		PROJECT_ROLE,
		GROUP,
		USER,
		CUSTOMFIELD_GROUP,
		CUSTOMFIELD_USER;
	}
	
	/**
	 * Used by both JiraTargetAO and SynchronisationAO for their LINK_DIRECTION columns.
	 */
	public enum LinkDirectionAO {
		INWARD,
		OUTWARD;
	}
	
	/**
	 * Stored in JiraTargetAO.PROJECT_SELECTION_MODE alongside the nullable PROJECT_ID.
	 */
	public enum ProjectSelectionModeAO {
		CURRENT_PROJECT,
		DEFINED,
		EMPTY;
	}
	
	/**
	 * Applied per field on both target types, one column for each displayed field.
	 */
	public enum FieldDisplayModeAO {
		EDITABLE,
		READONLY;

	}
	
	/**
	 * Used only by SynchronisationAO.ATTACHMENT_SYNC_MODE.
	 */
	public enum AttachmentSyncModeAO {
		ALL,
		ON_ADD,
		ON_DELETE,
		NONE;
	}
}
