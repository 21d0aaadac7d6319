/*
 * Declares the configuration tables as Active Objects entity interfaces and enums nested in one
 * holder class. Every entity extends a root type that gives it an auto-incremented integer ID, and
 * the ordered ones add a shared position column. A parent is linked to its children only through a
 * column on the child: the framework builds each OneToMany or OneToOne getter from the child's
 * getter that returns the parent type, so attaching a child means setting its parent. The main
 * trees are operations with their labels, activation settings, permissions and a polymorphic Jira
 * or Confluence target; data panels with columns and scores; and field mapping definitions with
 * their synchronisations, Jira targets and field mappings.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5;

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
 * Holds no state or logic of its own; it only groups the nested interfaces and enums, whose
 * annotations the framework reads to build columns and proxy implementations.
 */
public class SchemaV5 {

    @Polymorphic
    public interface ExocetSchemaEntity extends RawEntity<Integer> {
        /**
         * The database fills this ID column on insert, and there is no mutator, so callers never
         * choose or change a row's key.
         */
        @AutoIncrement
        @NotNull
        @PrimaryKey("ID")
        int getDatabaseID();
    }

    /**
     * Gives OperationAO, DataPanelAO and SynchronisationAO a shared POS column so their rows can
     * be ordered by a stored integer; no uniqueness is declared, so two rows may hold the same
     * position.
     */
    @Polymorphic
    public interface OrderableEntity extends ExocetSchemaEntity {
        String POSITION = "POS";

        @Accessor(POSITION)
        @NotNull
        int getPosition();

        @Mutator(POSITION)
        void setPosition(int position);
    }

    /**
     * Holds three optional limits. The getters return a boxed Integer, so each column can stay
     * null and an unset limit stays distinct from zero.
     */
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
     * Central row of an operation. NAME and REFERENCE_ID are required, and the labels, activation
     * settings and target each live in their own table and point back here through a
     * PARENT_OPERATION column.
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
        void setWeight(int weight);

        /**
         * A read-side view: the framework collects the LabelDefinitionAO rows whose
         * PARENT_OPERATION refers to this operation. A label is added or moved by calling
         * setOperation on the label, and an operation with no labels yields an empty array.
         */
        @OneToMany
        public LabelDefinitionAO[] getLabelDefinitions();
        
        /**
         * Resolved from the ActivationConfigurationAO row whose PARENT_OPERATION points here; the
         * schema itself does not limit an operation to one such row, so keeping it to one is up to
         * the code that writes them.
         */
        @OneToOne
        public ActivationConfigurationAO getActivationConfiguration();

        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean displayInIssueOperation);

        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();

        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean displayButton);

        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();
        
        /**
         * Declared with the polymorphic OperationTargetAO type, so the related row can come from
         * the JiraTarget table or the ConfluenceTarget table, and the returned object implements
         * whichever sub-interface that row belongs to.
         */
        @OneToOne
        public OperationTargetAO getOperationTarget();
    }

    @Table("LabelDefinition")
    public interface LabelDefinitionAO extends ExocetSchemaEntity {
        String LOCALE = "LOCALE";
        String IS_DEFAULT = "IS_DEFAULT";
        String NAME = "NAME";
        String DESCRIPTION = "DESCRIPTION";
        String PARENT_OPERATION = "PARENT_OPERATION";
        /**
         * The framework names the column of an entity-typed field by appending ID to the field's
         * name. This constant spells that column for use in queries by parent, as do PANEL_ID,
         * PARENT_MAPPING_ID and MAPPING_ID elsewhere in this class.
         */
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        /**
         * LOCALE is capped at 10 characters and NAME at 150, so longer values do not fit their
         * columns. IS_DEFAULT is a plain flag, and nothing here limits an operation to one default
         * label.
         */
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

        /**
         * UNLIMITED maps the column to the database's large text type, so a description has no
         * length cap, unlike the name.
         */
        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        public String getDescription();

        @Mutator(DESCRIPTION)
        public void setDescription(String description);

        @Accessor(IS_DEFAULT)
        boolean isDefault();

        @Mutator(IS_DEFAULT)
        void setDefault(boolean isDefault);
    }

    /**
     * Per-operation activation settings: an active flag, optional unbounded JQL, and a set of
     * permission rows whose combination rule is kept in PERMISSIONS_MATCH_TYPE.
     */
    @Table("ActivationConfig")
    public interface ActivationConfigurationAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        String ACTIVE = "ACTIVE";
        String JQL = "JQL";
        String PERMISSIONS_MATCH_TYPE = "PERMISSIONS_MATCH_TYPE";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        @Accessor(ACTIVE)
        boolean isActive();

        @Mutator(ACTIVE)
        void setIsActive(boolean active);

        /**
         * Stored as a free String of the framework's default length rather than an enum, so the
         * schema accepts any value; which values mean something is decided by the code that reads
         * it.
         */
        @Accessor(PERMISSIONS_MATCH_TYPE)
        String getPermissionsMatchType();

        @Mutator(PERMISSIONS_MATCH_TYPE)
        void setPermissionsMatchType(String matchType);

        @Accessor(JQL)
        @StringLength(StringLength.UNLIMITED)
        String getJql();

        @Mutator(JQL)
        void setJql(String jql);

        /**
         * Gathered from the PermissionDefinitionAO rows whose PARENT_ACTIVATION_CONFIG refers to
         * this row; a permission is attached by calling setActivationConfiguration on it.
         */
        @OneToMany
        public PermissionDefinitionAO[] getPermissionDefinitions();

    }

    /**
     * One permission rule: a required PermissionTypeAO plus an optional VALUE string. The schema
     * does not say which types need a VALUE.
     */
    @Table("Permission")
    public interface PermissionDefinitionAO extends ExocetSchemaEntity {
        String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
        String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
        String PERMISSION_TYPE = "PERMISSION_TYPE";
        String VALUE = "VALUE";

        @Accessor(PARENT_ACTIVATION_CONFIG)
        public ActivationConfigurationAO getActivationConfiguration();

        @Mutator(PARENT_ACTIVATION_CONFIG)
        public void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);

        @Accessor(PERMISSION_TYPE)
        @NotNull
        PermissionTypeAO getPermissionType();

        @Mutator(PERMISSION_TYPE)
        void setPermissionType(PermissionTypeAO permissionType);

        @Accessor(VALUE)
        String getValue();

        @Mutator(VALUE)
        void setValue(String value);
    }

    @Preload
    @Table("AO_PANEL_SCORE")
    public interface DataPanelScoreAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        String LABEL = "LABEL";
        String SCORE_POS = "SCORE_POS";
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";

        @Accessor(FIELD_ID)
        @NotNull
        @StringLength(50)
        public String getFieldId();

        @Mutator(FIELD_ID)
        public void setFieldId(String jiraFieldId);
        
        @Accessor(LABEL)
        @NotNull
        @StringLength(450)
        public String getLabel();

        @Mutator(LABEL)
        public void setLabel(String label);

        @Accessor(SCORE_POS)
        @Default("0")
        public int getPosition();

        @Mutator(SCORE_POS)
        public void setPosition(int position);

        /**
         * Required link to the owning panel, stored in the PANELID column. DataPanelAO.getScores
         * finds scores through this field, so a score cannot be stored without a panel.
         */
        @Accessor(PANEL)
        @NotNull
        public DataPanelAO getDataPanel();
        
        @Mutator(PANEL)
        public void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * Which issue field a panel column shows, its position and two independent link flags.
     * FIELD_ID is capped at 50 characters and the panel link is required.
     */
    @Preload
    @Table("AO_PANEL_COLUMN")
    public interface DataPanelColumnAO extends ExocetSchemaEntity {
        String FIELD_ID = "FIELD_ID";
        String COLUMN_POS = "COLUMN_POS";
        String LINK = "LINK";
        String LINKABLE = "LINKABLE";
        String PANEL = "PANEL";
        String PANEL_ID = "PANELID";

        @Accessor(FIELD_ID)
        @NotNull
        @StringLength(50)
        public String getFieldId();

        @Mutator(FIELD_ID)
        public void setFieldId(String jiraFieldId);
        
        /**
         * Defaults to 0 like SCORE_POS. No uniqueness is declared, so two columns of one panel may
         * share a position.
         */
        @Accessor(COLUMN_POS)
        @Default("0")
        public int getPosition();

        @Mutator(COLUMN_POS)
        public void setPosition(int position);

        @Accessor(LINK)
        public boolean isLink();

        @Mutator(LINK)
        public void setLink(boolean link);

        @Accessor(LINKABLE)
        public boolean isLinkable();

        @Mutator(LINKABLE)
        public void setLinkable(boolean linkable);

        @Accessor(PANEL)
        @NotNull
        public DataPanelAO getDataPanel();
        
        @Mutator(PANEL)
        public void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * Panel definition ordered by the inherited POS column. TITLE is required and capped at 450
     * characters, while both JQL texts are optional and unbounded.
     */
    @Preload
    @Table("AO_DATA_PANEL")
    public interface DataPanelAO extends OrderableEntity {
        String TITLE = "TITLE";
        String JQL_SELECTOR = "JQL_SELECTOR";
        String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";
        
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
         * Both arrays are built from child rows whose PANEL column holds this panel's ID. Nothing
         * here orders them by COLUMN_POS or SCORE_POS.
         */
        @OneToMany
        public DataPanelColumnAO[] getColumns();
        
        @OneToMany
        public DataPanelScoreAO[] getScores();
    }

    /**
     * Polymorphic base of AdvancedFieldMappingAO and FieldToFieldMappingAO. Each row names the
     * required target field it fills and belongs to a FieldMappingDefinitionAO through
     * PARENT_MAPPING.
     */
    @Polymorphic
    @Table("FieldMapping")
    public interface FieldMappingAO extends ExocetSchemaEntity {
        String PARENT_MAPPING = "PARENT_MAPPING";
        String PARENT_MAPPING_ID = "PARENT_MAPPINGID";
        String TARGET_FIELD_ID = "TARGET_FIELD_ID";
        
        @Accessor(PARENT_MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(PARENT_MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);
        
        @Accessor(TARGET_FIELD_ID)
        @NotNull
        public String getTargetFieldId();
        
        @Mutator(TARGET_FIELD_ID)
        public void setTargetFieldId(String targetFieldId);
    }
    
    /**
     * A named mapping set. Synchronisations and Jira targets point at it through their MAPPING
     * column, and its field mappings point at it through PARENT_MAPPING, so the three arrays below
     * are all read-side views built from those child columns.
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
        void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        String getInstanceId();
        
        @OneToMany
        public SynchronisationAO[] getSynchronisations();
        
        /**
         * Returns every JiraTargetAO whose MAPPING column refers here, so one definition can serve
         * several targets.
         */
        @OneToMany
        public JiraTargetAO[] getJiraTarget();
        
        /**
         * Declared with the polymorphic base, so one array can hold both advanced and
         * field-to-field mappings. Each element implements the sub-interface of the row it came
         * from.
         */
        @OneToMany
        public FieldMappingAO[] getFieldMappings();
    }
    
    /**
     * A synchronisation rule ordered by POS: source and target project and issue type, a required
     * LINK_ID with an optional direction, three flags, and a required mapping definition.
     */
    @Table("Synchronisation")
    public interface SynchronisationAO extends OrderableEntity {

        String NAME = "NAME";
        String ACTIVE = "ACTIVE";
        String PROJECT_ID = "PROJECT_ID";
        String SOURCE_ISSUETYPE_ID = "SOURCE_ISSUETYPE_ID";
        String TARGET_PROJECT_ID = "TARGET_PROJECT_ID";
        String TARGET_ISSUETYPE_ID = "TARGET_ISSUETYPE_ID";
        String LINK_ID = "LINK_ID";
        String LINK_DIRECTION = "LINK_DIRECTION";
        String PROPAGATE = "PROPAGATE";
        String SYNC_COMMENTS = "SYNC_COMMENTS";
        String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";
        String MAPPING = "MAPPING";
        String MAPPING_ID = "MAPPINGID";

        @Accessor(NAME)
        public String getName();

        @Mutator(NAME)
        public void setName(String name);

        @Accessor(ACTIVE)
        public boolean isActive();

        @Mutator(ACTIVE)
        public void setActive(boolean active);
        
        @Mutator(PROJECT_ID)
        public void setProjectId(Long sourceId);

        @Accessor(PROJECT_ID)
        public Long getProjectId();

        @Mutator(SOURCE_ISSUETYPE_ID)
        public void setSourceIssueTypeId(String sourceIssueTypeId);

        @Accessor(SOURCE_ISSUETYPE_ID)
        public String getSourceIssueTypeId();

        @Mutator(TARGET_PROJECT_ID)
        public void setTargetProjectId(Long targetProjectId);

        @Accessor(TARGET_PROJECT_ID)
        public Long getTargetProjectId();

        @Mutator(TARGET_ISSUETYPE_ID)
        public void setTargetIssueTypeId(String targetIssueTypeId);

        @Accessor(TARGET_ISSUETYPE_ID)
        public String getTargetIssueTypeId();

        @NotNull
        @Mutator(LINK_ID)
        void setLinkId(Long linkId);

        @Accessor(LINK_ID)
        Long getLinkId();

        @Mutator(LINK_DIRECTION)
        public void setLinkDirection(LinkDirectionAO linkDirection);

        @Accessor(LINK_DIRECTION)
        public LinkDirectionAO getLinkDirection();
        
        /**
         * Required, so a synchronisation cannot be stored without a mapping definition;
         * FieldMappingDefinitionAO.getSynchronisations reads this column.
         */
        @Accessor(MAPPING)
        @NotNull
        public FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        public void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);

        @Mutator(PROPAGATE)
        void setPropagate(boolean propagate);

        @Accessor(PROPAGATE)
        boolean isPropagate();
        
        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean isAutoSync);

        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean syncIssueType);

        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();
    }

    /**
     * Polymorphic base that gives both JiraTargetAO and ConfluenceTargetAO a PARENT_OPERATION
     * column; OperationAO.getOperationTarget finds the row in whichever of those tables holds one
     * for that operation.
     */
    @Polymorphic
    public interface OperationTargetAO extends ExocetSchemaEntity {
        String PARENT_OPERATION = "PARENT_OPERATION";
        String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);
    }

    /**
     * Jira target of an operation: destination instance, project and issue type, project selection
     * mode, link ID and direction, several flags, display modes for the instance, project, issue
     * type and link choices, plus watcher and parent-field child rows.
     */
    @Table("JiraTarget")
    public interface JiraTargetAO extends OperationTargetAO {

        public static final String INSTANCE_ID = "INSTANCE_ID";
        public static final String PROJECT_ID = "PROJECT_ID";
        public static final String PROJECT_SELECTION_MODE = "PROJECT_SELECTION_MODE";
        public static final String ISSUE_TYPE_ID = "ISSUE_TYPE_ID";
        public static final String LINK_ID = "LINK_ID";
        public static final String LINK_DIRECTION = "LINK_DIRECTION";
        public static final String FORCE_LINK_ACTION = "FORCE_LINK_ACTION";
        public static final String HAS_LINK = "HAS_LINK";
        public static final String REDIRECT_TO_PARENT = "REDIRECT_TO_PARENT";
        public static final String COPY_ATTACHMENTS = "COPY_ATTACHMENTS";
        public static final String MAPPING = "MAPPING";
        public static final String MAPPING_ID = "MAPPINGID";
        public static final String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
        public static final String PROJECT_FIELD_DISPLAY = "PROJECT_FIELD_DISPLAY";
        public static final String ISSUE_TYPE_FIELD_DISPLAY = "ISSUE_TYPE_FIELD_DISPLAY";
        public static final String LINK_FIELD_DISPLAY = "LINK_FIELD_DISPLAY";

        @Mutator(INSTANCE_ID)
        public void setInstanceId(String instanceId);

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
        void setForceLinkAction(boolean forceLinkAction);

        @Accessor(FORCE_LINK_ACTION)
        boolean isForceLinkAction();

        /**
         * Optional here, unlike the required MAPPING of SynchronisationAO, so a Jira target can
         * exist with no mapping definition. FieldMappingDefinitionAO.getJiraTarget finds targets
         * through this column.
         */
        @Accessor(MAPPING)
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldMappingDefinition);

        @Mutator(REDIRECT_TO_PARENT)
        void setRedirectToParent(boolean isRedirectToParent);

        @Accessor(REDIRECT_TO_PARENT)
        boolean isRedirectToParent();

        @Mutator(HAS_LINK)
        void setHasLink(boolean hasLink);

        @Accessor(HAS_LINK)
        boolean isHasLink();
        
        @Mutator(COPY_ATTACHMENTS)
        public void setCopyAttachments(boolean isCopyAttachments);

        @Accessor(COPY_ATTACHMENTS)
        public boolean isCopyAttachments();
        
        @Mutator(INSTANCE_FIELD_DISPLAY)
        public void setInstanceFieldDisplay(FieldDisplayModeAO instanceFieldDisplay);

        @Accessor(INSTANCE_FIELD_DISPLAY)
        public FieldDisplayModeAO getInstanceFieldDisplay();

        @Mutator(PROJECT_FIELD_DISPLAY)
        public void setProjectFieldDisplay(FieldDisplayModeAO projectFieldDisplay);

        @Accessor(PROJECT_FIELD_DISPLAY)
        public FieldDisplayModeAO getProjectFieldDisplay();

        @Mutator(ISSUE_TYPE_FIELD_DISPLAY)
        public void setIssueTypeFieldDisplay(FieldDisplayModeAO issueTypeFieldDisplay);

        @Accessor(ISSUE_TYPE_FIELD_DISPLAY)
        public FieldDisplayModeAO getIssueTypeFieldDisplay();

        @Mutator(LINK_FIELD_DISPLAY)
        public void setLinkFieldDisplay(FieldDisplayModeAO linkFieldDisplay);

        @Accessor(LINK_FIELD_DISPLAY)
        public FieldDisplayModeAO getLinkFieldDisplay();

        /**
         * Built from the PARENT_JIRA_TARGET column of JiraTargetWatchersAO and of
         * JiraTargetParentFieldToUpdateAO. A child is added by calling setJiraTarget on it.
         */
        @OneToMany
        JiraTargetWatchersAO[] getWatchers();

        @OneToMany
        JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();

    }

    /**
     * One watcher name per row, tied to its Jira target. The schema does not prevent the same name
     * appearing twice for one target.
     */
    @Table("JiraTargetWatcher")
    public interface JiraTargetWatchersAO extends ExocetSchemaEntity {

        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        String WATCHER = "WATCHER";

        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTargetAO);

        @Mutator(WATCHER)
        @NotNull
        void setWatcher(String watcherName);

        @Accessor(WATCHER)
        String getWatcher();

    }

    /**
     * A required field and value pair for a Jira target. Both are Strings of the framework's
     * default length, so longer values do not fit.
     */
    @Table("UpdateParentField")
    public interface JiraTargetParentFieldToUpdateAO extends ExocetSchemaEntity {

        String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        String FIELD = "FIELD";
        String VALUE = "VALUE";

        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO jiraTargetAO);

        @Mutator(FIELD)
        @NotNull
        void setField(String field);

        @Accessor(FIELD)
        String getField();

        @Mutator(VALUE)
        @NotNull
        void setValue(String fieldValue);

        @Accessor(VALUE)
        String getValue();

    }

    /**
     * Confluence target of an operation: instance, space, parent page ID and page name, with
     * display modes for the instance, space and parent page. PARENT_PAGE_ID is a plain Long rather
     * than an entity relation, so its column name gets no ID appended.
     */
    @Table("ConfluenceTarget")
    public interface ConfluenceTargetAO extends OperationTargetAO {

        public static final String INSTANCE_ID = "INSTANCE_ID";
        public static final String SPACE = "SPACE";
        public static final String PARENT_PAGE_ID = "PARENT_PAGE_ID";
        public static final String PAGE_NAME = "PAGE_NAME";

        public static final String INSTANCE_FIELD_DISPLAY = "INSTANCE_FIELD_DISPLAY";
        public static final String SPACE_FIELD_DISPLAY = "SPACE_FIELD_DISPLAY";
        public static final String PARENT_PAGE_FIELD_DISPLAY = "PARENT_PAGE_FIELD_DISPLAY";

        @Mutator(INSTANCE_ID)
        public void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        public String getInstanceId();

        @Mutator(SPACE)
        public void setSpace(String space);

        @Accessor(SPACE)
        public String getSpace();

        @Mutator(PARENT_PAGE_ID)
        public void setParentPageId(Long parentPage);

        @Accessor(PARENT_PAGE_ID)
        public Long getParentPageId();

        @Mutator(PAGE_NAME)
        public void setPageName(String pageName);

        @Accessor(PAGE_NAME)
        public String getPageName();

        @Mutator(INSTANCE_FIELD_DISPLAY)
        public void setInstanceFieldDisplay(FieldDisplayModeAO instanceFieldDisplay);

        @Accessor(INSTANCE_FIELD_DISPLAY)
        public FieldDisplayModeAO getInstanceFieldDisplay();

        @Mutator(SPACE_FIELD_DISPLAY)
        public void setSpaceFieldDisplay(FieldDisplayModeAO SpaceFieldDisplay);

        @Accessor(SPACE_FIELD_DISPLAY)
        public FieldDisplayModeAO getSpaceFieldDisplay();

        @Mutator(PARENT_PAGE_FIELD_DISPLAY)
        public void setParentPageFieldDisplay(FieldDisplayModeAO parentPageFieldDisplay);

        @Accessor(PARENT_PAGE_FIELD_DISPLAY)
        public FieldDisplayModeAO getParentPageFieldDisplay();
    }

    /**
     * A mapping that stores required, unbounded Velocity template text in VELOCITY_CONTENT;
     * nothing in this class evaluates it.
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

    /**
     * A mapping that pairs a required SOURCE_FIELD_ID with the inherited target field ID.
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
     * Rows already saved in PERMISSION_TYPE hold values of these constants, so this list is part
     * of the stored format: changing it changes which saved rows can be read back.
     */
    public enum PermissionTypeAO {
        REPORTER,
        ASSIGNEE,
        PROJECT_LEAD,
        PROJECT_ROLE,
        GROUP,
        USER,
        CUSTOMFIELD_GROUP,
        CUSTOMFIELD_USER
    }

    public enum LinkDirectionAO {
        INWARD,
        OUTWARD
    }

    public enum ProjectSelectionModeAO {
        CURRENT_PROJECT,
        DEFINED,
        EMPTY
    }

    public enum FieldDisplayModeAO {
        EDITABLE,
        READONLY
    }
}
