/*
 * Declares the Active Objects entity model as it stands at model version 3, giving the upgrade
 * task a fixed shape to read and migrate rows against. Every entity extends ExocetSchemaEntity for
 * its auto-increment integer ID. Active Objects resolves each relation from two sides: a
 * parent-typed accessor on the child, such as PARENT_OPERATION, and an @OneToMany or @OneToOne
 * getter on the parent. Operations own label definitions, an activation configuration with
 * permissions, and a polymorphic target. Field mapping definitions are shared by synchronisations
 * and Jira targets and own polymorphic field mappings, and data panels own columns and scores.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v3;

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
 * Serves only as an enclosing namespace for the nested enums and entity interfaces; it has no
 * members of its own.
 */
public class SchemaV3 {
	
	/**
	 * Values of PermissionDefinitionAO's non-null PERMISSION_TYPE column; renaming or reordering
	 * constants can change how rows already stored are read back.
	 */
	public static enum PermissionTypeAO {
		REPORTER,
		ASSIGNEE,
		PROJECT_LEAD,
		PROJECT_ROLE,
		
		GROUP,
		USER,
		
		CUSTOMFIELD_GROUP,
		CUSTOMFIELD_USER ;
	}
	
	public static enum LinkDirectionAO {
		INWARD,
		OUTWARD;
	}
	
	/**
	 * Values of JiraTargetAO.PROJECT_SELECTION_MODE, read alongside the nullable PROJECT_ID, which
	 * holds the identifier that DEFINED refers to.
	 */
	public static enum ProjectSelectionModeAO {
		/**
		 * we want to target the current project 
		 */
		CURRENT_PROJECT,
		/**
		 * we want to target a specific project (defined by its identifier)
		 */
		DEFINED,
		/**
		 * we want the project field to be empty in order to let the user select it or to target the right one based on another
		 * mechanism
		 */
		EMPTY;
	}
	
	@Polymorphic
	public interface ExocetSchemaEntity extends RawEntity<Integer> {
		@AutoIncrement
		@NotNull
		@PrimaryKey("ID")
		public int getDatabaseID();
	}
	
	/**
	 * Adds a non-null int POS column for ordering, inherited by OperationAO, SynchronisationAO and
	 * DataPanelAO; the data panel column and score entities keep their own position columns
	 * instead.
	 */
	@Polymorphic
	public interface OrderableEntity extends ExocetSchemaEntity {
		public static final String POSITION = "POS";

		@NotNull
		@Accessor(POSITION)
		public int getPosition();

		@Mutator(POSITION)
		public void setPosition(final int position);
	}
	
	/**
	 * Holds three display limits, each a boxed Integer so that a row can leave a limit null rather
	 * than storing 0; no other table in this schema links to it.
	 */
	@Table("OperationConfig")
	public interface OperationsConfigurationAO extends ExocetSchemaEntity {
		public static final String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
		public static final String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
		public static final String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";

		@net.java.ao.Accessor(MENU_OPERATIONS_LIMIT)
		public Integer getMenuOperationsLimit();

		@net.java.ao.Mutator(MENU_OPERATIONS_LIMIT)
		public void setMenuOperationsLimit(final Integer menuOperationsLimit);

		@net.java.ao.Accessor(PANEL_OPERATIONS_LIMIT)
		public Integer getPanelOperationsLimit();

		@net.java.ao.Mutator(PANEL_OPERATIONS_LIMIT)
		public void setPanelOperationsLimit(final Integer panelOperationsLimit);

		@net.java.ao.Accessor(PANEL_DISPLAY_LIMIT)
		public Integer getPanelDisplayLimit();

		@net.java.ao.Mutator(PANEL_DISPLAY_LIMIT)
		public void setPanelDisplayLimit(final Integer panelDisplayLimit);
	}
	
	@Table("Operation")
	public interface OperationAO extends OrderableEntity{
		
		public static final String NAME             = "NAME";
		public static final String REFERENCE_ID     = "REFERENCE_ID";
		public static final String WEIGHT           = "WEIGHT";
		public static final String DISPLAY_OPERATION = "DISPLAY_OPERATION";
		public static final String DISPLAY_BUTTON    = "DISPLAY_BUTTON";
		
		@NotNull
		@Accessor(REFERENCE_ID)
		public Integer getReferenceId();
		
		@Mutator(REFERENCE_ID)
		public void setReferenceId(Integer referenceId);
		
		@NotNull
		@Accessor(NAME)
		public String getName();

		@Mutator(NAME)
		public void setName(final String operationName);

		@Accessor(WEIGHT)
		public int getWeight();
		
		@Mutator(WEIGHT)
		public void setWeight(final int weight);
		
		/**
		 * Resolved by Active Objects from the LabelDefinitionAO rows whose PARENT_OPERATION points
		 * at this operation.
		 */
		@OneToMany
		public LabelDefinitionAO[] getLabelDefinitions();
		
		/**
		 * Resolved from ActivationConfigurationAO.PARENT_OPERATION, so at most one configuration
		 * is expected per operation.
		 */
		@OneToOne
		public ActivationConfigurationAO getActivationConfiguration();
		
		@Mutator(DISPLAY_OPERATION)
		public void setDisplayInIssueOperation(boolean displayInIssueOperation);
		@Accessor(DISPLAY_OPERATION)
		public boolean isDisplayInIssueOperation();
		
		@Mutator(DISPLAY_BUTTON)
		public void setDisplayInIssueWebPanelButton(boolean displayInIssueWebPanelButton);
		@Accessor(DISPLAY_BUTTON)
		public boolean isDisplayInIssueWebPanelButton();
		
		/**
		 * Resolved through OperationTargetAO.PARENT_OPERATION; because that type is polymorphic,
		 * the result can be a JiraTargetAO or a ConfluenceTargetAO row.
		 */
		@OneToOne
		public OperationTargetAO getOperationTarget();
	}
	
	/**
	 * Localised label for an operation. LOCALE is capped at 10 characters and NAME at 150, and
	 * both are non-null, while DESCRIPTION has unlimited length and may be null.
	 * PARENT_OPERATION_ID is the relation name with ID appended.
	 */
	@Table("LabelDefinition")
	public interface LabelDefinitionAO extends ExocetSchemaEntity {
		public static final String LOCALE  = "LOCALE";
		public static final String IS_DEFAULT = "IS_DEFAULT";
		public static final String NAME = "NAME";
		public static final String DESCRIPTION = "DESCRIPTION";		
		public static final String PARENT_OPERATION = "PARENT_OPERATION";
		public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
		
		@Mutator(PARENT_OPERATION)
		public void setOperation(final OperationAO operation);
		
		@NotNull
		@Accessor(LOCALE)
		@StringLength(10)
		public String getLocale();
		
		@Mutator(LOCALE)
		public void setLocale(final String locale);
		
		@NotNull
		@Accessor(NAME)
		@StringLength(150)
		public String getName();
		
		@Mutator(NAME)
		public void setName(String name);
		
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
	 * Activation settings of one operation: an ACTIVE flag, an optional unlimited-length JQL text,
	 * and permission definitions found through PermissionDefinitionAO.PARENT_ACTIVATION_CONFIG.
	 */
	@Table("ActivationConfig")
	public interface ActivationConfigurationAO extends ExocetSchemaEntity {
		public static final String PARENT_OPERATION = "PARENT_OPERATION";
		public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		public static final String ACTIVE = "ACTIVE";
		public static final String JQL = "JQL";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
		
		@Mutator(PARENT_OPERATION)
		public void setOperation(OperationAO operation);
		
		@Mutator(ACTIVE)
		public void setIsActive(boolean isActive);
		@Accessor(ACTIVE)
		public boolean isActive();
		
		@Accessor(JQL)
		@StringLength(StringLength.UNLIMITED)
		public String getJql();
		@Mutator(JQL)
		public void setJql(String jql);
		
		@OneToMany
		public PermissionDefinitionAO[] getPermissionDefinitions();
	}
	
	/**
	 * One permission rule of an activation configuration; PERMISSION_TYPE is required, while VALUE
	 * is an optional string stored next to it.
	 */
	@Table("Permission")
	public interface PermissionDefinitionAO extends ExocetSchemaEntity {
		public static final String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
		public static final String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
		public static final String PERMISSION_TYPE = "PERMISSION_TYPE";
		public static final String VALUE = "VALUE";
		
		@Accessor(PARENT_ACTIVATION_CONFIG)
		public ActivationConfigurationAO getActivationConfiguration();
		
		@Mutator(PARENT_ACTIVATION_CONFIG)
		public void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);
		
		@NotNull
		@Accessor(PERMISSION_TYPE)
		public PermissionTypeAO getPermissionType();
		
		@Mutator(PERMISSION_TYPE)
		public void setPermissionType(PermissionTypeAO permissionType);
		
		@Accessor(VALUE)
		public String getValue();
		
		@Mutator(VALUE)
		public void setValue(String value);
	}
	
	/**
	 * Polymorphic base with no table of its own. Its rows live in JiraTarget or ConfluenceTarget,
	 * and both share the PARENT_OPERATION link that OperationAO.getOperationTarget resolves.
	 */
	@Polymorphic
	public interface OperationTargetAO extends ExocetSchemaEntity {
		public static final String PARENT_OPERATION = "PARENT_OPERATION";
		public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
		
		@Accessor(PARENT_OPERATION)
		public OperationAO getOperation();
		@Mutator(PARENT_OPERATION)
		public void setOperation(OperationAO operation);
	}
	
	/**
	 * Jira-side target settings. The project, issue type and link columns are nullable boxed or
	 * string values. MAPPING points at a FieldMappingDefinitionAO that several targets can share,
	 * since FieldMappingDefinitionAO.getJiraTarget returns an array. Watchers and parent fields to
	 * update point back here through PARENT_JIRA_TARGET.
	 */
	@Table("JiraTarget")
	public interface JiraTargetAO extends OperationTargetAO {
		public static final String PROJECT_ID = "PROJECT_ID";
		public static final String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
		public static final String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
		public static final String LINK_ID = "LINK_ID";
		public static final String LINK_DIRECTION = "LINK_DIRECTION";
		public static final String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
		public static final String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
		public static final String MAPPING = "MAPPING";
		public static final String MAPPING_ID = "MAPPINGID";
		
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
		void setLinkDirection(LinkDirectionAO linkDirection);
		
		@Accessor(LINK_DIRECTION)
		LinkDirectionAO getLinkDirection();
		
		@Accessor(MAPPING)
		public FieldMappingDefinitionAO getFieldMappingDefinition();
		
		@Mutator(MAPPING)
		public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
		
		@Mutator(REDIRECT_TO_PARENT)
		void setRedirectToParent(boolean redirectToParent);
		
		@Accessor(REDIRECT_TO_PARENT)
		boolean isRedirectToParent();
		
		@Mutator(COPY_ATTACHMENTS)
		void setCopyAttachments(boolean copyAttachments);
		
		@Accessor(COPY_ATTACHMENTS)
		boolean isCopyAttachments();
		
		@OneToMany
		public JiraTargetWatchersAO[] getWatchers();
		
		@OneToMany
		public JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();
	}
	
	/**
	 * Watcher entry of a Jira target, linked through PARENT_JIRA_TARGET; the WATCHER column is
	 * declared non-null.
	 */
	@Table("JiraTargetWatcher")
	public interface JiraTargetWatchersAO extends ExocetSchemaEntity {
		public static final String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
		public static final String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
		public static final String WATCHER = "WATCHER";
		
		@Accessor(PARENT_JIRA_TARGET)
		public JiraTargetAO getJiraTarget();

		@Mutator(PARENT_JIRA_TARGET)
		public void setJiraTarget(final JiraTargetAO jiraTarget);
		
		@NotNull
		@Mutator(WATCHER)
		public void setWatcher(String watcher);
		
		@Accessor(WATCHER)
		public String getWatcher();
	}
	
	/**
	 * Field and value pair tied to a Jira target through PARENT_JIRA_TARGET; FIELD and VALUE are
	 * both declared non-null, so a row needs both set before it is saved.
	 */
	@Table("UpdateParentField")
	public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {
		public static final String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
		public static final String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
		public static final String FIELD = "FIELD";
		public static final String VALUE = "VALUE";
		
		@Accessor(PARENT_JIRA_TARGET)
		public JiraTargetAO getJiraTarget();

		@Mutator(PARENT_JIRA_TARGET)
		public void setJiraTarget(final JiraTargetAO jiraTarget);
		
		@NotNull
		@Mutator(FIELD)
		public void setField(String field);
		
		@Accessor(FIELD)
		public String getField();
		
		@NotNull
		@Mutator(VALUE)
		public void setValue(String value);

		@Accessor(VALUE)
		public String getValue();
	}
	
	/**
	 * Confluence-side target settings; INSTANCE_ID, SPACE, PARENT_PAGE_ID and PAGE_NAME are all
	 * nullable columns.
	 */
	@Table("ConfluenceTarget")
	public interface ConfluenceTargetAO extends OperationTargetAO {
		public static final String INSTANCE_ID = "INSTANCE_ID";
		public static final String SPACE = "SPACE";
		public static final String PARENT_PAGE_ID = "PARENT_PAGE_ID";
		public static final String PAGE_NAME = "PAGE_NAME";
		
		@Mutator(INSTANCE_ID)
		public void setInstanceId(String instanceId);
		
		@Accessor(INSTANCE_ID)
		public String getInstanceId();
		
		@Mutator(SPACE)
		public void setSpace(String space);
		
		@Accessor(SPACE)
		public String getSpace();
		
		@Mutator(PARENT_PAGE_ID)
		public void setParentPageId(Long parentPageId);
		
		@Accessor(PARENT_PAGE_ID)
		public Long getParentPageId();
		
		@Mutator(PAGE_NAME)
		public void setPageName(String pageName);
		
		@Accessor(PAGE_NAME)
		public String getPageName();
	}
	
	/* ---- FIELD MAPPING TABLES---- */
	
	@Table("Synchronisation")
	public interface SynchronisationAO extends OrderableEntity{
		/**
		 * Ordered synchronisation rule. LINK_ID and MAPPING are declared non-null, while
		 * PROJECT_ID may be null. ACTIVE, PROPAGATE, SYNC_COMMENTS and SYNC_ISSUE_TYPE are
		 * primitive boolean flags, and MAPPING_ID is MAPPING with ID appended.
		 */
		public static final String ACTIVE = "ACTIVE";
		public static final String PROJECT_ID = "PROJECT_ID";
		public static final String LINK_ID = "LINK_ID";
		public static final String PROPAGATE = "PROPAGATE";
		public static final String SYNC_COMMENTS = "SYNC_COMMENTS";
		public static final String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
		public static final String MAPPING        = "MAPPING";
		public static final String MAPPING_ID        = "MAPPINGID";
		
		@Accessor(ACTIVE)
		public boolean isActive();

		@Mutator(ACTIVE)
		public void setActive(final boolean isActive);

		@Mutator(PROJECT_ID)
		public void setProjectId(Long projectId);
		
		@Accessor(PROJECT_ID)
		public Long getProjectId();
		
		@NotNull
		@Mutator(LINK_ID)
		public void setLinkId(Long linkId);
		
		@Accessor(LINK_ID)
		public Long getLinkId();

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
	}
	
	
	@Table("FMDefinition")
	public interface FieldMappingDefinitionAO extends ExocetSchemaEntity {
		public static final String NAME        = "NAME";
		public static final String DESCRIPTION = "DESCRIPTION";
				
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
		
		@OneToMany
		public SynchronisationAO[] getSynchronisations();
		
		@OneToMany
		public JiraTargetAO[] getJiraTarget();
		
		/**
		 * Because FieldMappingAO is polymorphic, this array can mix FieldToFieldMappingAO and
		 * AdvancedFieldMappingAO rows.
		 */
		@OneToMany
		public FieldMappingAO[] getFieldMappings();
			
	}
	/**
	 * Polymorphic base that also has its own FieldMapping table. TARGET_FIELD_ID is required on
	 * every mapping, and the subtypes add either a source field id or unlimited-length content.
	 */
	@Polymorphic
	@Table("FieldMapping")
	public interface FieldMappingAO extends ExocetSchemaEntity {
		public static final String PARENT_MAPPING = "PARENT_MAPPING";
		public static final String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
		public static final String TARGET_FIELD_ID = "TARGET_FIELD_ID";
		
		@Accessor(PARENT_MAPPING)
		public FieldMappingDefinitionAO getFieldMappingDefinition();
		
		@Mutator(PARENT_MAPPING)
		public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
		
		@NotNull
		@Accessor(TARGET_FIELD_ID)
		public String getTargetFieldId();
		
		@Mutator(TARGET_FIELD_ID)
		public void setTargetFieldId(String targetFieldId);
	}
	
	
	/**
	 * Mapping stored in FTFMapping that pairs a required SOURCE_FIELD_ID with the inherited
	 * TARGET_FIELD_ID.
	 */
	@Table("FTFMapping")
	public interface FieldToFieldMappingAO extends FieldMappingAO  {
		public static final String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";
		
		@NotNull
		@Accessor(SOURCE_FIELD_ID)
		public String getSourceFieldId();
		
		@Mutator(SOURCE_FIELD_ID)
		public void setSourceFieldId(String sourceFieldId);
		
	}
	
	/**
	 * Mapping stored in AdvMapping whose required VELOCITY_CONTENT column has unlimited length,
	 * alongside the inherited TARGET_FIELD_ID.
	 */
	@Table("AdvMapping")
	public interface AdvancedFieldMappingAO extends FieldMappingAO {
		public static final String VELOCITY_CONTENT = "VELOCITY_CONTENT";
		
		@Accessor(VELOCITY_CONTENT)
		@NotNull
		@StringLength(StringLength.UNLIMITED)
		public String getVelocityContent();
		
		@Mutator(VELOCITY_CONTENT)
		public void setVelocityContent(String velocityContent);
		
	}
	
	@Preload
	@Table("AO_DATA_PANEL")
	public interface DataPanelAO extends OrderableEntity {

		public static final String TITLE = "TITLE";
		public static final String JQL_SELECTOR = "JQL_SELECTOR";
		public static final String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";

		@Accessor(TITLE)
		@NotNull
		@StringLength(450)
		public String getTitle();

		@Mutator(TITLE)
		public void setTitle(final String title);

		@Accessor(JQL_SELECTOR)
		@StringLength(StringLength.UNLIMITED)
		public String getJqlIssueSelector();

		@Mutator(JQL_SELECTOR)
		public void setJqlIssueSelector(final String jqlIssueSelector);

		@Accessor(JQL_DISPLAY_CRITERIA)
		@StringLength(StringLength.UNLIMITED)
		public String getJqlDisplayCriteria();

		@Mutator(JQL_DISPLAY_CRITERIA)
		public void setJqlDisplayCriteria(final String jqlDisplayCriteria);

		/**
		 * Columns and scores are found through the non-null PANEL relation on DataPanelColumnAO
		 * and DataPanelScoreAO.
		 */
		@OneToMany
		public DataPanelColumnAO[] getColumns();

		@OneToMany
		public DataPanelScoreAO[] getScores();

	}
	
	/**
	 * Column of a data panel: a FIELD_ID of up to 50 characters, LINK and LINKABLE flags, and a
	 * required owning panel. It does not extend OrderableEntity, so COLUMN_POS, with a schema
	 * default of 0, is its own position column.
	 */
	@Preload
	@Table("AO_PANEL_COLUMN")
	public interface DataPanelColumnAO extends ExocetSchemaEntity {
		public static final String FIELD_ID = "FIELD_ID";
		public static final String COLUMN_POS = "COLUMN_POS";
		public static final String LINK = "LINK";
		public static final String LINKABLE = "LINKABLE";
		public static final String PANEL = "PANEL";
		public static final String PANEL_ID = "PANELID";

		@StringLength(50)
		@Accessor(FIELD_ID)
		@NotNull
		public String getFieldId();

		@Mutator(FIELD_ID)
		void setFieldId(String fieldId);

		@Accessor(COLUMN_POS)
		@Default("0")
		public int getPosition();

		@Mutator(COLUMN_POS)
		void setPosition(int position);

		@Accessor(LINK)
		public boolean isLink();

		@Mutator(LINK)
		void setLink(boolean isLink);

		@Accessor(LINKABLE)
		public boolean isLinkable();

		@Mutator(LINKABLE)
		void setLinkable(boolean isLinkable);

		@Accessor(PANEL)
		@NotNull
		public DataPanelAO getDataPanel();

		@Mutator(PANEL)
		void setDataPanel(DataPanelAO datapanel);
	}
	
	/**
	 * Score entry of a data panel, shaped like DataPanelColumnAO but with a required LABEL of up
	 * to 450 characters instead of the link flags; SCORE_POS also defaults to 0.
	 */
	@Preload
	@Table("AO_PANEL_SCORE")
	public interface DataPanelScoreAO extends ExocetSchemaEntity {
		public static final String FIELD_ID = "FIELD_ID";
		public static final String LABEL = "LABEL";
		public static final String SCORE_POS = "SCORE_POS";
		public static final String PANEL = "PANEL";
		public static final String PANEL_ID = "PANELID";

		@StringLength(50)
		@Accessor(FIELD_ID)
		@NotNull
		public String getFieldId();

		@Mutator(FIELD_ID)
		void setFieldId(String fieldId);

		@StringLength(450)
		@Accessor(LABEL)
		@NotNull
		public String getLabel();

		@Mutator(LABEL)
		void setLabel(String labelId);

		@Accessor(SCORE_POS)
		@Default("0")
		public int getPosition();

		@Mutator(SCORE_POS)
		void setPosition(int position);

		@Accessor(PANEL)
		@NotNull
		public DataPanelAO getDataPanel();

		@Mutator(PANEL)
		void setDataPanel(DataPanelAO datapanel);

	}
	
}
