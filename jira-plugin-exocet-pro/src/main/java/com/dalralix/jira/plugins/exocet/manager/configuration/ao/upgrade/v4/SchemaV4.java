/*
 * Declares the ActiveObjects entity model at schema version 4, which ExocetAOV4UpgradeTask passes
 * to migrate. Each @Table interface becomes a table, and each @Accessor/@Mutator pair binds a
 * getter and setter to the column named by the string constant beside it. Every entity inherits
 * its integer ID key from ExocetSchemaEntity. A parent-child link is stored only on the child, as
 * a reference column such as PARENT_OPERATION, PARENT_JIRA_TARGET, MAPPING or PANEL. The parent's
 * @OneToMany or @OneToOne getter finds its children through that column. @Polymorphic supertypes
 * let one reference type reach several concrete target and mapping tables.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v4;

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
 * Serves only as a holder: the nested interfaces and enums are the schema, and the class has no
 * members of its own.
 */
public class SchemaV4 {
	
    /**
     * Every entity below extends this, directly or through OrderableEntity, and so gets the
     * auto-incremented, non-null primary key column ID, which getDatabaseID reads.
     */
    @Polymorphic
    public interface ExocetSchemaEntity extends RawEntity<Integer>
    {
    	@AutoIncrement @NotNull  @PrimaryKey("ID")
    	int getDatabaseID();
    }
    
    
    /**
     * Adds the POS column for entities kept in an explicit order; OperationAO, SynchronisationAO
     * and DataPanelAO extend it.
     */
    @Polymorphic
    public interface OrderableEntity extends ExocetSchemaEntity
    {
    	public final static String POSITION = "POS";
    	
    	@NotNull @Accessor(POSITION)
        int getPosition();
        
        @Mutator(POSITION)  
        void setPosition(int position);  
    }
    
    
    /**
     * Its three limits are Integer columns rather than int, so each can be null on its own. No
     * other table here refers to this one, and it refers to none.
     */
    @Table("OperationConfig")
    public interface OperationsConfigurationAO extends ExocetSchemaEntity
    {
    	public static final String MENU_OPERATIONS_LIMIT = "MENU_OPERATIONS_LIMIT";
    	public static final String PANEL_OPERATIONS_LIMIT = "PANEL_OPERATIONS_LIMIT";
    	public static final String PANEL_DISPLAY_LIMIT = "PANEL_DISPLAY_LIMIT";
    	
    	
    	 @Accessor(MENU_OPERATIONS_LIMIT)
         Integer getMenuOperationsLimit();

         @Mutator(MENU_OPERATIONS_LIMIT)
         void setMenuOperationsLimit(Integer menuOperationsLimit);

         @Accessor(PANEL_OPERATIONS_LIMIT)
         Integer getPanelOperationsLimit();

         @Mutator(PANEL_OPERATIONS_LIMIT)
         void setPanelOperationsLimit(Integer panelOperationsLimit);
         
    	 @Accessor(PANEL_DISPLAY_LIMIT)
         Integer getPanelDisplayLimit();

         @Mutator(PANEL_DISPLAY_LIMIT)
         void setPanelDisplayLimit(Integer panelDisplayLimit);
    }
 
    
    @Table("Operation")
    public interface OperationAO extends OrderableEntity {

        public final static String NAME = "NAME";
        public final static String REFERENCE_ID = "REFERENCE_ID";
        public final static String WEIGHT = "WEIGHT";
        public final static String DISPLAY_OPERATION = "DISPLAY_OPERATION";
    	public final static String DISPLAY_BUTTON = "DISPLAY_BUTTON";
        
        /**
         * The database rejects a null REFERENCE_ID even though the Java type Integer allows one.
         */
        @NotNull @Accessor(REFERENCE_ID)
        Integer getReferenceId();
        
        @Mutator(REFERENCE_ID)  
        void setReferenceId(Integer referenceId);  
        
        @NotNull @Accessor(NAME)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        @Accessor(WEIGHT)
        int getWeight();
        
        @Mutator(WEIGHT)
        void setWeight(int weight);

        /**
         * Read-only from this side: a label is attached by calling setOperation on the
         * LabelDefinitionAO row.
         */
        @OneToMany
        public LabelDefinitionAO[] getLabelDefinitions();
        
        @OneToOne()
        public ActivationConfigurationAO getActivationConfiguration();

        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean displayInIssueOperation);

        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();
        
        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean displayInIssueWebPanelButton);
        
        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();
        
        /**
         * This getter is typed with the polymorphic OperationTargetAO, so the row it returns may
         * be a JiraTargetAO or a ConfluenceTargetAO.
         */
        @OneToOne
        public OperationTargetAO getOperationTarget();
    }
    /**
     * Target definition for an operation.
     * Concrete definition will depended by the child implementation (see JiraTargetAO).
     *
     */
    @Polymorphic
    public interface OperationTargetAO extends ExocetSchemaEntity
    {
    	/**
    	 * The target row carries the PARENT_OPERATION reference that
    	 * OperationAO.getOperationTarget resolves through.
    	 */
    	public final static String PARENT_OPERATION    = "PARENT_OPERATION";	
    	/**
    	 * Spells the reference name with ID appended. No annotation in this file uses it, and the
    	 * same pattern repeats in the other _ID constants.
    	 */
    	public final static String PARENT_OPERATION_ID = "PARENT_OPERATIONID";	
    	
    	@Accessor(PARENT_OPERATION)  
    	public OperationAO getOperation();  
    	
    	@Mutator(PARENT_OPERATION)  
    	public void setOperation(OperationAO operation);  
    }
    
    /**
     * Definition of a Jira target
     *
     */
    @Table("JiraTarget")
    public interface JiraTargetAO extends OperationTargetAO
    {
    	/**
    	 * The JiraTarget table also inherits ID and PARENT_OPERATION from its supertypes. Its
    	 * MAPPING column refers to an FMDefinition row.
    	 */
    	public final static String INSTANCE_ID 				  		 = "INSTANCE_ID";	
    	public final static String PROJECT_ID 				  		 = "PROJECT_ID";	
    	public final static String PROJECT_SELECTION_MODE 	  		 = "PROJECT_SELECTION_MODE";
    	public final static String ISSUE_TYPE_ID 			  		 = "ISSUE_TYPE_ID";	
    	public final static String LINK_ID 					  		 = "LINK_ID";		
    	public final static String LINK_DIRECTION 			  		 = "LINK_DIRECTION";	
    	public final static String HAS_LINK 				  		 = "HAS_LINK";	
    	public final static String REDIRECT_TO_PARENT 	      		 = "REDIRECT_TO_PARENT";	
    	public final static String COPY_ATTACHMENTS 	      		 = "COPY_ATTACHMENTS";
    	public final static String MAPPING                 		 	 = "MAPPING";
    	public final static String MAPPING_ID 				  		 = "MAPPINGID";
    	
    	@Mutator(INSTANCE_ID)  
    	void setInstanceId (String instanceId);
    	@Accessor(INSTANCE_ID) 
    	String getInstanceId();
    	
    	@Mutator(PROJECT_SELECTION_MODE)  
    	void setProjectSelectionMode (ProjectSelectionModeAO projectSelectionMode);
    	@Accessor(PROJECT_SELECTION_MODE) 
    	ProjectSelectionModeAO getProjectSelectionMode();
    	
    	@Mutator(PROJECT_ID)  
    	void setProjectId (Long projectId);
    	@Accessor(PROJECT_ID) 
    	Long getProjectId(); 
    	
    	@Mutator(ISSUE_TYPE_ID)  
    	void setIssueTypeId(String issueTypeId);
    	@Accessor(ISSUE_TYPE_ID) 
    	String getIssueTypeId(); 
    	
    	@Mutator(LINK_ID)  
    	void setLinkId(Long linkId);
    	@Accessor(LINK_ID) 
    	Long getLinkId();
    	
    	@Mutator(LINK_DIRECTION)
    	void setLinkDirection (LinkDirectionAO linkDirection);
    	@Accessor(LINK_DIRECTION)
    	LinkDirectionAO getLinkDirection();
    	
    	/**
    	 * FieldMappingDefinitionAO.getJiraTarget gathers targets by this MAPPING reference. A
    	 * target with no value set belongs to no mapping definition.
    	 */
    	@Accessor(MAPPING)
    	public FieldMappingDefinitionAO getFieldMappingDefinition();

    	@Mutator(MAPPING)
    	public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
    	
    	@Mutator(REDIRECT_TO_PARENT)
    	void setRedirectToParent (boolean redirectToParent);
    	@Accessor(REDIRECT_TO_PARENT)
    	boolean isRedirectToParent();
    	
    	@Mutator(HAS_LINK)
    	void setHasLink (boolean hasLink);
    	@Accessor(HAS_LINK)
    	boolean isHasLink();

    	@Mutator(COPY_ATTACHMENTS)
    	void setCopyAttachments (boolean copyAttachments);
    	@Accessor(COPY_ATTACHMENTS)
    	boolean isCopyAttachments();
    	
    	/**
    	 * Watchers and parent fields to update are child rows that point back through their
    	 * PARENT_JIRA_TARGET column, so a child is added by calling setJiraTarget on it.
    	 */
    	@OneToMany
    	public JiraTargetWatchersAO[] getWatchers();
    	
    	@OneToMany
    	public JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();
    }

    /**
     * Definition of the target watcher (user key)
     *
     */
    @Table("JiraTargetWatcher")
    public interface JiraTargetWatchersAO extends ExocetSchemaEntity
    {
    	/**
    	 * Each watcher row belongs to one JiraTarget through PARENT_JIRA_TARGET and stores one
    	 * user key in the non-null WATCHER column, so several watchers take several rows.
    	 */
    	public final static String PARENT_JIRA_TARGET    	= "PARENT_JIRA_TARGET";	
    	public final static String PARENT_JIRA_TARGET_ID 	= "PARENT_JIRA_TARGETID";	
    	public final static String WATCHER                 	= "WATCHER";
    	
    	@Accessor(PARENT_JIRA_TARGET)  
    	public JiraTargetAO getJiraTarget();  
    	@Mutator(PARENT_JIRA_TARGET)  
    	public void setJiraTarget(JiraTargetAO jt);  
    	
    	@Mutator(WATCHER)
    	@NotNull
    	public void setWatcher(String userKey);
    	@Accessor(WATCHER)
    	public String getWatcher();
    }
    
    /**
     * Fields to update in the parent issue definition
     *
     */
    @Table("UpdateParentField")
    public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity
    {
    	/**
    	 * Uses the same back-reference column name as JiraTargetWatcher, but in the
    	 * UpdateParentField table, so the two kinds of child row stay apart. Each row pairs a
    	 * non-null FIELD with a non-null VALUE.
    	 */
    	public final static String PARENT_JIRA_TARGET    	= "PARENT_JIRA_TARGET";	
    	public final static String PARENT_JIRA_TARGET_ID 	= "PARENT_JIRA_TARGETID";	
    	public final static String FIELD                 	= "FIELD";
        public final static String VALUE				 	= "VALUE";	

        @Accessor(PARENT_JIRA_TARGET)  
    	public JiraTargetAO getJiraTarget(); 
        @Mutator(PARENT_JIRA_TARGET)  
    	public void setJiraTarget(JiraTargetAO jt); 

    	@Mutator(FIELD)  
    	@NotNull
    	public void setField(String value); 
    	@Accessor(FIELD) 
    	public String getField();

    	@Mutator(VALUE)  
    	@NotNull
    	public void setValue(String value); 
    	@Accessor(VALUE) 
    	public String getValue();
    }
    
    
    /**
     * Project selection modes of a Jira target
     *
     */
   
    public enum ProjectSelectionModeAO
    {
    	CURRENT_PROJECT, DEFINED, EMPTY
    }
    
    /**
     * Target definition for a Confluence page
     *
     */
    @Table("ConfluenceTarget")
    public interface ConfluenceTargetAO extends OperationTargetAO
    {
    	public final static String INSTANCE_ID = "INSTANCE_ID";	
    	public final static String SPACE = "SPACE";	
    	public final static String PARENT_PAGE_ID = "PARENT_PAGE_ID";	
    	public final static String PAGE_NAME = "PAGE_NAME";	
    	
    	@Mutator(INSTANCE_ID)  
    	public void setInstanceId (String instanceId); 
    	@Accessor(INSTANCE_ID) 
    	public String getInstanceId();

    	@Mutator(SPACE)  
    	void setSpace (String space);
    	@Accessor(SPACE) 
    	String getSpace(); 
    	
    	@Mutator(PARENT_PAGE_ID)  
    	void setParentPageId (Long parentPageId);
    	@Accessor(PARENT_PAGE_ID) 
    	Long getParentPageId(); 
    	
    	@Mutator(PAGE_NAME)  
    	void setPageName (String pageName);
    	@Accessor(PAGE_NAME) 
    	String getPageName(); 
    }

    
    /**
     * Permission types of a permission definition
     *
     */
    public enum PermissionTypeAO
    {  
    	/**
    	 * These values fill PermissionDefinitionAO's non-null PERMISSION_TYPE column, while the
    	 * VALUE column beside it is a free, nullable string.
    	 */
    	REPORTER, ASSIGNEE, PROJECT_LEAD, PROJECT_ROLE, GROUP, USER, CUSTOMFIELD_GROUP, CUSTOMFIELD_USER
    }
    
    /**
     * Stored in JiraTargetAO's LINK_DIRECTION column, which is nullable there, like LINK_ID.
     */
    public enum LinkDirectionAO
    {
    	INWARD, OUTWARD
    }
    

    /**
     * Definition of a field mapping
     *
     */
    @Polymorphic
    @Table("FieldMapping")
    public interface FieldMappingAO extends ExocetSchemaEntity
    { 	
    	/**
    	 * Base of the two mapping kinds, FTFMapping and AdvMapping. Each concrete row points to
    	 * its FMDefinition through PARENT_MAPPING and must carry a non-null TARGET_FIELD_ID.
    	 */
    	public final static String PARENT_MAPPING    	= "PARENT_MAPPING";	
    	public final static String PARENT_MAPPING_ID 	= "PARENT_MAPPINGID";	
    	public final static String TARGET_FIELD_ID      = "TARGET_FIELD_ID";	

    	@Accessor(PARENT_MAPPING)  
    	public FieldMappingDefinitionAO getFieldMappingDefinition();  
    	
    	@Mutator(PARENT_MAPPING)  
    	public void setFieldMappingDefinition(FieldMappingDefinitionAO definition);  
    	
    	@Accessor(TARGET_FIELD_ID)  
    	@NotNull
    	public String getTargetFieldId(); 
    	
    	@Mutator(TARGET_FIELD_ID)
    	public void setTargetFieldId(String targetFieldId);
    }
    
    /**
     * Pairs a non-null SOURCE_FIELD_ID with the TARGET_FIELD_ID inherited from FieldMappingAO.
     */
    @Table ("FTFMapping")
    public interface FieldToFieldMappingAO extends FieldMappingAO {

    	public final static String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";	
    	
    	@Accessor(SOURCE_FIELD_ID)
    	@NotNull
    	public String getSourceFieldId();
    	
    	@Mutator(SOURCE_FIELD_ID)
    	public void setSourceFieldId(String sourceFieldId);
    }
    
    /**
     * Instead of a source field, holds an unbounded, non-null VELOCITY_CONTENT text for the
     * inherited target field.
     */
    @Table ("AdvMapping")
    public interface AdvancedFieldMappingAO extends FieldMappingAO {

    	public final static String VELOCITY_CONTENT = "VELOCITY_CONTENT";	
    	
    	@Accessor(VELOCITY_CONTENT)
    	@StringLength (StringLength.UNLIMITED)
    	@NotNull
    	public String getVelocityContent();
    	
    	@Mutator(VELOCITY_CONTENT)
    	public void setVelocityContent(String velocity);
    }
   
    
    /**
     * Definition of the field mapping.
     */
  @Table("FMDefinition")
  public interface FieldMappingDefinitionAO extends ExocetSchemaEntity
  {   
    	/**
    	 * An FMDefinition row holds no reference columns besides its ID. Its three arrays are
    	 * gathered from Synchronisation.MAPPING, JiraTarget.MAPPING and the mapping rows'
    	 * PARENT_MAPPING, each matched against this row.
    	 */
    	public final static String NAME          	= "NAME";    	
    	public final static String DESCRIPTION   	= "DESCRIPTION";
    	public final static String INSTANCE_ID   	= "INSTANCE_ID";

    	/**
    	 * NAME is non-null and capped at 150 characters, while DESCRIPTION below is unbounded and
    	 * nullable.
    	 */
    	@Accessor(NAME) 
    	@NotNull
    	@StringLength(150)
    	public String getName();  
    	
    	@Mutator(NAME)  
    	public void setName(String name);
    	
    	@Accessor(DESCRIPTION)
    	@StringLength (StringLength.UNLIMITED)
    	public String getDescription();
    	
    	@Mutator(DESCRIPTION) 
    	public void setDescription(String description);
    	
    	@Mutator(INSTANCE_ID)
    	public void setInstanceId(String instanceId);
    	
    	@Accessor(INSTANCE_ID)
    	public String getInstanceId();
    	
    	@OneToMany
    	public SynchronisationAO[] getSynchronisations();
    	
    	@OneToMany
    	public JiraTargetAO[] getJiraTarget();
    	
        /**
         * Typed with the polymorphic FieldMappingAO, so one definition's array can mix
         * FieldToFieldMappingAO and AdvancedFieldMappingAO rows.
         */
        @OneToMany
        FieldMappingAO[] getFieldMappings();
  }
  


  @Table("Synchronisation")
  public interface SynchronisationAO extends OrderableEntity
  {   
    	public final static String ACTIVE          		= "ACTIVE";	
    	public final static String PROJECT_ID           = "PROJECT_ID";	
    	public final static String LINK_ID         		= "LINK_ID";	
    	public final static String PROPAGATE       		= "PROPAGATE";	
    	public final static String SYNC_COMMENTS   		= "SYNC_COMMENTS";	
    	public final static String SYNC_ISSUE_TYPE		= "SYNC_ISSUE_TYPE";
    	public final static String MAPPING         		= "MAPPING";
    	public final static String MAPPING_ID 	   		= "MAPPINGID";

    	@Accessor(ACTIVE)
    	boolean isActive();
    	@Mutator(ACTIVE)
    	void setActive(boolean active);
    	
    	@Mutator(PROJECT_ID)
    	void setProjectId (Long projectId);
    	@Accessor(PROJECT_ID)
    	Long getProjectId();
    	
    	/**
    	 * LINK_ID is non-null here, while PROJECT_ID above may be null.
    	 */
    	@Mutator(LINK_ID)
    	@NotNull
    	void setLinkId (Long linkId);
    	@Accessor(LINK_ID)
    	Long getLinkId();
    	
    	@Accessor(MAPPING)
    	@NotNull
    	public FieldMappingDefinitionAO getFieldMappingDefinition();

    	@Mutator(MAPPING)
    	public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
    	
    	@Mutator(PROPAGATE)
    	void setPropagate (boolean propagate);
    	@Accessor(PROPAGATE)
    	boolean isPropagate();
    	
    	@Mutator(SYNC_COMMENTS)
    	void setSyncComments (boolean syncComments);
    	@Accessor(SYNC_COMMENTS)
    	boolean isSyncComments();
    	
    	@Mutator(SYNC_ISSUE_TYPE)
    	void setSyncIssueType (boolean syncIssueType);
    	@Accessor(SYNC_ISSUE_TYPE)
    	boolean isSyncIssueType();
  }

  /**
   * Label definition.
   *
   */
  @Table("LabelDefinition")
  public interface LabelDefinitionAO extends ExocetSchemaEntity
  { 	
	
    	/**
    	 * Each label row belongs to one Operation through PARENT_OPERATION and holds one locale's
    	 * name and description. LOCALE is capped at 10 characters and NAME at 150, both non-null.
    	 */
    	public final static String LOCALE        = "LOCALE";	
    	public final static String IS_DEFAULT    = "IS_DEFAULT";
        public final static String NAME          = "NAME";    	
        public final static String DESCRIPTION   = "DESCRIPTION";
        public final static String PARENT_OPERATION    	= "PARENT_OPERATION";	
    	public final static String PARENT_OPERATION_ID 	= "PARENT_OPERATIONID";

    	@Accessor(PARENT_OPERATION)  
    	public OperationAO getOperation();  
    	@Mutator(PARENT_OPERATION)  
    	public void setOperation(OperationAO operation);
    	
    	@Accessor(LOCALE)
    	@NotNull
    	@StringLength(10)
    	public String getLocale();
    	
    	@Mutator(LOCALE)
    	public void setLocale(String locale);

    	@Accessor(NAME) 
    	@NotNull
    	@StringLength(150)
    	public String getName();  
    	
    	@Mutator(NAME)  
    	public void setName(String name);
    	
    	@Accessor(DESCRIPTION)
    	@StringLength (StringLength.UNLIMITED)
    	public String getDescription();
    	
    	@Mutator(DESCRIPTION) 
    	public void setDescription(String description);
    	
    	@Accessor(IS_DEFAULT)
    	public boolean isDefault();
    	
    	@Mutator(IS_DEFAULT)
    	public void setDefault(boolean isDefault);
  }

  /**
   * Global configuration of the activation process (JQL, Permissions, etc)
   *
   */
  @Table("ActivationConfig")
  public interface ActivationConfigurationAO extends ExocetSchemaEntity
  {    
    /**
     * The ActivationConfig row is the one-to-one child of an Operation. Its permission definitions
     * are in turn children pointing back through PARENT_ACTIVATION_CONFIG, giving the chain
     * Operation, then ActivationConfig, then Permission.
     */
    public final static String ACTIVE         = "ACTIVE";
    public final static String JQL            = "JQL";
    public final static String PARENT_OPERATION    	= "PARENT_OPERATION";	
	public final static String PARENT_OPERATION_ID 	= "PARENT_OPERATIONID";
    
    @Accessor(PARENT_OPERATION)  
	public OperationAO getOperation();  
	@Mutator(PARENT_OPERATION)  
	public void setOperation(OperationAO operation);
    
    /**
     * The setter is named setIsActive and the getter isActive, but both bind to the ACTIVE column,
     * so they still form one pair.
     */
    @Mutator(ACTIVE)  
    public void setIsActive (boolean active);
    @Accessor(ACTIVE)
    public boolean isActive();
    
    /**
     * JQL is unbounded text and may be null.
     */
    @Accessor(JQL)
    @StringLength(StringLength.UNLIMITED)
    public String getJql();
    
    @Mutator(JQL)
    public void setJql(String jql);

    @OneToMany
    public PermissionDefinitionAO[] getPermissionDefinitions();
  }

  /**
   * Definition of a permission.
   *
   */
  @Table("Permission")
  public interface PermissionDefinitionAO extends ExocetSchemaEntity
  {   
  	public final static String PERMISSION_TYPE       = "PERMISSION_TYPE";	
  	public final static String PARENT_ACTIVATION_CONFIG    	 = "PARENT_ACTIVATION_CONFIG";	
  	public final static String PARENT_ACTIVATION_CONFIG_ID 	 = "PARENT_ACTIVATION_CONFIGID";
  	
  	public final static String VALUE                 = "VALUE";
  	
	 /**
	  * ActivationConfigurationAO.getPermissionDefinitions collects rows by this back-reference.
	  */
	 @Accessor(PARENT_ACTIVATION_CONFIG)  
	 public ActivationConfigurationAO getActivationConfiguration();
	 
	 @Mutator(PARENT_ACTIVATION_CONFIG)  
	 public void setActivationConfiguration(ActivationConfigurationAO configuration);  
	
	 @Accessor(PERMISSION_TYPE)  
	 @NotNull
	 PermissionTypeAO getPermissionType ();

	 @Mutator(PERMISSION_TYPE)
	 void setPermissionType (PermissionTypeAO permissionType);
  	
    @Accessor(VALUE)
    String getValue();
    @Mutator(VALUE) 
    void setValue(String value);
  }

  /**
   * Data panel definition (JQL selector and display criteria)
   *
   */
  @Preload
  @Table("AO_DATA_PANEL")
  public interface DataPanelAO extends OrderableEntity
  {
    	public final static String TITLE                 = "TITLE";
    	public final static String JQL_SELECTOR          = "JQL_SELECTOR";
    	public final static String JQL_DISPLAY_CRITERIA  = "JQL_DISPLAY_CRITERIA";

    	/**
    	 * TITLE is required and capped at 450 characters, while both JQL strings are unbounded and
    	 * optional.
    	 */
    	@StringLength(450)
    	@Accessor(TITLE)
    	@NotNull
    	String getTitle();

    	@Mutator(TITLE)
    	void setTitle(String title);

    	@StringLength(StringLength.UNLIMITED)
    	@Accessor(JQL_SELECTOR)
    	String getJqlIssueSelector();

    	@Mutator(JQL_SELECTOR)
    	void setJqlIssueSelector(String jqlIssueSelector);

    	@StringLength(StringLength.UNLIMITED)
    	@Accessor(JQL_DISPLAY_CRITERIA)
    	String getJqlDisplayCriteria();

    	@Mutator(JQL_DISPLAY_CRITERIA)
    	void setJqlDisplayCriteria(String jqlDisplayCriteria);

    	@OneToMany
    	DataPanelColumnAO[] getColumns();

    	@OneToMany
    	DataPanelScoreAO[] getScores();
  }

  /**
   * Column of a data panel
   *
   */
  @Preload
  @Table("AO_PANEL_COLUMN")
  public interface DataPanelColumnAO extends ExocetSchemaEntity
  {
    	/**
    	 * Each column row belongs to one panel through PANEL, names a field in FIELD_ID of at most
    	 * 50 characters, and orders itself by its own COLUMN_POS rather than by OrderableEntity's
    	 * POS.
    	 */
    	public final static String FIELD_ID    = "FIELD_ID";
    	public final static String COLUMN_POS  = "COLUMN_POS";
    	public final static String LINK        = "LINK";
    	public final static String LINKABLE    = "LINKABLE";
    	public final static String PANEL       = "PANEL";
    	public final static String PANEL_ID    = "PANELID";

    	@StringLength(50)
    	@Accessor(FIELD_ID)
    	@NotNull
    	String getFieldId();

    	@Mutator(FIELD_ID)
    	void setFieldId(String fieldId);

    	@Accessor(COLUMN_POS)
    	@Default("0")
    	int getPosition();

    	@Mutator(COLUMN_POS)
    	void setPosition(int position);

    	@Accessor(LINK)
    	boolean isLink();

    	@Mutator(LINK)
    	void setLink(boolean link);

    	@Accessor(LINKABLE)
    	boolean isLinkable();

    	@Mutator(LINKABLE)
    	void setLinkable(boolean linkable);

    	@Accessor(PANEL)
    	@NotNull
    	DataPanelAO getDataPanel();

    	@Mutator(PANEL)
    	void setDataPanel(DataPanelAO dataPanel);
  }

  /**
   * Score of a data panel
   *
   */
  @Preload
  @Table("AO_PANEL_SCORE")
  public interface DataPanelScoreAO extends ExocetSchemaEntity
  {
    	/**
    	 * Has the same shape as a panel column, with a PANEL back-reference, a FIELD_ID of at most
    	 * 50 characters and its own SCORE_POS defaulting to 0, and adds a required LABEL of up to
    	 * 450 characters.
    	 */
    	public final static String FIELD_ID   = "FIELD_ID";
    	public final static String LABEL      = "LABEL";
    	public final static String SCORE_POS  = "SCORE_POS";
    	public final static String PANEL      = "PANEL";
    	public final static String PANEL_ID   = "PANELID";

    	@StringLength(50)
    	@Accessor(FIELD_ID)
    	@NotNull
    	String getFieldId();

    	@Mutator(FIELD_ID)
    	void setFieldId(String fieldId);

    	@StringLength(450)
    	@Accessor(LABEL)
    	@NotNull
    	String getLabel();

    	@Mutator(LABEL)
    	void setLabel(String label);

    	@Accessor(SCORE_POS)
    	@Default("0")
    	int getPosition();

    	@Mutator(SCORE_POS)
    	void setPosition(int position);

    	@Accessor(PANEL)
    	@NotNull
    	DataPanelAO getDataPanel();

    	@Mutator(PANEL)
    	void setDataPanel(DataPanelAO dataPanel);
  }
}
