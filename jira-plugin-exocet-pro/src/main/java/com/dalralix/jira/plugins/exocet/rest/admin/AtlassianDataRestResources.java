/*
 * Assembles the reference data for the admin REST layer into one AtlassianDataRestModel. It covers
 * local Jira projects, issue types, fields, groups, roles, users and locales, the same kinds of
 * lists fetched from each linked remote Jira, Confluence data panel columns, and the list of
 * target instances. getAll is the entry point and calls each private builder in turn. Most
 * builders turn host objects into AtlassianEntity id/label pairs and sort them in place through
 * sortAtlassianEntities. Labels come from the current user's I18nHelper, so the same data is
 * labelled in each caller's language. A separate public method, getConfluenceOperationsDetails,
 * resolves space names and page titles for operations that target a Confluence instance.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.impl.MultiGroupCFType;
import com.atlassian.jira.issue.customfields.impl.MultiUserCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumnType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.ApplicationLinkEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.ApplicationLinkType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianDataRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityByNameComparator;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.ConfluenceDataRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.ConfluenceOperationsDetailsRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder.AtlassianEntityBuilderFactory;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraDataRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraFieldEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraIssueTypeEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraProjectEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.view.ConfluenceDataPanelColumnLabelMapper;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.view.JiraPermissionsLabelMapper;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ConfluenceTargetRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
import com.dalralix.jira.plugins.exocet.service.mapping.source.SourceFieldFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldInformation;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetLinkFormService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Every field is final and set once in the constructor, so calls share no per-request state inside
 * this class; all data is read fresh from the injected services on each call.
 */
@Component
public class AtlassianDataRestResources {


    private final ProjectManager projectManager;

    private final IssueTypeManager issueTypeManager;

    private final CustomFieldManager customFieldManager;

    private final JiraAuthenticationContext jiraAuthenticationContext;

    private final LocaleManager localeManager;

    private final FieldManager fieldManager;

    private final GroupManager groupManager;

    private final ProjectRoleManager projectRoleManager;

    private final UserManager userManager;

    private final ExocetFieldService exocetFieldService;

    private final TargetFieldFactory targetFieldFactory;

    private final SourceFieldFactory sourceFieldFactory;

    private final RemoteConfluenceService remoteConfluenceService;

    private final RemoteJiraService remoteJiraService;

    private final ExocetLinkFormService exocetLinkFormService;

    private final ApplicationProperties applicationProperties;

    /**
     * Shared comparator that sortAtlassianEntities applies to every list it sorts; one instance
     * serves all calls.
     */
    private final static Comparator<AtlassianEntity> SORTER_BY_NAME = new AtlassianEntityByNameComparator();

    /**
     * Id given to the local Jira entry that getTargetInstances appends after the application link
     * entries.
     */
    private final static String LOCAL_JIRA_INSTANCE_ID = "";

    @Autowired
    public AtlassianDataRestResources(final @ComponentImport ProjectManager projectManager,
                                   final @ComponentImport IssueTypeManager issueTypeManager,
                                   final @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                   final @ComponentImport CustomFieldManager customFieldManager,
                                   final @ComponentImport LocaleManager localeManager,
                                   final @ComponentImport FieldManager fieldManager,
                                   final @ComponentImport GroupManager groupManager,
                                   final @ComponentImport ProjectRoleManager projectRoleManager,
                                   final @ComponentImport UserManager userManager,
                                   final ExocetFieldService exocetFieldService,
                                   final TargetFieldFactory targetFieldFactory,
                                   final SourceFieldFactory sourceFieldFactory,
                                   final RemoteConfluenceService remoteConfluenceService,
                                   final RemoteJiraService remoteJiraService,
                                   final ExocetLinkFormService exocetLinkFormService,
                                   final ApplicationProperties applicationProperties) {

        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.targetFieldFactory = targetFieldFactory;
        this.sourceFieldFactory = sourceFieldFactory;
        this.remoteConfluenceService = remoteConfluenceService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.customFieldManager = customFieldManager;
        this.localeManager = localeManager;
        this.fieldManager = fieldManager;
        this.groupManager = groupManager;
        this.projectRoleManager = projectRoleManager;
        this.userManager = userManager;
        this.exocetFieldService = exocetFieldService;
        this.remoteJiraService = remoteJiraService;
        this.exocetLinkFormService = exocetLinkFormService;
        this.applicationProperties = applicationProperties;


    }

    /**
     * Resolves the key through the I18nHelper of the current authentication context, so every
     * label built below follows the requesting user's language.
     */
    private String getText(final String aKey) {
        return this.jiraAuthenticationContext.getI18nHelper().getText(aKey);
    }

    /**
     * Builds the whole payload on each call, with no caching, so every call re-queries the local
     * managers and every remote instance. Each remote Jira link is queried once for projects, once
     * for issue types and once for fields. A remote instance that throws ExocetException
     * contributes empty lists instead of failing the request, because each builder catches that
     * exception per link; other exceptions propagate out of this method.
     */
    public AtlassianDataRestModel getAll() {

        final AtlassianDataRestModel atlassianDataRestModel = new AtlassianDataRestModel();
        final JiraDataRestModel jiraDataRestModel = new JiraDataRestModel();



        /**** Jira Data ****/
        jiraDataRestModel.setProjects(this.getAllProjects());

        // Keyed by application link id, one entry per remote Jira link; see getRemoteProjects.
        jiraDataRestModel.setRemoteProjects(this.getRemoteProjects());
        jiraDataRestModel.setIssuetypes(this.getAllIssueTypes());
        jiraDataRestModel.setRemoteIssuesTypes(this.getRemoteIssuesTypes());
        jiraDataRestModel.setInwardOutwardLinks(this.exocetLinkFormService.getLinkTypesIncludeHasEpicLink());
        jiraDataRestModel.setInwardOutwardIncludeSubtaskLinks(this.exocetLinkFormService.getLinksIncludeSubtask());
        jiraDataRestModel.setInwardOutwardIncludeSubtaskAndEpicLinks(this.exocetLinkFormService.getLinkTypesIncludeSubtaskAndEpic());
        // Assignee, reporter and the user-picker custom fields, merged into one sorted list.
        jiraDataRestModel.setWatchers(this.getWatchersSuggestions());
        jiraDataRestModel.setLocales(this.getLocales());
        jiraDataRestModel.setUserCustomFields(this.getUserCustomfields());
        jiraDataRestModel.setSourceFields(this.getSourceFields());
        jiraDataRestModel.setTargetFields(this.getTargetFields());
        jiraDataRestModel.setIssueFields(this.getIssueFields());
        jiraDataRestModel.setRemoteIssueFields(this.getRemoteIssueFields());
        jiraDataRestModel.setPermissions(this.getPermissions());
        jiraDataRestModel.setGroups(this.getAllGroups());
        jiraDataRestModel.setProjectRoles(this.getAllProjectRoles());
        jiraDataRestModel.setGroupCustomFields(this.getGroupCustomfields());
        jiraDataRestModel.setUsers(this.getAllUsers());
        jiraDataRestModel.setScoringFields(this.getScoringCustomfields());
        // Locale of the requesting user, formatted the same way as the entries of getLocales.
        jiraDataRestModel.setUserLocale(this.getUserLocale());

        /**** Confluence Data ****/
        final ConfluenceDataRestModel confluenceDataRestModel = new ConfluenceDataRestModel();
        // Confluence data only carries the data panel column choices; spaces and pages are
        // resolved separately in getConfluenceOperationsDetails.
        confluenceDataRestModel.setDataPanelColumns(this.getConfluenceDataPanelColumns());


        atlassianDataRestModel.setJiraData(jiraDataRestModel);
        atlassianDataRestModel.setConfluenceData(confluenceDataRestModel);

        // Target instances sit at the top level of the model, beside the Jira and Confluence
        // blocks rather than inside either.
        atlassianDataRestModel.setTargetInstances(this.getTargetInstances());

        return atlassianDataRestModel;

    }

    /**
     * One entity per ConfluenceDataPanelColumnType value: the id comes from the type, and the
     * label is the translation of the key the mapper gives for that id. This list is not sorted,
     * so it keeps the order returned by getAllValues.
     */
    private List<AtlassianEntity> getConfluenceDataPanelColumns() {

        final List<AtlassianEntity> dataPanelColumns = Lists.newArrayList();

        ConfluenceDataPanelColumnType.getAllValues().forEach(columnType -> {
            dataPanelColumns.add(AtlassianEntityBuilderFactory.newAtlassianEntityBuilder()
                    .withId(columnType.getId())
                    .withLabel(getText(ConfluenceDataPanelColumnLabelMapper.getI18nKeyLabel(columnType.getId()))).build());
        });

        return dataPanelColumns;

    }


    /**
     * The id is each permission type's name(), and the same name selects the i18n key for its
     * label. Unlike the panel columns, this list is sorted.
     */
    private List<AtlassianEntity> getPermissions() {

        List<AtlassianEntity> permissions = Lists.newArrayList();
        ActivationPermissionType.getAllValues().forEach(permissionType -> permissions.add(
                AtlassianEntityBuilderFactory.newAtlassianEntityBuilder()
                        .withId(permissionType.name())
                        .withLabel(getText(JiraPermissionsLabelMapper.getI18nKeyLabel(permissionType.name()))).build())
        );
        sortAtlassianEntities(permissions);
        return permissions;
    }

    /**
     * The result holds the sorted Confluence links, then the sorted remote Jira links, then the
     * local Jira entry. The combined list is not sorted again, so the local instance always comes
     * last.
     */
    private List<AtlassianEntity> getTargetInstances() {
        List<AtlassianEntity> result = toApplicationLinkEntity(remoteConfluenceService.getRemoteConfluenceLinks(), ApplicationLinkType.CONFLUENCE);


        // addAll works because toApplicationLinkEntity returns a newly created mutable list.
        result.addAll(toApplicationLinkEntity(remoteJiraService.getRemoteJiraLinks(), ApplicationLinkType.JIRA));

        // The local instance takes its name from the jira.title application property. Its last
        // flag is false, where every linked instance gets true.
        result.add(new ApplicationLinkEntity(LOCAL_JIRA_INSTANCE_ID, applicationProperties.getString("jira.title"), ApplicationLinkType.JIRA, false));

        return result;
    }

    /**
     * Used for both Confluence and Jira links, whatever the parameter name; the given type is
     * stamped on every entity. getId().get() yields the link id as a string, which becomes the
     * entity id.
     */
    private List<AtlassianEntity> toApplicationLinkEntity(List<ApplicationLink> remoteConfluenceLinks, ApplicationLinkType applicationLinkType) {
        List<AtlassianEntity> result = Lists.newArrayList();
        for (ApplicationLink applicationLink : remoteConfluenceLinks) {
            result.add(new ApplicationLinkEntity(applicationLink.getId().get(), applicationLink.getName(), applicationLinkType, true));
        }
        return sortAtlassianEntities(result);
    }

    /**
     * If the service returns null or an empty list, a fresh empty list is returned unsorted. Both
     * paths return a mutable list.
     */
    private List<AtlassianEntity> getScoringCustomfields() {

        final List<AtlassianEntity> scoringRESTFields = new ArrayList<>();

        final List<CustomField> scoringFields = this.exocetFieldService.getScoringCustomfields();
        if(scoringFields != null && scoringFields.isEmpty() == false) {
            for(final CustomField scoringField : scoringFields) {
                scoringRESTFields.add(new AtlassianEntity(scoringField.getId(), scoringField.getFieldName()));
            }
            return this.sortAtlassianEntities(scoringRESTFields);
        }
        return scoringRESTFields;

    }

    /**
     * The group name serves as both id and label. Null or empty input returns
     * Collections.emptyList(), which is immutable, so callers must not add to the result.
     */
    private List<AtlassianEntity> getAllGroups() {

        final Collection<Group> allGroups = this.groupManager.getAllGroups();
        if (allGroups != null && allGroups.isEmpty() == false) {
            final List<AtlassianEntity> groups = new ArrayList<>();
            for (final Group group : allGroups) {
                groups.add(new AtlassianEntity(group.getName(), group.getName()));
            }
            return this.sortAtlassianEntities(groups);
        }
        return Collections.emptyList();

    }

    /**
     * The numeric role id becomes a string, for example 10002 becomes "10002", so all entity ids
     * share the String type.
     */
    private List<AtlassianEntity> getAllProjectRoles() {
        final Collection<ProjectRole> allRoles = this.projectRoleManager.getProjectRoles();
        if (allRoles != null && allRoles.isEmpty() == false) {
            final List<AtlassianEntity> roles = new ArrayList<>();
            for (final ProjectRole role : allRoles) {
                roles.add(new AtlassianEntity(String.valueOf(role.getId()), role.getName()));
            }
            return this.sortAtlassianEntities(roles);
        }
        return Collections.emptyList();
    }

    /**
     * The id is the user name and the label is the display name. Every application user is loaded,
     * so the size of this list grows with the user base.
     */
    private List<AtlassianEntity> getAllUsers() {
        final Collection<ApplicationUser> allUsers = this.userManager.getAllApplicationUsers();
        if (allUsers != null && allUsers.isEmpty() == false) {
            final List<AtlassianEntity> users = new ArrayList<>();
            for (final ApplicationUser user : allUsers) {
                users.add(new AtlassianEntity(user.getName(), user.getDisplayName()));
            }
            return this.sortAtlassianEntities(users);
        }
        return Collections.emptyList();
    }

    /**
     * Maps each remote Jira link id to that instance's projects. Null projects and projects with a
     * null id are dropped before the id is turned into a string. An ExocetException from one
     * instance maps that instance to an empty list. Collectors.toMap throws IllegalStateException
     * if two links share an id. These lists are not sorted.
     */
    private Map<String, List<AtlassianEntity>> getRemoteProjects() {
        return remoteJiraService.getRemoteJiraLinks().stream().collect(Collectors.toMap(link -> link.getId().get(), link -> {
            try {
                return remoteJiraService.getAllProjects(link.getId().get()).stream().
                        filter(project -> project!= null && project.getId() != null).
                        map(project -> new AtlassianEntity(project.getId().toString(), project.getName())).
                        collect(Collectors.toList());
            } catch (ExocetException e) {
                return Collections.emptyList();
            }
        }));
    }

    /**
     * Same per-link pattern as getRemoteProjects, reading the id and name fields of each remote
     * issue type. Failures map to an empty list, and this method filters no nulls.
     */
    private Map<String, List<AtlassianEntity>> getRemoteIssuesTypes() {
        return remoteJiraService.getRemoteJiraLinks().stream().collect(Collectors.toMap(link -> link.getId().get(), link -> {
            try {
                return remoteJiraService.getAllIssueTypes(link.getId().get()).stream().
                        map(issueType -> new AtlassianEntity(issueType.id, issueType.name)).
                        collect(Collectors.toList());
            } catch (ExocetException e) {
                return Collections.emptyList();
            }
        }));
    }

    /**
     * Same per-link pattern, using the id() and name() accessors of each field the remote instance
     * reports.
     */
    private Map<String, List<AtlassianEntity>> getRemoteIssueFields() {
        return remoteJiraService.getRemoteJiraLinks().stream().collect(Collectors.toMap(link -> link.getId().get(), link -> {
            try {
                return remoteJiraService.getAllInstanceFields(link.getId().get()).stream().
                        map(fields -> new AtlassianEntity(fields.id(), fields.name())).
                        collect(Collectors.toList());
            } catch (ExocetException e) {
                return Collections.emptyList();
            }
        }));
    }

    /**
     * Each JiraProjectEntity also carries its project's issue type ids from
     * getIssueTypeIdsForProject. The entity id is the numeric project id as a string.
     */
    private List<AtlassianEntity> getAllProjects() {
        final List<Project> projectList = this.projectManager.getProjectObjects();
        if (projectList != null && projectList.isEmpty() == false) {
            final List<AtlassianEntity> projects = new ArrayList<>();
            for (final Project project : projectList) {
                projects.add(new JiraProjectEntity(String.valueOf(project.getId()), project.getName(), this.getIssueTypeIdsForProject(project)));
            }
            return this.sortAtlassianEntities(projects);
        }
        return Collections.emptyList();
    }

    /**
     * Ids keep the order the project supplies and are not sorted. A null or empty collection gives
     * an immutable empty list.
     */
    private List<String> getIssueTypeIdsForProject(final Project project) {

        final Collection<IssueType> issueTypes = project.getIssueTypes();

        if (issueTypes != null && issueTypes.isEmpty() == false) {
            final List<String> issuetypeIds = new ArrayList<>();
            for (final IssueType issueType : issueTypes) {
                issuetypeIds.add(issueType.getId());
            }
            return issuetypeIds;
        }
        return Collections.emptyList();
    }

    /**
     * Each entry keeps the issue type's subtask flag, so subtask and standard types share one
     * sorted list.
     */
    private List<AtlassianEntity> getAllIssueTypes() {
        final Collection<IssueType> issueTypeList = this.issueTypeManager.getIssueTypes();
        if (issueTypeList == null || issueTypeList.isEmpty()) {
            return Collections.emptyList();
        }
        final List<AtlassianEntity> issuetypes = new ArrayList<>();
        for (final IssueType issueType : issueTypeList) {
            issuetypes.add(new JiraIssueTypeEntity(issueType.getId(), issueType.getName(), issueType.isSubTask()));
        }
        return this.sortAtlassianEntities(issuetypes);

    }

    /**
     * getUserCustomfields builds a new list on every call, so adding assignee and reporter here
     * leaves the separately set user custom field list unchanged. The two built-in entries use
     * fixed ids with translated labels and are sorted together with the custom fields.
     */
    private List<AtlassianEntity> getWatchersSuggestions() {

        final List<AtlassianEntity> watchers = this.getUserCustomfields();

        watchers.add(new AtlassianEntity("assignee", getText("assignee")));
        watchers.add(new AtlassianEntity("reporter", getText("reporter")));

        return this.sortAtlassianEntities(watchers);
    }

    /**
     * Each installed locale becomes a value/display pair built by the two helpers below. Null or
     * empty input gives an immutable empty list.
     */
    private List<AtlassianEntity> getLocales() {

        final Set<Locale> locales = this.localeManager.getInstalledLocales();

        if (locales != null && locales.isEmpty() == false) {

            final List<AtlassianEntity> localesList = new ArrayList<>();
            for (final Locale locale : locales) {
                final String localeValue = this.getExocetLocaleValue(locale);
                final String localeDisplay = this.getExocetLocaleDisplay(locale);
                localesList.add(new AtlassianEntity(localeValue, localeDisplay));
            }
            return this.sortAtlassianEntities(localesList);
        }
        return Collections.emptyList();
    }

    /**
     * Joins language and country with an underscore: Locale.FRANCE gives "fr_FR", and a locale
     * with no country, such as Locale.ENGLISH, gives "en_".
     */
    private String getExocetLocaleValue(final Locale locale) {
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Display names use the JVM default display locale, not the user's. For example, Locale.FRANCE
     * on an English default gives "French (France)", and a locale with no country gives "English
     * ()".
     */
    private String getExocetLocaleDisplay(final Locale locale) {
        return locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")";
    }

    /**
     * Reads the locale from the current user's I18nHelper, so the value has the same form as the
     * entries of getLocales.
     */
    private AtlassianEntity getUserLocale() {
        final Locale userLocale = this.jiraAuthenticationContext.getI18nHelper().getLocale();
        return new AtlassianEntity(this.getExocetLocaleValue(userLocale), this.getExocetLocaleDisplay(userLocale));
    }

    /**
     * Keeps custom fields whose type is a UserCFType or MultiUserCFType; instanceof also matches
     * subclasses. Always returns a new mutable list, sorted, which getWatchersSuggestions relies
     * on when it adds entries.
     */
    private List<AtlassianEntity> getUserCustomfields() {
        final List<AtlassianEntity> userCfs = new ArrayList<>();
        final List<CustomField> customFields = this.customFieldManager.getCustomFieldObjects();
        if (customFields != null && customFields.isEmpty() == false) {
            for (final CustomField customField : customFields) {
                if (customField.getCustomFieldType() instanceof UserCFType ||
                        customField.getCustomFieldType() instanceof MultiUserCFType) {
                    userCfs.add(new AtlassianEntity(customField.getId(), customField.getFieldName()));
                }
            }
        }
        return this.sortAtlassianEntities(userCfs);
    }

    /**
     * Keeps custom fields whose type is a MultiGroupCFType or any subclass of it. Returns a new
     * mutable sorted list, empty if no field matches.
     */
    private List<AtlassianEntity> getGroupCustomfields() {
        final List<AtlassianEntity> groupCfs = new ArrayList<>();
        final List<CustomField> customFields = this.customFieldManager.getCustomFieldObjects();
        if (customFields != null && customFields.isEmpty() == false) {
            for (final CustomField customField : customFields) {
                if (customField.getCustomFieldType() instanceof MultiGroupCFType) {
                    groupCfs.add(new AtlassianEntity(customField.getId(), customField.getFieldName()));
                }
            }
        }
        return this.sortAtlassianEntities(groupCfs);
    }


    /**
     * Combines the navigable Jira fields with the extra entries from getOtherFieldsList, leaving
     * out custom fields whose type key is on the service's unsupported list. Each entity records
     * whether the field is custom and whether NumericField treats it as numeric. The fourth
     * constructor flag is false here and true only for the exocet.linktype entry.
     */
    private List<AtlassianEntity> getFields() {
        final List<AtlassianEntity> fieldsList = new ArrayList<>();
        List<String> notSupportedFieldKeys = exocetFieldService.getExocetNotSupportedCustomFieldKeys();
        Set<NavigableField> fields = fieldManager.getNavigableFields();
        if(fields != null && fields.isEmpty() == false) {
            for(final NavigableField field : fields) {
                if(isFieldSupported(field, notSupportedFieldKeys)) {
                    fieldsList.add(new JiraFieldEntity(field.getId(), field.getName(), fieldManager.isCustomField(field),false, isNumeric(field.getId())));
                }
            }
        }
        // The extra entries are added after filtering, so they never pass through
        // isFieldSupported.
        final List<AtlassianEntity> othersFieldsList = getOtherFieldsList();
        fieldsList.addAll(othersFieldsList);
        return sortAtlassianEntities(fieldsList);
    }

    /**
     * Delegates the check to NumericField, passing the field manager with the field id.
     */
    private boolean isNumeric(String fieldId) {
        return NumericField.isNumericField(fieldId,fieldManager);
    }

    /**
     * Non-custom fields always pass. A custom field is dropped when its type key, not its field
     * id, appears in notSupportedKeys.
     */
    private boolean isFieldSupported(final NavigableField field, final List<String> notSupportedKeys) {
        if(field instanceof CustomField == false) {
            return true;
        }
        return notSupportedKeys.contains(((CustomField)field).getCustomFieldType().getKey()) == false;
    }


    /**
     * Returns the list built by getFields, including the exocet.linktype entry, in sorted order.
     */
    private List<AtlassianEntity> getIssueFields() {
        final List<AtlassianEntity> issueRESTfields = this.getFields();
        return this.sortAtlassianEntities(issueRESTfields);
    }

    /**
     * Lists the local Jira target fields from the factory as id/name pairs. Null or empty input
     * returns the same empty mutable list, unsorted.
     */
    private List<AtlassianEntity> getTargetFields() {
        final List<AtlassianEntity> targetRESTFields = Lists.newArrayList();
        final Collection<TargetFieldInformation> targetFields = this.targetFieldFactory.getLocalJiraTargetFieldInformation();
        if(targetFields != null && targetFields.isEmpty() == false) {
            for(final TargetFieldInformation targetField : targetFields) {
                targetRESTFields.add(new AtlassianEntity(targetField.getId(), targetField.getName()));
            }
            return this.sortAtlassianEntities(targetRESTFields);
        }
        return targetRESTFields;
    }

    /**
     * An empty collection returns the fresh empty list early; otherwise the id/name pairs are
     * sorted.
     */
    private List<AtlassianEntity> getSourceFields() {
        final List<AtlassianEntity> sourceRESTFields = Lists.newArrayList();
        final Collection<? extends ExocetSourceField> sourceFields = this.sourceFieldFactory.getAvailableSourceFields();
        if(sourceFields.isEmpty() == true) {
            return sourceRESTFields;
        }

        for(final ExocetSourceField<?> sourceField : sourceFields) {
            sourceRESTFields.add(new AtlassianEntity(sourceField.getId(), sourceField.getName()));
        }

        return this.sortAtlassianEntities(sourceRESTFields);
    }


    /**
     * Sorts the given list in place and returns that same list for chaining, so the list must be
     * mutable; callers here pass only lists they created themselves.
     */
    @SuppressWarnings("unchecked")
    private List<AtlassianEntity> sortAtlassianEntities(final List<AtlassianEntity> jiraEntities) {
        Collections.sort(jiraEntities, SORTER_BY_NAME);
        return jiraEntities;
    }

    /**
     * Holds the extra exocet.linktype field entry, labelled from i18n and marked as not custom and
     * not numeric.
     */
    private List<AtlassianEntity> getOtherFieldsList() {
        List<AtlassianEntity> otherFieldsList = Lists.newArrayList();
        otherFieldsList.add(new JiraFieldEntity("exocet.linktype", getText("exocet.admin.datapanels.edit.content.selectlist.linktype.label"), false,true,false));
        return otherFieldsList;
    }


    /**
     * Operations whose Confluence target has no instance id are left out of the result entirely;
     * each operation must have a non-null Confluence target and id. Each remaining operation
     * yields one details model, with space name and page title filled only when found.
     */
    public List<ConfluenceOperationsDetailsRestModel> getConfluenceOperationsDetails(final Collection<OperationRestModel> confluenceTargets) {
        return confluenceTargets.stream().
                filter(operation -> operation.getConfluenceTarget().getInstanceId() != null).
                map(operation -> {
                    ConfluenceOperationsDetailsRestModel operationDetails = new ConfluenceOperationsDetailsRestModel();
                    ConfluenceTargetRestModel confluenceTarget = operation.getConfluenceTarget();
                    operationDetails.setOperationId(operation.getId().toString());
                    // The space and page lookups are independent. Either one can be skipped,
                    // return nothing or throw ExocetException and leave its field unset, while the
                    // other still fills its own field.
                    if (confluenceTarget.getParentPageSelection() != null &&
                            confluenceTarget.getParentPageSelection().getSpaceKey() != null) {
                        try {
                            // The lookup is made against the operation's own Confluence instance,
                            // using the space key of the parent page selection.
                            Option<ConfluenceSpace> confluenceSpace = remoteConfluenceService.getSpaceByKey(
                                    confluenceTarget.getParentPageSelection().getSpaceKey(),
                                    confluenceTarget.getInstanceId());
                            if (!confluenceSpace.isEmpty()) {
                                operationDetails.setSpaceName(confluenceSpace.get().getName());
                            }
                        } catch (ExocetException e) {
                        }
                    }
                    if (confluenceTarget.getParentPageSelection() != null &&
                            confluenceTarget.getParentPageSelection().getParentPageId() != null) {
                        try {
                            // The parent page id is turned into a string for the lookup. The page
                            // title is set only when the Option is non-empty.
                            Option<ConfluenceContent> confluenceContent = remoteConfluenceService.getPageById(
                                    confluenceTarget.getParentPageSelection().getParentPageId().toString(),
                                    confluenceTarget.getInstanceId());
                            if (!confluenceContent.isEmpty()) {
                                operationDetails.setPageTitle(confluenceContent.get().getTitle());
                            }
                        } catch (ExocetException e) {
                        }

                    }
                    return operationDetails;
                }).collect(Collectors.toList());
    }
}
