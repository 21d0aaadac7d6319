/*
 * Turns a source issue into values written onto a target: a local Jira issue, its input parameters
 * or field-values map, a remote Jira update request, or a Confluence page. Each public mapping
 * method builds the same chain. A MappingSource is made from the source, a ValueProviderFactory
 * (clone, configured mapping or direct) reads from it, and a target field set is chosen by
 * visibility or field list. A MappingTarget then pulls values from the provider in applyMapping.
 * Synchronisation also narrows the target fields to those fed by changed source fields, parsing
 * Velocity templates with a runtime built once in the constructor, and may change the issue type.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.util.JiraHome;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.WorkflowException;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.log.VelocityLogChute;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.PageMappingValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.MappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceContentService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.RemoteConfluenceTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraMappingTarget;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetFieldSetType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.jira.FieldsInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.LocalIssueSynchronisationTask;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.velocity.runtime.RuntimeInstance;
import org.apache.velocity.runtime.parser.ParseException;
import org.apache.velocity.runtime.parser.node.SimpleNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingService {

    private final LogConsumerService logConsumerService;
    private final ExocetFieldService exocetFieldService;
    private final MappingSourceFactory mappingSourceFactory;
    private final MappingTargetFactory mappingTargetFactory;
    private final TargetFieldFactory targetFieldFactory;
    private final WorkflowManager workflowManager;
    private final MappingValueProviderFactory mappingValueProviderFactory;
    private final ConfluenceContentService confluenceContentService;
    private final AttachmentManager attachmentManager;
    private final JiraHome jiraHome;
    /**
     * Built once by initVelocityRuntime and left null when that fails; it is only used to parse
     * advanced mapping templates.
     */
    private RuntimeInstance velocityRuntime;

    @Autowired
    public MappingService(LogConsumerService logConsumerService,
                          ExocetFieldService exocetFieldService,
                          MappingSourceFactory mappingSourceFactory,
                          MappingTargetFactory mappingTargetFactory,
                          TargetFieldFactory targetFieldFactory,
                          @ComponentImport WorkflowManager workflowManager,
                          MappingValueProviderFactory mappingValueProviderFactory,
                          ConfluenceContentService confluenceContentService,
                          @ComponentImport AttachmentManager attachmentManager,
                          @ComponentImport JiraHome jiraHome) {

        this.logConsumerService = logConsumerService;
        this.exocetFieldService = exocetFieldService;
        this.mappingSourceFactory = mappingSourceFactory;
        this.mappingTargetFactory = mappingTargetFactory;
        this.targetFieldFactory = targetFieldFactory;
        this.workflowManager = workflowManager;
        this.mappingValueProviderFactory = mappingValueProviderFactory;
        this.confluenceContentService = confluenceContentService;
        this.attachmentManager = attachmentManager;
        this.jiraHome = jiraHome;
        // Failures are logged rather than thrown, so the component is still created even without a
        // working Velocity runtime.
        try {
            initVelocityRuntime();
        } catch (Exception e) {
            logConsumerService.error("Exocet error while initializing Velocity Runtime: %s", e.getMessage());
            logConsumerService.error("ClassName: %s", e.getClass().getName());
        }
    }

    /**
     * Clones the fields shown on the screen. Values come from the source issue through the clone
     * provider and are written into the input parameters rather than onto the issue object.
     */
    public void applyVisibleFieldsClone(ApplicationUser user, Issue sourceIssue, Issue targetIssue, IssueInputParameters parameters)
        throws ExocetException
    {
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        ValueProviderFactory cloneValueProviderFactory = mappingValueProviderFactory.createCloneValueProviderFactory(mappingSource);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSetForClone(
            targetIssue, user, LocalJiraTargetFieldSetType.VISIBLE_ONLY);
        MappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(parameters, targetFieldSet);

        mappingTarget.applyMapping(cloneValueProviderFactory);
    }

    /**
     * Clones the fields not shown on the screen. Here the mapping target wraps the MutableIssue,
     * so values are set on the issue object itself.
     */
    public void applyNotVisibleFieldsClone(ApplicationUser user, Issue sourceIssue, MutableIssue targetIssue) throws ExocetException {
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createCloneValueProviderFactory(mappingSource);

        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSetForClone(
            targetIssue, user, LocalJiraTargetFieldSetType.NOT_VISIBLE_ONLY);
        MappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(targetIssue, targetFieldSet);

        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Applies the configured mapping for visible fields, writing into a field-values map. No extra
     * mapping data is given, so the two-argument provider is used and the field set receives null
     * for it.
     */
    public void applyVisibleFieldsMapping(ApplicationUser user, JiraTarget jiraTarget, Issue sourceIssue, Issue targetIssue, Map<String, Object> fieldValuesHolder) throws ExocetException {
        FieldMappingDefinition fieldMappingDefinition = jiraTarget.getFieldMappingDefinition();
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);

        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(fieldMappingDefinition, mappingSource);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSet(
            targetIssue, user, fieldMappingDefinition, LocalJiraTargetFieldSetType.VISIBLE_ONLY, null);
        MappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(fieldValuesHolder, targetFieldSet);

        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Works like the map variant, but writes into IssueInputParameters and passes the supplied
     * FieldMappingData to both the value provider and the target field set.
     */
    public void applyVisibleFieldsMapping(ApplicationUser user, JiraTarget jiraTarget, Issue sourceIssue, Issue targetIssue, IssueInputParameters parameters, FieldMappingData multiFieldMappingData)
            throws ExocetException
    {
        FieldMappingDefinition fieldMappingDefinition = jiraTarget.getFieldMappingDefinition();
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);

        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(fieldMappingDefinition, mappingSource, multiFieldMappingData);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSet(
            targetIssue, user, fieldMappingDefinition, LocalJiraTargetFieldSetType.VISIBLE_ONLY, multiFieldMappingData);
        MappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(parameters, targetFieldSet);

        mappingTarget.applyMapping(valueProviderFactory);

    }

    /**
     * Applies the configured mapping for non-visible fields directly onto the issue. It is the
     * only path here that also gives the target watcher sources, taken from the target
     * configuration, before applyMapping runs.
     */
    public void applyNotVisibleFieldsMapping(ApplicationUser user, JiraTarget jiraTarget, Issue sourceIssue, MutableIssue targetIssue) throws ExocetException {
        FieldMappingDefinition fieldMappingDefinition = jiraTarget.getFieldMappingDefinition();
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);

        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(fieldMappingDefinition, mappingSource);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSet(
            targetIssue, user, fieldMappingDefinition, LocalJiraTargetFieldSetType.NOT_VISIBLE_ONLY, null);
        LocalJiraMappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(targetIssue, targetFieldSet);

        mappingTarget.setUpdateWatchersSource(getWatcherSources(jiraTarget));

        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Resolves each configured watcher id to a source field. Ids the field service cannot resolve
     * are skipped silently, a null or empty list gives an empty set, and duplicates collapse in
     * the HashSet.
     */
    private Set<ExocetSourceField> getWatcherSources(JiraTarget jiraTarget) {
        List<String> watchers = jiraTarget.getWatchers();
        Set<ExocetSourceField> watcherSources = Sets.newHashSet();
        if(watchers != null && watchers.size() > 0) {
            for(String watcher : watchers) {
                Option<ExocetSourceField> sourceField = exocetFieldService.getSourceField(watcher);
                if(sourceField.isDefined()) {
                    watcherSources.add(sourceField.get());
                }
            }
        }

        return watcherSources;
    }

    /**
     * Builds a field set of every field type (ALL), then narrows it with filterTargetFields to the
     * target ids derived from changedFields. When the task asks for it, an issue type change is
     * queued on the target before applyMapping runs.
     */
    public void applySynchronisationMapping(LocalIssueSynchronisationTask task,
                                            Set<String> changedFields,
                                            MutableIssue targetIssue) throws ExocetException {
        MutableIssue sourceIssue = task.getSourceIssue();
        FieldMappingDefinition fieldMappingDefinition = task.getSynchronisation().getFieldMappingDefinition();
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);

        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(fieldMappingDefinition, mappingSource);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSet(
            targetIssue, task.getUser(), fieldMappingDefinition, LocalJiraTargetFieldSetType.ALL, null);
        LocalJiraMappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(targetIssue, targetFieldSet);

        // Example: with mappings summary to summary and priority to customfield_1, and
        // changedFields {summary}, only summary is passed on.
        Set<String> fieldsToUpdate = getTargetFieldsByMappingSource(fieldMappingDefinition, changedFields);
        mappingTarget.filterTargetFields(fieldsToUpdate);
        if(task.isSynchroniseIssueType()) {
            addIssueTypeSynchronisation(task, mappingTarget);
        }

        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Does nothing when source and target already share an issue type. Otherwise the target is
     * told to take the source's type only if every compatibility check passes; if not, a general
     * warning is logged on top of the specific one.
     */
    private void addIssueTypeSynchronisation(LocalIssueSynchronisationTask synchronisationTask, LocalJiraMappingTarget mappingTarget) {
        if(synchronisationTask.getTargetIssue().getIssueTypeObject()
                .equals(synchronisationTask.getSourceIssue().getIssueTypeObject())) {

            return;
        }

        if(canUpdateIssueType(synchronisationTask)) {
            mappingTarget.setIssueTypeToUpdate(synchronisationTask.getSourceIssue().getIssueTypeObject());
        } else {
            logConsumerService.warn("Issue synchronisation : cannot update issue type - project schemes are not compatible");
        }
    }

    /**
     * Checks run in order and stop at the first failure, each logging its own reason. Sub-tasks
     * are refused first, then a current status the new workflow lacks, then required fields of the
     * new type that would be empty.
     */
    private boolean canUpdateIssueType(LocalIssueSynchronisationTask synchronisationTask) {
        IssueType issueTypeToSet = synchronisationTask.getSourceIssue().getIssueTypeObject();
        if(synchronisationTask.getTargetIssue().isSubTask()) {
            logConsumerService.warn("Synchronisation: issue type sync not allowed for subtasks");
            return false;
        }

        if(isStatusChangeRequired(synchronisationTask.getTargetIssue(), issueTypeToSet)) {
            logConsumerService.warn("Synchronisation: issue type sync impossible - workflow not compatible");
            return false;
        }

        if(exocetFieldService.hasEmptyRequiredFields(synchronisationTask.getTargetIssue(), issueTypeToSet)) {
            logConsumerService.warn("Synchronisation: issue type sync impossible - target issue type will have empty required fields");
            return false;
        }

        return true;
    }

    /**
     * Looks up the workflow for the target's project and the new issue type. A change is needed
     * when the issue's current status is not among that workflow's linked statuses. Example: an
     * issue in review moving to a type whose workflow only links Open and Done returns true.
     */
    private boolean isStatusChangeRequired(Issue targetIssue, IssueType targetIssueType) {
        try {
            List<Status> availableStatuses = workflowManager.getWorkflow(targetIssue.getProjectObject().getId(),
                    targetIssueType.getId()).getLinkedStatusObjects();

            return !availableStatuses.contains(targetIssue.getStatusObject());
        } catch (WorkflowException e) {
            //workflow could not be resolved: treat as a required status change
            return true;
        }
    }

    /**
     * Maps changed source field ids to the target field ids they feed. Only the first mapping seen
     * for a target decides, and later mappings to the same target are skipped even when their
     * source changed. Example: mappings A to summary, then B to summary, with changed {B}, yield
     * an empty set. Mapping types other than these two add nothing.
     */
    private Set<String> getTargetFieldsByMappingSource(FieldMappingDefinition fieldMappingDefinition, Set<String> updatedSourceFieldIds) {
        Set<String> targetFieldIds = Sets.newHashSet();
        Set<String> alreadyInMapping = Sets.newHashSet();
        // A null definition yields an empty set.
        if(fieldMappingDefinition != null) {
            for(FieldMapping fieldMapping : fieldMappingDefinition.getFieldMappings()) {
                if(fieldMapping instanceof FieldToFieldMapping) {
                    FieldToFieldMapping fieldToFieldMapping = (FieldToFieldMapping)fieldMapping;
                    String targetFieldId = fieldToFieldMapping.getTargetFieldId();

                    if(!alreadyInMapping.contains(targetFieldId) && updatedSourceFieldIds.contains(fieldToFieldMapping.getSourceFieldId())) {
                        targetFieldIds.add(targetFieldId);
                    }
                    alreadyInMapping.add(targetFieldId);
                } else if(fieldMapping instanceof AdvancedFieldMapping) {
                    AdvancedFieldMapping advFieldMapping = (AdvancedFieldMapping)fieldMapping;
                    String targetFieldId = advFieldMapping.getTargetFieldId();

                    // Only parses the template when no earlier mapping has claimed this target.
                    // One changed id shared with the template's issue references is enough to
                    // include the target.
                    if(!alreadyInMapping.contains(targetFieldId)) {
                        String velocityContext = advFieldMapping.getVelocityContent();
                        List<String> parsedVelocityFields = extractFieldsFromVelocity(velocityContext);
                        // Example: a template reading $issue.summary gives [summary], which
                        // overlaps changed {summary, duedate}, so the target is included.
                        if(!Collections.disjoint(updatedSourceFieldIds, parsedVelocityFields)) {
                            targetFieldIds.add(targetFieldId);
                        }
                    }
                    alreadyInMapping.add(targetFieldId);
                }
            }
        }
        return targetFieldIds;
    }

    /**
     * Writes values collected for a parent update back onto the given issue. The source is built
     * from the field list, the field set is limited to those fields, and the direct provider looks
     * up each target field's value under the same id.
     */
    public void applyParentUpdateMappingResult(List<UpdateSourceField> fieldsToUpdate, MutableIssue sourceIssue) throws ExocetException {
        MappingSource mappingSource = mappingSourceFactory.createParentUpdateMappingSource(fieldsToUpdate);
        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createDirectValueProviderFactory(mappingSource);
        LocalJiraTargetFieldSet targetFieldSet = targetFieldFactory.createLocalJiraTargetFieldSet(fieldsToUpdate, sourceIssue);
        MappingTarget mappingTarget = mappingTargetFactory.createMappingTarget(sourceIssue, targetFieldSet);
        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Fills a remote Jira update request. The remote field metadata defines which target fields
     * exist, and the optional field data is passed to both the provider and the field set.
     */
    public void applyRemoteMapping(FieldsInformation fieldsInformation, Issue sourceIssue,
                                   FieldMappingDefinition fieldMappingDefinition, IssueUpdateRequest request, FieldMappingData fieldData) throws ExocetException {
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(fieldMappingDefinition, mappingSource, fieldData);
        RemoteJiraTargetFieldSet targetFieldSet = targetFieldFactory.createRemoteJiraTargetFieldSet(fieldsInformation, fieldMappingDefinition, fieldData);
        MappingTarget mappingTarget = mappingTargetFactory.createRemoteJiraTarget(request, targetFieldSet);
        mappingTarget.applyMapping(valueProviderFactory);
    }

    /**
     * Renders a Confluence page from the issue using the page mapping and title. The issue's
     * attachment list is set on the page content after mapping, and only when the definition asks
     * for issue attachments.
     */
    public void applyRemoteMapping(String applicationId, Issue sourceIssue,
                                   PageMappingDefinition pageMappingDefinition, PageContent pageContent, String title) throws ExocetException {
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        PageMappingValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(pageMappingDefinition, title, mappingSource);
        RemoteConfluenceTargetFieldSet targetFieldSet = targetFieldFactory.createConfluenceTargetFieldSet(applicationId, pageMappingDefinition);
        MappingTarget mappingTarget = mappingTargetFactory.createConfluenceMapping(pageContent, targetFieldSet, pageMappingDefinition, sourceIssue);
        mappingTarget.applyMapping(valueProviderFactory);
        if (pageMappingDefinition.getCopyIssueAttachments()) {
            pageContent.setIssueAttachments(attachmentManager.getAttachments(sourceIssue));
        }
    }

    /**
     * Uses a provider built with a null title and lets the content service derive the title from
     * the page mapping through it.
     */
    public String getRemotePageTitle(String applicationId, Issue sourceIssue,
                                     PageMappingDefinition pageMappingDefinition) throws ExocetException {
        MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);
        ValueProviderFactory valueProviderFactory = mappingValueProviderFactory.createValueProviderFactory(pageMappingDefinition, null, mappingSource);
        return confluenceContentService.getTitle(valueProviderFactory);
    }

    /**
     * Parses a template and returns the field ids its issue references read, in no fixed order. A
     * parse error or any other failure, including a runtime left null, is logged as a warning and
     * gives an empty list. Such a template then never marks its target as changed.
     */
    private List<String> extractFieldsFromVelocity(String velocity) {
        try {
            SimpleNode node = velocityRuntime.parse(new StringReader(velocity), "exocet" + velocity);
            FieldQueryVisitor visitor = new FieldQueryVisitor();
            node.jjtAccept(visitor, null);
            return new ArrayList<>(visitor.getReferences());
        } catch (ParseException e) {
            logConsumerService.warn("Exocet error while parsing Velocity request:%s", e.getMessage());
        } catch (Exception e) {
            logConsumerService.warn("Exocet error while initializing Velocity Runtime: %s", e.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * Creates the Velocity runtime only once; a later call returns at once when one already
     * exists.
     */
    private void initVelocityRuntime() throws Exception {
        // This little magic allows to play with velocity in JIRA context
        if(velocityRuntime != null) {
            return;
        }
        // While Velocity initialises, the thread's context class loader is switched to the loader
        // that loaded Velocity, so classes looked up through the context loader come from there.
        // The finally block restores the original loader whatever happens.
        ClassLoader initialClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            velocityRuntime = new RuntimeInstance();
        	Thread.currentThread().setContextClassLoader(velocityRuntime.getClass().getClassLoader());
            // Velocity log output goes to the plugin's log consumer, with Jira's log directory
            // given as the log location.
            velocityRuntime.addProperty("runtime.log.logsystem", new VelocityLogChute(logConsumerService));
            velocityRuntime.addProperty("runtime.log", jiraHome.getLogDirectory().getAbsolutePath());
            velocityRuntime.init();
        } catch (Throwable t) {
            logConsumerService.error("Exocet error while initializing Velocity Runtime %s", t.getClass().getName());
            // Any failure, even an Error, leaves the runtime null rather than partly initialised.
            velocityRuntime = null;
        } finally {
            Thread.currentThread().setContextClassLoader(initialClassLoader);
        }
    }

}
