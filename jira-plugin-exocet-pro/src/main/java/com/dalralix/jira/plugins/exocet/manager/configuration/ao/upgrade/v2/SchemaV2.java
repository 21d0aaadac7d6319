/*
 * Declares, for the Active Objects ORM, a fixed set of entity interfaces and enums that map to
 * database tables and columns. The nested types carry no logic, and Active Objects generates their
 * implementations. Each getter and setter pair shares one string constant, which keeps the
 * accessor and mutator bound to the same column, and a field typed as another entity becomes a
 * foreign-key reference. Through those references the types form trees: a data panel owns its
 * columns and scores; a field mapping definition owns synchronisations, Jira targets and field
 * mappings; and an operation owns labels, an activation configuration and a polymorphic target.
 * OperationsConfigurationAO stands apart with no references.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v2;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.OneToMany;
import net.java.ao.OneToOne;
import net.java.ao.Polymorphic;
import net.java.ao.Preload;
import net.java.ao.schema.Default;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@SuppressWarnings("all")
public class SchemaV2 {

    /**
     * Persisted in PermissionDefinitionAO's PERMISSION_TYPE column, which is declared not null, so
     * every permission row holds exactly one of these kinds. The separate, nullable VALUE column
     * holds any text that goes with it.
     */
    public enum PermissionTypeAO {
        /**
         * The reporter
         */
        REPORTER,
        /**
         * The assignee
         */
        ASSIGNEE,
        /**
         * The project lead
         */
        PROJECT_LEAD,
        /**
         * One of the roles in the project
         */
        PROJECT_ROLE,
        /**
         * One of the group
         */
        GROUP,
        /**
         * One of the user
         */
        USER,
        CUSTOMFIELD_GROUP, CUSTOMFIELD_USER
    }

    /**
     * Stored in JiraTargetAO's LINK_DIRECTION column beside LINK_ID. Neither column is declared
     * not null, so a target may carry no link at all.
     */
    public enum LinkDirectionAO {
        INWARD, OUTWARD;
    }

    /**
     * Stored in JiraTargetAO's PROJECT_SELECTION_MODE column. The nullable PROJECT_ID column sits
     * beside it.
     */
    public enum ProjectSelectionModeAO {
        CURRENT, DEFINED, EMPTY
    }

    /**
     * Preload makes Active Objects fetch every column when a row is loaded, rather than on first
     * access. Each row belongs to one DataPanelAO through the PANEL reference, and
     * DataPanelAO.getScores finds it that way.
     */
    @Preload
    @Table("AO_PANEL_SCORE")
    public static interface DataPanelScoreAO extends Entity {

        static final String FIELD_ID = "FIELD_ID";
        static final String LABEL = "LABEL";
        static final String SCORE_POS = "SCORE_POS";

        /**
         * The dataPanel related to this entry in the database
         */
        static final String PANEL = "PANEL";
        /**
         * Names the foreign-key column behind the PANEL reference: the accessor name followed by
         * ID. Queries use it to select a panel's rows by the panel's id.
         */
        static final String PANEL_ID = "PANELID";

        /**
         * Declared required and capped at 50 characters by the column definition, while the label
         * allows up to 450.
         */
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

        /**
         * The database default of 0 fills rows created without a position. Because the type is a
         * primitive int, the getter returns a number rather than null.
         */
        @Accessor(SCORE_POS)
        @Default("0")
        int getPosition();

        @Mutator(SCORE_POS)
        void setPosition(int position);

        /**
         * A required reference. DataPanelAO.getScores returns exactly the rows whose PANEL column
         * holds that panel's id.
         */
        @Accessor(PANEL)
        @NotNull
        DataPanelAO getDataPanel();

        @Mutator(PANEL)
        void setDataPanel(DataPanelAO dataPanel);
    }

    /**
     * Laid out like DataPanelScoreAO, but with two boolean flags in place of a label. It is also
     * preloaded and is reached from DataPanelAO.getColumns through PANEL.
     */
    @Preload
    @Table("AO_PANEL_COLUMN")
    public static interface DataPanelColumnAO extends Entity {

        static final String FIELD_ID = "FIELD_ID";
        static final String COLUMN_POS = "COLUMN_POS";
        static final String LINK = "LINK";
        static final String LINKABLE = "LINKABLE";

        static final String PANEL = "PANEL";
        static final String PANEL_ID = "PANELID";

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

        /**
         * LINK and LINKABLE are independent columns with no declared default. The schema sets no
         * rule that ties one to the other.
         */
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
     * Root of the panel tree: it refers to nothing, while its columns and scores hold required
     * references to it. Those children therefore have to be removed before the panel itself.
     */
    @Preload
    @Table("AO_DATA_PANEL")
    public static interface DataPanelAO extends Entity {
        static final String TITLE = "TITLE";
        static final String JQL_SELECTOR = "JQL_SELECTOR";
        static final String JQL_DISPLAY_CRITERIA = "JQL_DISPLAY_CRITERIA";

        @StringLength(450)
        @Accessor(TITLE)
        @NotNull
        String getTitle();

        @Mutator(TITLE)
        void setTitle(String title);

        /**
         * UNLIMITED makes this an unbounded text column, unlike the 450-character title. It is
         * nullable, so a panel may have no selector query.
         */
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

        /**
         * Active Objects resolves this by finding the DataPanelColumnAO rows whose PANEL reference
         * holds this panel's id. The array is empty when there are none.
         */
        @OneToMany
        DataPanelColumnAO[] getColumns();

        @OneToMany
        DataPanelScoreAO[] getScores();
    }

    /**
     * A FieldMappingAO subtype stored in its own table. It adds a required unbounded text column
     * and inherits the parent and target columns from FieldMappingAO.
     */
    @Table("AdvMapping")
    public static interface AdvancedFieldMappingAO extends FieldMappingAO {
        static final String VELOCITY_CONTENT = "VELOCITY_CONTENT";

        @Accessor(VELOCITY_CONTENT)
        @NotNull
        @StringLength(StringLength.UNLIMITED)
        String getVelocityContent();

        @Mutator(VELOCITY_CONTENT)
        void setVelocityContent(String velocityContent);
    }

    /**
     * The second FieldMappingAO subtype. SOURCE_FIELD_ID is required but carries no StringLength,
     * so the library's default column length applies.
     */
    @Table("FTFMapping")
    public static interface FieldToFieldMappingAO extends FieldMappingAO {
        static final String SOURCE_FIELD_ID = "SOURCE_FIELD_ID";

        @Accessor(SOURCE_FIELD_ID)
        @NotNull
        String getSourceFieldId();

        @Mutator(SOURCE_FIELD_ID)
        void setSourceFieldId(String sourceFieldId);
    }

    /**
     * Polymorphic tells Active Objects that a reference typed as FieldMappingAO may point at a row
     * of either subtype, and that the subtype is recorded alongside the id.
     */
    @Polymorphic
    @Table("FieldMapping")
    public static interface FieldMappingAO extends Entity {

        static final String PARENT_MAPPING = "PARENT_MAPPING";
        static final String PARENT_MAPPING_ID = "PARENT_OPERATIONID";
        static final String TARGET_FIELD_ID = "TARGET_FIELD_ID";


        /**
         * Points back to the owning definition. Unlike the target field id, it is nullable.
         */
        @Accessor(PARENT_MAPPING)
        public FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(PARENT_MAPPING)
        public void setFieldMappingDefinition(FieldMappingDefinitionAO mapping);

        @Accessor(TARGET_FIELD_ID)
        @NotNull
        public String getTargetFieldId();

        @Mutator(TARGET_FIELD_ID)
        public void setTargetFieldId(String fieldId);
    }

    /**
     * Centre of the mapping tree: synchronisations, Jira targets and field mappings each refer to
     * it. Its three OneToMany getters load those children by matching their references to this
     * row's id.
     */
    @Table("FMDefinition")
    public static interface FieldMappingDefinitionAO extends Entity {
        static final String NAME = "NAME";
        static final String DESCRIPTION = "DESCRIPTION";


        /**
         * Required and capped at 150 characters. The description below is nullable and unbounded.
         */
        @Accessor(NAME)
        @NotNull
        @StringLength(150)
        public String getName();

        @Mutator(NAME)
        public void setName(String label);

        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        public String getDescription();

        @Mutator(DESCRIPTION)
        public void setDescription(String description);

        @OneToMany
        SynchronisationAO[] getSynchronisations();

        @OneToMany
        JiraTargetAO[] getJiraTarget();

        @OneToMany
        FieldMappingAO[] getFieldMappings();
    }

    /**
     * Ties a field mapping definition to a project and a link id, with a position and three
     * feature flags. POS, LINK_ID and MAPPING are its only columns declared not null.
     */
    @Table("Synchronisation")
    public static interface SynchronisationAO extends Entity {
        public static final String POSITION = "POS";
        public static final String ACTIVE = "ACTIVE";
        public static final String PROJECT_ID = "PROJECT_ID";
        public static final String LINK_ID = "LINK_ID";
        public static final String PROPAGATE = "PROPAGATE";
        public static final String SYNC_COMMENTS = "SYNC_COMMENTS";
        public static final String SYNC_ISSUE_TYPE = "SYNC_ISSUE_TYPE";

        public static final String MAPPING = "MAPPING";
        public static final String MAPPING_ID = "MAPPINGID";


        @NotNull
        @Accessor(POSITION)
        int getPosition();

        @Mutator(POSITION)
        void setPosition(int position);


        @Accessor(ACTIVE)
        boolean isActive();

        @Mutator(ACTIVE)
        void setActive(boolean active);

        /**
         * A Long wrapper, so PROJECT_ID may be left null. No not-null rule is declared for it.
         */
        @Mutator(PROJECT_ID)
        void setProjectId(Long projectId);

        @Accessor(PROJECT_ID)
        Long getProjectId();

        @Mutator(LINK_ID)
        @NotNull
        void setLinkId(Long linkId);

        @Accessor(LINK_ID)
        Long getLinkId();

        /**
         * Required, unlike JiraTargetAO's MAPPING reference. A synchronisation therefore always
         * points at one definition, and FieldMappingDefinitionAO.getSynchronisations lists it.
         */
        @Accessor(MAPPING)
        @NotNull
        FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        void setFieldMappingDefinition(FieldMappingDefinitionAO fieldsMapping);


        @Mutator(PROPAGATE)
        void setPropagate(boolean propagate);

        @Accessor(PROPAGATE)
        boolean isPropagate();


        @Mutator(SYNC_COMMENTS)
        void setSyncComments(boolean syncComments);

        @Accessor(SYNC_COMMENTS)
        boolean isSyncComments();

        @Mutator(SYNC_ISSUE_TYPE)
        void setSyncIssueType(boolean syncIssueType);

        @Accessor(SYNC_ISSUE_TYPE)
        boolean isSyncIssueType();
    }

    /**
     * One concrete OperationTargetAO, kept in its own table and inheriting PARENT_OPERATION. Its
     * four text columns carry no not-null or length annotations.
     */
    @Table("ConfluenceTarget")
    public static interface ConfluenceTargetAO extends OperationTargetAO {
        public static final String INSTANCE_ID = "INSTANCE_ID";
        public static final String SPACE = "SPACE";
        public static final String PARENT_PAGE = "PARENT_PAGE";
        public static final String PAGE_NAME = "PAGE_NAME";


        @Mutator(INSTANCE_ID)
        public void setInstanceId(String instanceId);

        @Accessor(INSTANCE_ID)
        public String getInstanceId();

        @Mutator(SPACE)
        public void setSpace(String space);

        @Accessor(SPACE)
        public String getSpace();

        @Mutator(PARENT_PAGE)
        public void setParentPage(String parentPage);

        @Accessor(PARENT_PAGE)
        public String getParentPage();

        @Mutator(PAGE_NAME)
        public void setPageName(String pageName);

        @Accessor(PAGE_NAME)
        public String getPageName();
    }

    /**
     * Child rows of a JiraTargetAO, each holding one required field and value pair.
     * JiraTargetAO.getParentFieldsToUpdate finds them through PARENT_JIRA_TARGET.
     */
    @Table("UpdateParentField")
    public static interface JiraTargetParentFieldToUpdateAO extends Entity {

        public static final String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        /**
         * The column behind the PARENT_JIRA_TARGET reference (accessor name plus ID), used to
         * select a target's rows by its id.
         */
        public static final String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        public static final String FIELD = "FIELD";
        public static final String VALUE = "VALUE";


        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO operation);

        @Mutator(FIELD)
        @NotNull
        void setField(String field);

        @Accessor(FIELD)
        String getField();

        @Mutator(VALUE)
        @NotNull
        void setValue(String value);

        @Accessor(VALUE)
        String getValue();
    }

    /**
     * Holds one required watcher string per row. A target's watchers are the rows whose
     * PARENT_JIRA_TARGET points at it, and getWatchers returns them.
     */
    @Table("JiraTargetWatcher")
    public static interface JiraTargetWatchersAO extends Entity {

        public static final String PARENT_JIRA_TARGET = "PARENT_JIRA_TARGET";
        public static final String PARENT_JIRA_TARGET_ID = "PARENT_JIRA_TARGETID";
        public static final String WATCHER = "WATCHER";


        @Accessor(PARENT_JIRA_TARGET)
        JiraTargetAO getJiraTarget();

        @Mutator(PARENT_JIRA_TARGET)
        void setJiraTarget(JiraTargetAO operation);

        @Mutator(WATCHER)
        @NotNull
        void setWatcher(String watcher);

        @Accessor(WATCHER)
        String getWatcher();
    }

    /**
     * The Jira kind of operation target. It refers to a field mapping definition through MAPPING
     * and owns watcher rows and parent-field rows.
     */
    @Table("JiraTarget")
    public static interface JiraTargetAO extends OperationTargetAO {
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
        void setProjectId(Long projectId);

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
        void setLinkDirection(LinkDirectionAO linkDirection);

        @Accessor(LINK_DIRECTION)
        LinkDirectionAO getLinkDirection();


        /**
         * Nullable, so a Jira target can exist without a definition.
         * FieldMappingDefinitionAO.getJiraTarget returns the targets whose MAPPING points at that
         * definition.
         */
        @Accessor(MAPPING)
        public FieldMappingDefinitionAO getFieldMappingDefinition();

        @Mutator(MAPPING)
        public void setFieldMappingDefinition(FieldMappingDefinitionAO mapping);

        @Mutator(REDIRECT_TO_PARENT)
        void setRedirectToParent(boolean redirectToParent);

        @Accessor(REDIRECT_TO_PARENT)
        boolean isRedirectToParent();

        @Mutator(COPY_ATTACHMENTS)
        void setCopyAttachments(boolean copyAttachments);

        @Accessor(COPY_ATTACHMENTS)
        boolean isCopyAttachments();

        /**
         * Resolved by finding the JiraTargetWatchersAO rows whose PARENT_JIRA_TARGET holds this
         * target's id. The array is empty when there are none.
         */
        @OneToMany
        JiraTargetWatchersAO[] getWatchers();


        @OneToMany
        JiraTargetParentFieldToUpdateAO[] getParentFieldsToUpdate();
    }


    /**
     * Has no Table annotation: each subtype names its own table and carries the PARENT_OPERATION
     * column. Polymorphic lets a reference typed as this interface point at a row of either
     * subtype.
     */
    @Polymorphic
    public static interface OperationTargetAO extends Entity {
        public static final String PARENT_OPERATION = "PARENT_OPERATION";
        public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

    }

    /**
     * Belongs to an ActivationConfigurationAO through PARENT_ACTIVATION_CONFIG. That
     * configuration's getPermissionDefinitions lists it.
     */
    @Table("Permission")
    public static interface PermissionDefinitionAO extends Entity {

        public static final String PARENT_ACTIVATION_CONFIG = "PARENT_ACTIVATION_CONFIG";
        public static final String PARENT_ACTIVATION_CONFIG_ID = "PARENT_ACTIVATION_CONFIGID";
        public static final String PERMISSION_TYPE = "PERMISSION_TYPE";
        public static final String VALUE = "VALUE";


        @Accessor(PARENT_ACTIVATION_CONFIG)
        ActivationConfigurationAO getActivationConfiguration();

        @Mutator(PARENT_ACTIVATION_CONFIG)
        void setActivationConfiguration(ActivationConfigurationAO activationConfiguration);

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

    /**
     * Joined to its operation through PARENT_OPERATION, which
     * OperationAO.getActivationConfiguration reads back as a one-to-one link.
     */
    @Table("ActivationConfig")
    public static interface ActivationConfigurationAO extends Entity {
        public static final String PARENT_OPERATION = "PARENT_OPERATION";
        public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";
        public static final String ACTIVE = "ACTIVE";
        public static final String JQL = "JQL";


        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);


        @Mutator(ACTIVE)
        void setIsActive(boolean active);

        @Accessor(ACTIVE)
        boolean isActive();


        /**
         * Unbounded and nullable, so the configuration may store no JQL text.
         */
        @Accessor(JQL)
        @StringLength(StringLength.UNLIMITED)
        String getJql();

        @Mutator(JQL)
        void setJql(String jql);

        /**
         * Returns the PermissionDefinitionAO rows whose PARENT_ACTIVATION_CONFIG holds this
         * configuration's id, or an empty array.
         */
        @OneToMany
        public PermissionDefinitionAO[] getPermissionDefinitions();
    }

    /**
     * One of several label rows an operation may own. OperationAO.getLabelDefinitions collects
     * them through PARENT_OPERATION.
     */
    @Table("LabelDefinition")
    public static interface LabelDefinitionAO extends Entity {
        public static final String LOCALE = "LOCALE";
        public static final String IS_DEFAULT = "IS_DEFAULT";
        public static final String NAME = "NAME";
        public static final String DESCRIPTION = "DESCRIPTION";

        public static final String PARENT_OPERATION = "PARENT_OPERATION";
        public static final String PARENT_OPERATION_ID = "PARENT_OPERATIONID";

        @Accessor(PARENT_OPERATION)
        OperationAO getOperation();

        @Mutator(PARENT_OPERATION)
        void setOperation(OperationAO operation);

        /**
         * Required and capped at 10 characters. The name is capped at 150, and the description is
         * unbounded and nullable.
         */
        @Accessor(LOCALE)
        @NotNull
        @StringLength(10)
        String getLocale();

        @Mutator(LOCALE)
        void setLocale(String locale);

        @Accessor(NAME)
        @NotNull
        @StringLength(150)
        String getName();

        @Mutator(NAME)
        void setName(String label);


        @Accessor(DESCRIPTION)
        @StringLength(StringLength.UNLIMITED)
        String getDescription();

        @Mutator(DESCRIPTION)
        void setDescription(String description);

        /**
         * A plain per-row flag. The schema places no limit on how many of an operation's labels
         * carry it.
         */
        @Accessor(IS_DEFAULT)
        boolean isDefault();

        @Mutator(IS_DEFAULT)
        void setDefault(boolean isDefault);
    }

    /**
     * Root of the operation tree. Labels, the activation configuration and the target all point at
     * it through their PARENT_OPERATION columns.
     */
    @Table("Operation")
    public static interface OperationAO extends Entity {
        public static final String POSITION = "POS";
        public static final String NAME = "NAME";
        public static final String WEIGHT = "WEIGHT";

        public static final String DISPLAY_OPERATION = "DISPLAY_OPERATION";
        public static final String DISPLAY_BUTTON = "DISPLAY_BUTTON";


        @NotNull
        @Accessor(POSITION)
        int getPosition();

        @Mutator(POSITION)
        void setPosition(int position);

        @NotNull
        @Accessor(NAME)
        String getName();

        @Mutator(NAME)
        void setName(String name);

        /**
         * Not declared not null, and read as a primitive int.
         */
        @Accessor(WEIGHT)
        int getWeight();

        @Mutator(WEIGHT)
        void setWeight(int weight);

        @OneToMany
        LabelDefinitionAO[] getLabelDefinitions();

        /**
         * OneToOne returns the single ActivationConfigurationAO whose PARENT_OPERATION holds this
         * operation's id, or null when there is none.
         */
        @OneToOne
        public ActivationConfigurationAO getActivationConfiguration();

        @Mutator(DISPLAY_OPERATION)
        void setDisplayInIssueOperation(boolean active);

        @Accessor(DISPLAY_OPERATION)
        boolean isDisplayInIssueOperation();

        @Mutator(DISPLAY_BUTTON)
        void setDisplayInIssueWebPanelButton(boolean active);

        @Accessor(DISPLAY_BUTTON)
        boolean isDisplayInIssueWebPanelButton();

        /**
         * Resolved the same way across the polymorphic OperationTargetAO. The result is a
         * JiraTargetAO or a ConfluenceTargetAO, depending on which table holds the matching row.
         */
        @OneToOne
        OperationTargetAO getOperationTarget();

    }

    /**
     * A standalone settings row with no references. Each limit is an Integer, so its column can
     * stay null when unset, and no defaults are declared.
     */
    @Table("OperationConfig")
    public static interface OperationsConfigurationAO extends Entity {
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
}
