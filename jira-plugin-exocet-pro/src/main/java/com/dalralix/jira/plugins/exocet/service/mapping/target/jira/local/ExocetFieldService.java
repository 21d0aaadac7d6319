/*
 * Turns Jira fields into the plugin's source and target field objects and answers field, option,
 * security-level and rendering questions about them. Fields come in sets from the field manager or
 * from a create-screen renderer, each Jira Field is passed through the ExocetFieldFactory, and
 * filterByClass then keeps only the target or the source kind. The "not visible" lists are set
 * differences: all convertible or mapped fields minus those the create screen shows. The
 * constructor builds the factory and hands it this service, so the utility methods here are open
 * to it. The only mutable state is the cached major-version flag; option lookups work within the
 * field configuration relevant to a context issue, and security-level lookups work within the
 * project's scheme.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.datetime.DateTimeFormatterFactory;
import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.renderer.JiraRendererPlugin;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderTab;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderer;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.DateFieldFormat;
import com.atlassian.jira.util.Predicate;
import com.atlassian.jira.web.action.admin.translation.TranslationManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.ExocetDeprecatedNFeedCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.ExocetStandardNFeedCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetFieldService implements ExocetFieldUtilities {

    /**
     * Custom field type key matched, ignoring case, by getScoringCustomfields against each custom
     * field's type key.
     */
    private static final String SCRIPTED_CUSTOMFIELDS_KEY = "com.onresolve.jira.groovy.groovyrunner:scripted-field";
    private final FieldScreenRendererFactory fieldScreenRendererFactory;
    private final FieldManager fieldManager;
    private final FieldLayoutManager fieldLayoutManager;
    private final RendererManager rendererManager;
    private final CustomFieldManager customFieldManager;
    /**
     * The only converter from Jira fields to plugin fields in this class; created in the
     * constructor rather than injected, because it needs this service as an argument.
     */
    private final ExocetFieldFactory exocetFieldFactory;
    private final DateFieldFormat dateFieldFormat;
    private final DateTimeFormatterFactory dateTimeFormatterFactory;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final IssueFactory issueFactory;
    private final ProjectManager projectManager;
    private final TranslationManager translationManager;
    private final LocaleManager localeManager;
    private final OptionsManager optionsManager;
    private final ApplicationProperties applicationProperties;
    private final LogConsumerService logConsumerService;
    private final ServiceDeskAccessService serviceDeskAccessService;
    private final NFeedAccessorService nFeedAccessorService;

    /**
     * Cached answer of isJira7OrHigher; it is meaningful only once the companion flag below is
     * true.
     */
    private boolean isJira7OrHigher;
    /**
     * Set only after a version string has been parsed, so a parse that throws leaves it false and
     * the next call parses again.
     */
    private boolean isJira7OrHigherCalculated;


    /**
     * Jira components come in through ComponentImport; the SAL application properties are picked
     * by their bean name, while the three plugin services are wired without it.
     */
    @Autowired
    public ExocetFieldService(@ComponentImport FieldScreenRendererFactory fieldScreenRendererFactory,
                              @ComponentImport FieldManager fieldManager,
                              @ComponentImport FieldLayoutManager fieldLayoutManager,
                              @ComponentImport RendererManager rendererManager,
                              @ComponentImport CustomFieldManager customFieldManager,
                              @ComponentImport DateFieldFormat dateFieldFormat,
                              @ComponentImport DateTimeFormatterFactory dateTimeFormatterFactory,
                              @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager,
                              @ComponentImport IssueSecuritySchemeManager issueSecuritySchemeManager,
                              @ComponentImport IssueFactory issueFactory, @ComponentImport ProjectManager projectManager,
                              @ComponentImport TranslationManager translationManager,
                              @ComponentImport LocaleManager localeManager,
                              @ComponentImport OptionsManager optionsManager,
                              NFeedAccessorService nFeedAccessorService,
                              @ComponentImport(value = "salApplicationProperties") ApplicationProperties applicationProperties,
                              LogConsumerService logConsumerService,
                              ServiceDeskAccessService serviceDeskAccessService) {
        this.fieldManager = fieldManager;
        this.fieldLayoutManager = fieldLayoutManager;
        this.rendererManager = rendererManager;
        this.customFieldManager = customFieldManager;
        this.dateFieldFormat = dateFieldFormat;
        this.dateTimeFormatterFactory = dateTimeFormatterFactory;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.issueFactory = issueFactory;
        this.projectManager = projectManager;
        this.translationManager = translationManager;
        this.localeManager = localeManager;
        this.optionsManager = optionsManager;
        this.fieldScreenRendererFactory = fieldScreenRendererFactory;
        this.applicationProperties = applicationProperties;
        this.logConsumerService = logConsumerService;
        this.serviceDeskAccessService = serviceDeskAccessService;
        this.nFeedAccessorService = nFeedAccessorService;
        // The factory is built last and receives this service, so every other field is already
        // assigned when the service is handed over.
        this.exocetFieldFactory = new ExocetFieldFactory(this, fieldManager, logConsumerService);
    }

    /**
     * Delegates straight to the field manager, so an unknown id gives whatever the manager returns
     * for it.
     */
    @Override
    public Field getField(String fieldId) {
        return fieldManager.getField(fieldId);
    }

    /**
     * Looks the project up by its numeric id through the project manager.
     */
    @Override
    public Project getProjectById(Long id) {
        return projectManager.getProjectObj(id);
    }

    /**
     * Starts from all searchable fields and drops resolution, so resolution is never offered as a
     * field to clone.
     */
    public Collection<? extends ExocetTargetField> getAllTargetFieldsForCloning() {
        Set<? extends Field> allFields = fieldManager.getAllSearchableFields();
        allFields.remove(fieldManager.getField("resolution"));
        return getTargetFields(allFields);
    }

    /**
     * These are the clonable target fields that the create screen of the target issue does not
     * show. removeAll matches by equals, so both collections come from the same field factory.
     */
    public Collection<? extends ExocetTargetField> getNotVisibleTargetFieldsForCloning(ApplicationUser user, final Issue targetIssue) {
        // This list is an ArrayList built by filterByClass, so the removeAll below can change it
        // in place.
        Collection<? extends ExocetTargetField> allFields = getAllTargetFieldsForCloning();

        Collection<? extends ExocetTargetField> allVisibleFields = getVisibleTargetFieldsForCloning(user, targetIssue);

        allFields.removeAll(allVisibleFields);

        return allFields;
    }

    /**
     * Uses the create screen of the target issue and keeps only items shown for that issue.
     */
    public Collection<? extends ExocetTargetField> getVisibleTargetFieldsForCloning(ApplicationUser user, final Issue targetIssue) {
        // The renderer is built for the create operation of the target issue, with no filter on
        // fields.
        FieldScreenRenderer fieldScreenRenderer = getRendererForTargetFields(user, targetIssue);

        return getAllTargetFields(
              fieldScreenRenderer,
              targetIssue,
              new Predicate<FieldScreenRenderLayoutItem>(){
            @Override
            public boolean evaluate(FieldScreenRenderLayoutItem fieldScreenRenderLayoutItem) {
                return fieldScreenRenderLayoutItem.isShow(targetIssue);
            }
        });
    }

    /**
     * The renderer is limited to the mapped field ids, so an unmapped field is never returned even
     * when it is on the screen.
     */
    public Collection<? extends ExocetTargetField> getVisibleMappedTargetFields(ApplicationUser user, final Issue targetIssue,
                                                                                final Set<String> targetFieldIds) {
        // The renderer's field predicate already limits the screen items to ids in targetFieldIds,
        // and the item predicate then keeps only those shown for the issue.
        FieldScreenRenderer fieldScreenRenderer = getRendererForMappedTargetFields(user, targetFieldIds, targetIssue);

        return getAllTargetFields(
              fieldScreenRenderer,
              targetIssue,
              new Predicate<FieldScreenRenderLayoutItem>(){
            @Override
            public boolean evaluate(FieldScreenRenderLayoutItem fieldScreenRenderLayoutItem) {
                return fieldScreenRenderLayoutItem.isShow(targetIssue);
            }
        });
    }

    /**
     * These are mapped fields that resolve to target fields but are hidden on the target's create
     * screen.
     */
    public Collection<? extends ExocetTargetField> getNotVisibleMappedTargetFields(ApplicationUser user, final Issue targetIssue,
                                                                                   Set<String> targetFieldIds) {

        // Every mapped id the field manager knows and the factory can turn into a target field,
        // whether or not it is on the screen.
        Collection<? extends ExocetTargetField> writableMappedTargetFields = getWritableMappedTargetFields(targetFieldIds);

        Collection<? extends ExocetTargetField> visibleMappedTargetFields = getVisibleMappedTargetFields(user, targetIssue, targetFieldIds);

        // Works because both lists come from getTargetFields and are fresh ArrayLists; fields on
        // the screen but outside the mapping never appear in the first list, so nothing extra is
        // removed.
        writableMappedTargetFields.removeAll(visibleMappedTargetFields);

        return writableMappedTargetFields;
    }

    /**
     * Ids with no matching field are dropped silently, as are fields that are not target fields.
     */
    public Collection<? extends ExocetTargetField> getWritableMappedTargetFields(Set<String> targetFieldIds) {
        return getTargetFields(getAllMappedTargetFields(targetFieldIds));
    }

    /**
     * Reports true at the first required field without a value, so only that field is logged
     * before the issue's values are dumped. The screen's required items come from the issue type
     * passed in, while the values are read from the issue itself. With no required items it
     * returns false.
     */
    public boolean hasEmptyRequiredFields(Issue issue, IssueType issueType) {
        // The renderer must be built on an issue of the requested type, because the required items
        // of the edit screen follow the issue type's layout and not the stored issue's type.
        Issue requestIssue = eventuallyCreateIssueWithCorrectIssueType(issue, issueType);
        final FieldScreenRenderer fieldScreenRenderer = fieldScreenRendererFactory.getFieldScreenRenderer(requestIssue,
              IssueOperations.EDIT_ISSUE_OPERATION);
        // Only items marked required on that edit screen are checked; a field required elsewhere
        // but absent from the screen is not seen.
        Collection<FieldScreenRenderLayoutItem> requiredFieldScreenRenderItems = fieldScreenRenderer.getRequiredFieldScreenRenderItems();

        for (FieldScreenRenderLayoutItem item : requiredFieldScreenRenderItems) {
            OrderableField orderableField = item.getOrderableField();
            logConsumerService.debug("Field %s is required for issue %s", orderableField.getName(), issue.getKey());
            // The value check runs against the original issue, so a new issue built only for its
            // type has no influence on which values count as filled.
            if (!orderableField.hasValue(issue)) {
                logConsumerService.warn("Field %s is required and does not have any value. PF will not be executed.", orderableField.getName());
                logIssueFieldsValue(issue);
                return true;
            }
        }
        logConsumerService.debug("All required fields are filled.");
        return false;
    }

    /**
     * Logs at error level. The first line passes the issue object itself, so its string form
     * appears there, and null priority, reporter or assignee are printed as "None" instead of
     * failing.
     */
    private void logIssueFieldsValue(Issue sourceIssue) {
        logConsumerService.error("Issue %s fields :", sourceIssue);
        logConsumerService.error("Summary = %s", sourceIssue.getSummary());
        // Null checks guard these three lookups; summary, description and environment are passed
        // as they are and may show as null.
        logConsumerService.error("Priority = %s", sourceIssue.getPriority() != null ? sourceIssue.getPriority().getName() : "None");
        logConsumerService.error("Description = %s", sourceIssue.getDescription());
        logConsumerService.error("Environment = %s", sourceIssue.getEnvironment());
        logConsumerService.error("Reporter = %s", sourceIssue.getReporter() != null ? sourceIssue.getReporter().getName() : "None");
        logConsumerService.error("Assignee = %s", sourceIssue.getAssignee() != null ? sourceIssue.getAssignee().getName() : "None");
    }

    /**
     * When the types already match, the same issue is returned. Otherwise a new issue is built
     * with only the project and the requested type set, so the edit screen and its required fields
     * follow that type's configuration.
     */
    private Issue eventuallyCreateIssueWithCorrectIssueType(Issue issue, IssueType issueType) {
        // Compares issue type objects by equals; when they differ, nothing from the original issue
        // except its project is carried into the returned issue.
        if (issue.getIssueTypeObject().equals(issueType)) {
            return issue;
        }
        // A fresh in-memory issue from the factory, used only to drive the screen lookup and not
        // stored by this method.
        MutableIssue requestIssue = this.issueFactory.getIssue();
        requestIssue.setProjectObject(issue.getProjectObject());
        requestIssue.setIssueTypeObject(issueType);
        return requestIssue;
    }

    /**
     * Ids unknown to the field manager are skipped, so the result can be shorter than the input
     * and may be empty.
     */
    private Collection<? extends Field> getAllMappedTargetFields(Set<String> targetFieldIds) {
        List<Field> fields = Lists.newArrayList();
        // Result order follows the iteration order of the given set.
        for (String targetFieldId : targetFieldIds) {
            Field field = fieldManager.getField(targetFieldId);
            if (field != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Wraps the id set in a field predicate so the factory drops every field whose id is not
     * mapped; for example, with ids {summary, priority}, a create screen holding summary,
     * description and priority gives a renderer with only summary and priority.
     */
    private FieldScreenRenderer getRendererForMappedTargetFields(ApplicationUser user, final Set<String> targetFieldIds,
                                                                 Issue targetIssue) {
        return this.fieldScreenRendererFactory
              .getFieldScreenRenderer(targetIssue, IssueOperations.CREATE_ISSUE_OPERATION, new Predicate<Field>() {
                  @Override
                  public boolean evaluate(Field field) {
                      return targetFieldIds.contains(field.getId());
                  }
              });

    }

    /**
     * Same create-screen renderer as above but unfiltered, so every field on the screen is
     * considered.
     */
    private FieldScreenRenderer getRendererForTargetFields(ApplicationUser user, Issue targetIssue) {
        return this.fieldScreenRendererFactory.getFieldScreenRenderer(targetIssue, IssueOperations.CREATE_ISSUE_OPERATION);
    }

    /**
     * Walks each tab and each layout item of the renderer, keeps the item's field when the
     * predicate accepts the item, and converts the collected fields through getTargetFields.
     */
    private Collection<? extends ExocetTargetField> getAllTargetFields(FieldScreenRenderer fieldScreenRenderer,
                                                                       final Issue targetIssue,
                                                                       Predicate<FieldScreenRenderLayoutItem> predicate) {
        // A set is used so a field placed on several tabs is converted only once.
        Set<Field> fields = Sets.newHashSet();
        for (FieldScreenRenderTab fieldScreenRenderTab : fieldScreenRenderer.getFieldScreenRenderTabs()) {
            for (FieldScreenRenderLayoutItem fieldScreenRenderLayoutItem : fieldScreenRenderTab.getFieldScreenRenderLayoutItems()) {
                // The field is read before the predicate runs, but it enters the set only when the
                // predicate accepts the item.
                OrderableField field = fieldScreenRenderLayoutItem.getOrderableField();
                if (predicate.evaluate(fieldScreenRenderLayoutItem)) {
                    fields.add(field);
                }
            }
        }
        // Because the fields sit in a hash set, the order of the result does not follow the
        // screen's tab or item order.
        return getTargetFields(fields);
    }

    /**
     * Every searchable field the factory can convert and that is a source field; fields of other
     * kinds are dropped.
     */
    public Collection<? extends ExocetSourceField> getAvailableSourceFields() {
        Set<? extends Field> allFields = this.fieldManager.getAllSearchableFields();
        return getSourceFields(allFields);
    }

    /**
     * Same searchable-field set, filtered to target fields instead.
     */
    public Collection<? extends ExocetTargetField> getAvailableTargetFields() {
        Set<? extends Field> allFields = this.fieldManager.getAllSearchableFields();
        return getTargetFields(allFields);
    }

    /**
     * An id the field manager does not know gives none without consulting the factory.
     */
    public Option<ExocetTargetField> getTargetField(String fieldId) {
        Field field = this.fieldManager.getField(fieldId);
        if (field == null) {
            return Option.none();
        }
        return getTargetField(field);
    }

    /**
     * Returns none when the factory does not handle the field, or when the field cannot act as a
     * target.
     */
    public Option<ExocetTargetField> getTargetField(Field field) {
        Option<ExocetField> exocetField = this.exocetFieldFactory.getExocetField(field);

        if (exocetField.isDefined() && exocetField.get() instanceof ExocetTargetField) {
            return Option.some((ExocetTargetField) exocetField.get());
        }
        return Option.none();
    }
    /**
     * Mirrors the target lookup: an unknown id gives none before the factory is asked.
     */
    public Option<ExocetSourceField> getSourceField(String fieldId) {
        Field field = this.fieldManager.getField(fieldId);
        if (field == null) {
            return Option.none();
        }
        return getSourceField(field);
    }

    /**
     * Returns none when the factory does not handle the field, or when the field cannot act as a
     * source.
     */
    public Option<ExocetSourceField> getSourceField(Field field) {
        Option<ExocetField> exocetField = this.exocetFieldFactory.getExocetField(field);

        if (exocetField.isDefined() && exocetField.get() instanceof ExocetSourceField) {
            return Option.some((ExocetSourceField) exocetField.get());
        }
        return Option.none();
    }

    /**
     * Returns only the first key value of the first content getter. It returns null when the id is
     * unknown, when the field is not a source field, when nothing is stored, or when the field is
     * a source field of any other kind, since results then stays empty.
     */
    public String getNfeedFieldValue(String nFeedFieldId, Issue sourceIssue){
        // An empty list from Arrays.asList; it stays empty for a source field that is neither
        // NFeed kind, which makes the check below return null.
        Collection<String> results = Arrays.asList();

        // Get the field
        Option<ExocetSourceField> field = this.getSourceField(nFeedFieldId);
        if(!field.isDefined()){
            return null;
        }

        // Convert it to the correct class
        ExocetSourceField exocetSourceField = field.get();

        // Get the values
        if(exocetSourceField instanceof ExocetStandardNFeedCustomField){
            // Only the first content getter's key values are taken; the deprecated branch below
            // does the same through its own type.
            Collection<NFeedContentGetter> nFeedContentGetterList = ((ExocetStandardNFeedCustomField)exocetSourceField).getValues(sourceIssue);
            if(nFeedContentGetterList.isEmpty()){
                return null;
            }
            // Any further content getters and key values are ignored.
            results = nFeedContentGetterList.iterator().next().getKeysValues();
        }else if(exocetSourceField instanceof ExocetDeprecatedNFeedCustomField){
            // Same handling as the standard branch; the two differ only in the class the field is
            // cast to.
            Collection<NFeedContentGetter> nFeedContentGetterList = ((ExocetDeprecatedNFeedCustomField)exocetSourceField).getValues(sourceIssue);
            if(nFeedContentGetterList.isEmpty()){
                return null;
            }
            results = nFeedContentGetterList.iterator().next().getKeysValues();
        }
        if(results.isEmpty()){
            return null;
        }
        // The first element in the iteration order of the key-value collection returned by the
        // content getter.
        return results.iterator().next();
    }

    /**
     * Conversion first, then filtering: fields the factory rejects and converted fields that are
     * not target fields are both left out.
     */
    private Collection<? extends ExocetTargetField> getTargetFields(Collection<? extends Field> allFields) {
        Collection<? extends ExocetField> fields = getExocetFields(allFields);

        return filterByClass(fields, ExocetTargetField.class);
    }

    /**
     * Same path as getTargetFields but keeps only source fields.
     */
    private Collection<? extends ExocetSourceField> getSourceFields(Collection<? extends Field> allFields) {
        Collection<? extends ExocetField> fields = getExocetFields(allFields);

        return filterByClass(fields, ExocetSourceField.class);
    }

    /**
     * isAssignableFrom keeps subclasses too, so a field type that is both a source and a target
     * field appears in both lists.
     */
    private <T> Collection<? extends T> filterByClass(Collection<? extends ExocetField> fields, Class<T> aFilterClass) {
        List<T> result = Lists.newArrayList();
        for (ExocetField field : fields) {
            if (aFilterClass.isAssignableFrom(field.getClass())) {
                // The cast cannot fail, because isAssignableFrom has just confirmed the runtime
                // class.
                result.add(aFilterClass.cast(field));
            }
        }
        return result;
    }

    /**
     * Keeps input iteration order and skips each field for which the factory gives none, so the
     * result can be shorter than the input.
     */
    private Collection<? extends ExocetField> getExocetFields(Collection<? extends Field> allFields) {
        List<ExocetField> result = Lists.newArrayList();
        for (Field field : allFields) {
            Option<ExocetField> exocetField = this.exocetFieldFactory.getExocetField(field);

            if (exocetField.isDefined()) {
                result.add(exocetField.get());
            }
        }

        return result;
    }

    /**
     * Passes through the factory's list of custom field type keys it reports as not supported.
     */
    public List<String> getExocetNotSupportedCustomFieldKeys() {
        return this.exocetFieldFactory.getExocetNotSupportedCustomFieldKeys();
    }

    @Override
    public String formatDatePicker(Date date) {
        // Formats with the date picker format of the injected DateFieldFormat.
        return this.dateFieldFormat.formatDatePicker(date);
    }

    @Override
    public String formatDateTimePicker(Date date) {
        // A formatter is taken from the factory on each call and set to the date-time picker style
        // before formatting.
        return this.dateTimeFormatterFactory.formatter().withStyle(DateTimeStyle.DATE_TIME_PICKER).format(date);
    }

    @Override
    public IssueSecurityLevel getSecurityLevelById(Long securityLevelId) {
        // A null id returns null without asking the manager.
        if(securityLevelId == null){
            return null;
        }

        return this.issueSecurityLevelManager.getSecurityLevel(securityLevelId);
    }

    /**
     * Custom field names are searched by display name through the translation rules below; system
     * field names are resolved by the factory's changelog name mapping.
     */
    public List<String> getFieldIdsByChangeLogFieldName(boolean isCustomField, String fieldName, ApplicationUser user){
        if (isCustomField) {
            return findCustomFieldIdsByName(fieldName, user);
        }
        return exocetFieldFactory.getSystemFieldByChangeLogName(fieldName);
    }

    /**
     * Several custom fields may share a name, so every match is returned. The list is empty when
     * none match.
     */
    private List<String> findCustomFieldIdsByName(String fieldName, ApplicationUser user){
        List<String> ids = Lists.newArrayList();
        // Every custom field is scanned, so the cost grows with the number of custom fields in the
        // instance.
        List<CustomField> customFields = this.customFieldManager.getCustomFieldObjects();
        for(CustomField customField : customFields){
            // The user's locale is looked up inside the loop, once per custom field, though it is
            // the same for the whole call.
            String customFieldNameTranslation = this.translationManager.getCustomFieldNameTranslation(customField, this.localeManager.getLocaleFor(user));
            // The translation in the user's locale takes precedence. The untranslated name is
            // compared only when no translation exists, so a field translated as "Equipe" matches
            // "Equipe" but not its untranslated name.
            if (customFieldNameTranslation != null && customFieldNameTranslation.equals(fieldName)
                  || (customFieldNameTranslation == null && customField.getUntranslatedName().equals(fieldName))) {
                ids.add(customField.getId());
            }
        }
        return ids;
    }

    /**
     * Looks only at root options from the field configuration that applies to the context issue.
     * Returns none for a non-custom field or a field with no options.
     */
    @Override
    public Option<SelectOption> findRootOptionByName(String name, String fieldId, Issue contextIssue) {
        // Root options only, from the configuration relevant to the context issue; child options
        // are searched through findChildOptionByName.
        List<SelectOption> fieldOptionsResult = getCustomFieldOptions(contextIssue, fieldId);
        if(fieldOptionsResult.isEmpty()){
            return Option.none();
        }
        return findOptionByName(fieldOptionsResult, name);
    }

    /**
     * Searches only the children of the given parent, with the same rules as the root search:
     * disabled options skipped, case ignored, first match wins; a null child list gives none.
     */
    @Override
    public Option<SelectOption> findChildOptionByName(SelectOption parent, String name, String fieldId, Issue contextIssue) {
        if(parent.getChildOptions() != null){
            return findOptionByName(parent.getChildOptions(), name);
        }
        return Option.none();
    }

    /**
     * The id must belong to the option set of the configuration relevant to the context issue. An
     * option from another context gives none.
     */
    @Override
    public Option<SelectOption> findOptionById(Long id, String fieldId, Issue contextIssue) {
        Field jiraField = this.fieldManager.getField(fieldId);
        if (jiraField instanceof CustomField) {
            // The option set comes from the field configuration that applies to the context issue,
            // so the same id can be found for one issue and missing for another.
            Options options = this.optionsManager.getOptions(((CustomField) jiraField).getRelevantConfig(contextIssue));
            if (options != null) {
                com.atlassian.jira.issue.customfields.option.Option optionById = options.getOptionById(id);
                if (optionById != null) {
                    // The Jira option is wrapped in the plugin's SelectOption before returning.
                    return Option.some(new SelectOption(optionById));
                }
            }
        }
        return Option.none();
    }

    /**
     * Disabled options are never returned. Matching ignores case and the first match in list order
     * wins, so "high" finds "High".
     */
    private Option<SelectOption> findOptionByName(List<SelectOption> options, String value){
        for(SelectOption option : options){
            if(option.getDisabled()){
                continue;
            }
            // For options "High" and "Highest" in that order, "HIGH" returns "High", since the
            // comparison is full-string and ignores case.
            if(option.getValue().equalsIgnoreCase(value)){
                return Option.some(option);
            }
        }
        return Option.none();
    }

    @Override
    public List<SelectOption> getCustomFieldOptions(Issue targetIssueContext, String fieldId) {
        Field jiraField = this.fieldManager.getField(fieldId);
        List<SelectOption> result = Lists.newArrayList();
        if (jiraField instanceof CustomField) {
            // Uses the configuration relevant to the target issue context, so options from another
            // project's or issue type's context are not included.
            Options options = this.optionsManager.getOptions(((CustomField) jiraField).getRelevantConfig(targetIssueContext));
            if (options != null && options.getRootOptions() != null) {
                for(com.atlassian.jira.issue.customfields.option.Option rootOption : options.getRootOptions()){
                    result.add(new SelectOption(rootOption));
                }
            }

        }
        return result;
    }

    @Override
    public Option<IssueSecurityLevel> findSecurityLevelByName(String levelName, Issue targetIssue) {
        // A missing name, issue or project gives none before any manager is called.
        if(levelName == null || targetIssue == null || targetIssue.getProjectObject() == null){
            return Option.none();
        }
        Scheme scheme = this.issueSecuritySchemeManager.getSchemeFor(targetIssue.getProjectObject());
        // A project without a scheme, or a scheme without an id, has no levels to search.
        if(scheme == null || scheme.getId() == null){
            return Option.none();
        }
        List<IssueSecurityLevel> issueSecurityLevels = this.issueSecurityLevelManager.getIssueSecurityLevels(scheme.getId());
        if(issueSecurityLevels != null){
            for(IssueSecurityLevel level : issueSecurityLevels){
                if(levelName.equals(level.getName())){
                    return Option.some(level);
                }
            }
        }
        return Option.none();
    }

    @Override
    public List<CustomField> getScoringCustomfields() {
        List<CustomField> scriptedCfs = new ArrayList<>();
        List<CustomField> customFields = this.customFieldManager.getCustomFieldObjects();
        if (customFields != null && !customFields.isEmpty()) {
            for (CustomField customField : customFields) {
                if (SCRIPTED_CUSTOMFIELDS_KEY.equalsIgnoreCase(customField.getCustomFieldType().getKey())) {
                    scriptedCfs.add(customField);
                }
            }
        }
        return scriptedCfs;
    }

    @Override
    public boolean isJira7OrHigher(){
        if(isJira7OrHigherCalculated){
            return isJira7OrHigher;
        }
        // A first part that is not a number makes parseInt throw, and the cache flag stays unset.
        String major = this.applicationProperties.getVersion().split("\\.")[0];
        isJira7OrHigher = Integer.parseInt(major)>=7;
        isJira7OrHigherCalculated = true;
        return isJira7OrHigher;
    }

    @Override
    public LogConsumerService getLogConsumerService() {
        return logConsumerService;
    }

    @Override
    public ServiceDeskAccessService getServiceDeskAccessService() {
        return serviceDeskAccessService;
    }

    @Override
    public NFeedAccessorService getServiceNFeedAccessorService(){
        return nFeedAccessorService;
    }

    @Override
    public boolean isWikiField(Issue issue, String fieldId) {
        OrderableField field = this.fieldManager.getOrderableField(fieldId);
        if (field == null){
            return false;
        }
        FieldLayout fieldLayout = this.fieldLayoutManager.getFieldLayout(issue);
        if (fieldLayout == null){
            return false;
        }
        FieldLayoutItem fieldLayoutItem = fieldLayout.getFieldLayoutItem(field);
        if (fieldLayoutItem == null){
            return false;
        }
        JiraRendererPlugin rendererForField = this.rendererManager.getRendererForField(fieldLayoutItem);
        if (rendererForField == null){
            return false;
        }
        // The constant is placed first so a null renderer type compares as false instead of
        // throwing.
        return "atlassian-wiki-renderer".equals(rendererForField.getRendererType());
    }
}
