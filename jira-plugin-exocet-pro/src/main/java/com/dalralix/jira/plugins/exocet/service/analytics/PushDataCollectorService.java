/*
 * Builds an analytics snapshot of the Jira instance running the plugin: the product and plugin
 * versions, license facts, and a dump of the plugin's stored configuration converted into
 * analytics model objects. getCollectedData fills the product and license fields itself, then
 * calls generateConfigurationDump, which asks each configuration service for its data. Operations,
 * synchronisations, field mappings and page mappings pass through the to*Analytics converters,
 * which copy selected fields one at a time. In those converters, null or empty lists become empty
 * lists and null elements become blank model objects. Operation targets are sent by type to a Jira
 * or a Confluence converter.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

import com.atlassian.fugue.Option;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;
import com.dalralix.jira.plugins.exocet.service.analytics.model.ConfluenceTargetAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.FieldMappingAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.FieldMappingLightAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.JiraTargetAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.OperationAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.OperationTargetAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.PageMappingAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.SynchronisationAnalytics;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.List;

public class PushDataCollectorService {


  /**
   * Its anonymous flag is read on every getCollectedData call and decides whether the support
   * entitlement number is included.
   */
  private final AnalyticsService analyticsService;

  /**
   * Supplies the support entitlement number, whether a license exists, the evaluation flag and the
   * licensed user count.
   */
  private final ExocetLicensingService licenseManager;

  /**
   * Supplies the host product version recorded in the collected data.
   */
  private final ApplicationProperties applicationProperties;

  /**
   * Used to look up this plugin by Constants.PLUGIN_KEY so its key and version can be recorded.
   */
  private final PluginAccessor pluginAccessor;

  /**
   * Source of the operations configuration, which is stored in the dump as returned, without
   * conversion.
   */
  private final OperationConfigurationService operationConfigurationService;

  /**
   * Source of all operations and synchronisations, which are converted before going into the dump.
   */
  private final ConfigurationService configurationService;

  /**
   * Source of the field mapping definitions converted by toFieldMappingsAnalytics.
   */
  private final FieldMappingConfigurationService fieldMappingConfigurationService;

  /**
   * Source of the page mapping definitions converted by toPageMappingsAnalytics.
   */
  private final PageMappingConfigurationService pageMappingConfigurationService;
  
  /**
   * Source of the local data panels, stored in the dump as returned.
   */
  private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
  
  /**
   * Source of the Confluence data panels, stored in the dump as returned.
   */
  private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;

  /**
   * Only stores the collaborators and calls none of them, so every service is read fresh on each
   * getCollectedData call.
   */
  public PushDataCollectorService(
      AnalyticsService analyticsService,
      ExocetLicensingService licenseManager,
      ApplicationProperties applicationProperties,
      PluginAccessor pluginAccessor,
      OperationConfigurationService operationConfigurationService,
      ConfigurationService configurationService,
      FieldMappingConfigurationService fieldMappingConfigurationService,
      PageMappingConfigurationService pageMappingConfigurationService,
      LocalDataPanelConfigurationService localDataPanelConfigurationService,
      ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService) {
    this.applicationProperties = applicationProperties;
    this.pluginAccessor = pluginAccessor;
    this.operationConfigurationService = operationConfigurationService;
    this.configurationService = configurationService;
    this.analyticsService = analyticsService;
    this.licenseManager = licenseManager;
    this.fieldMappingConfigurationService = fieldMappingConfigurationService;
    this.pageMappingConfigurationService = pageMappingConfigurationService;
    this.localDataPanelConfigurationService = localDataPanelConfigurationService;
    this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
  }


  /**
   * Retrieve the collected data
   */
  public Option<CollectedData> getCollectedData() {
    // Generate collected data
    CollectedData collectedData = new CollectedData();
    // The product name is a fixed literal; only the version comes from the application properties.
    collectedData.setAtlassianProduct("JIRA");
    collectedData.setAtlassianProductVersion(applicationProperties.getVersion());
    // getPlugin's result is used without a null check, so the plugin must be registered under
    // Constants.PLUGIN_KEY or the next line throws NullPointerException.
    Plugin plugin = pluginAccessor.getPlugin(Constants.PLUGIN_KEY);
    collectedData.setPluginKey(plugin.getKey());
    collectedData.setPluginVersion(plugin.getPluginInformation().getVersion());
    // In anonymous mode the entitlement number is never set; otherwise an empty Option becomes
    // null through getOrElse.
    if(!analyticsService.getAnonymous()){
      collectedData.setSupportEntitlementNumber(licenseManager.getSupportEntitlementNumber().getOrElse((String)null));
    } 
    // Without a license, the evaluation flag and user count keep whatever defaults CollectedData
    // gives them.
    if(licenseManager.hasLicense()){
      collectedData.setIsEvaluation(licenseManager.isEvaluation());
      collectedData.setLicenseNbUsers(licenseManager.getNbUsers());
    }

    // Generate collected data configuration dump
    Option<Object> configuration = generateConfigurationDump();
    // generateConfigurationDump as shown always returns some, so this call currently always
    // returns the filled data; none is returned only when no dump is produced.
    if (configuration.isDefined()) {
      collectedData.setConfiguration(configuration.get());
      return Option.some(collectedData);
    } else {
      return Option.none();
    }
  }


  /**
   * Generate a dump of the plugin configuration
   */
  private Option<Object> generateConfigurationDump() {
    // Each setter reads its own service, so their order does not matter; a service that throws
    // aborts the whole dump and getCollectedData with it.
    AnalyticsDump analyticsDump = new AnalyticsDump();
    analyticsDump.setFieldMappingDefinitions(toFieldMappingsAnalytics(fieldMappingConfigurationService.getAllFieldMappingDefinitions()));
    analyticsDump.setPageMappingDefinitions(toPageMappingsAnalytics(pageMappingConfigurationService.getAllPageMappingDefinitions()));
    analyticsDump.setOperationsConfiguration(operationConfigurationService.getOperationsConfiguration());
    analyticsDump.setOperations(toOperationsAnalytics(configurationService.getAllOperations()));
    analyticsDump.setSynchronisations(toSynchronisationsAnalytics(configurationService.getAllSynchronisations()));
    analyticsDump.setDatapanelsConfiguration(localDataPanelConfigurationService.getAllDataPanels());
    analyticsDump.setConfluenceDatapanelsConfiguration(confluenceDataPanelConfigurationService.getAllDataPanels());
    return Option.<Object>some(analyticsDump);
  }

  /**
   * Keeps the input order and one entry per input element; a null or empty input gives a new empty
   * mutable list, so the result is never null. For example, [a, null] yields two entries, the
   * second a blank FieldMappingAnalytics.
   */
  private List<FieldMappingAnalytics> toFieldMappingsAnalytics(List<FieldMappingDefinition> allFieldMappingDefinitions) {
    List<FieldMappingAnalytics> results;
    if (allFieldMappingDefinitions == null || allFieldMappingDefinitions.isEmpty()) {
      results = Lists.newArrayList();
    } else {
      results = Lists.newArrayList();
      for (FieldMappingDefinition fieldMappingDefinition : allFieldMappingDefinitions) {
        results.add(toFieldMappingAnalytics(fieldMappingDefinition));
      }
    }
    return results;
  }

  /**
   * Same rule as the field mapping list: order and count kept, and null or empty input gives an
   * empty list rather than null.
   */
  private List<PageMappingAnalytics> toPageMappingsAnalytics(List<PageMappingDefinition> mappingDefinitions) {
    List<PageMappingAnalytics> results;
    if (mappingDefinitions == null || mappingDefinitions.isEmpty()) {
      results = Lists.newArrayList();
    } else {
      results = Lists.newArrayList();
      for (PageMappingDefinition mappingDefinition : mappingDefinitions) {
        results.add(toMappingAnalytics(mappingDefinition));
      }
    }
    return results;
  }

  /**
   * Copies the id, name, description, labels, field mappings and remote flag; a null definition
   * yields a blank object, so list positions still line up with the input.
   */
  private FieldMappingAnalytics toFieldMappingAnalytics(FieldMappingDefinition fieldMappingDefinition) {
      FieldMappingAnalytics fieldMappingAnalytics = new FieldMappingAnalytics();
      if (fieldMappingDefinition == null) {
        return fieldMappingAnalytics;
      }
      fieldMappingAnalytics.setId(fieldMappingDefinition.getId());
      fieldMappingAnalytics.setName(fieldMappingDefinition.getName());
      fieldMappingAnalytics.setDescription(fieldMappingDefinition.getDescription());
      fieldMappingAnalytics.setLabels(fieldMappingDefinition.getLabels());
      fieldMappingAnalytics.setFieldMappings(fieldMappingDefinition.getFieldMappings());
      fieldMappingAnalytics.setRemote(fieldMappingDefinition.isRemote());
    return fieldMappingAnalytics;
  }

  /**
   * Copies the identity fields plus the attachment flag, label mappings, and title and body
   * mappings; a null definition yields a blank object instead of null.
   */
  private PageMappingAnalytics toMappingAnalytics(PageMappingDefinition mappingDefinition) {
      PageMappingAnalytics mappingAnalytics = new PageMappingAnalytics();
      if (mappingDefinition == null) {
        return mappingAnalytics;
      }
      mappingAnalytics.setId(mappingDefinition.getId());
      mappingAnalytics.setName(mappingDefinition.getName());
      mappingAnalytics.setDescription(mappingDefinition.getDescription());
      mappingAnalytics.setLabels(mappingDefinition.getLabels());
      mappingAnalytics.setCopyIssueAttachments(mappingDefinition.getCopyIssueAttachments());
      mappingAnalytics.setLabelFieldMappings(mappingDefinition.getLabelFieldMappings());
      mappingAnalytics.setLabelFreeMappings(mappingDefinition.getLabelFreeMappings());
      mappingAnalytics.setTitleMapping(mappingDefinition.getTitleMapping());
      mappingAnalytics.setBodyMapping(mappingDefinition.getBodyMapping());
      mappingAnalytics.setRemote(mappingDefinition.isRemote());
    return mappingAnalytics;
  }

  /**
   * Same conversion rule: one entry per synchronisation in input order, and null or empty input
   * gives an empty list.
   */
  private List<SynchronisationAnalytics> toSynchronisationsAnalytics(List<Synchronisation> allSynchronisations) {
    List<SynchronisationAnalytics> results;
    if (allSynchronisations == null || allSynchronisations.isEmpty()) {
      results = Lists.newArrayList();
    } else {
      results = Lists.newArrayList();
      for (Synchronisation synchronisation : allSynchronisations) {
        results.add(toSynchronisationAnalytics(synchronisation));
      }
    }
    return results;
  }

  /**
   * Copies the synchronisation settings; a null synchronisation yields a blank object.
   */
  private SynchronisationAnalytics toSynchronisationAnalytics(Synchronisation synchronisation) {
    SynchronisationAnalytics synchronisationAnalytics = new SynchronisationAnalytics();
    if (synchronisation == null) {
        return synchronisationAnalytics;
    }
    synchronisationAnalytics.setActive(synchronisation.isActive());
    synchronisationAnalytics.setName(synchronisation.getName());
    synchronisationAnalytics.setLabels(synchronisation.getLabels());
    // Only the id of the linked field mapping is kept, not its full content.
    synchronisationAnalytics.setFieldMappingDefinition(toFieldMappingLightAnalytics(synchronisation.getFieldMappingDefinition()));
    synchronisationAnalytics.setRemote(synchronisation.isRemote());
    synchronisationAnalytics.setSourceJql(synchronisation.getSourceJql());
    synchronisationAnalytics.setLinkTypeSelector(synchronisation.getLinkTypeSelector());
    synchronisationAnalytics.setPropagate(synchronisation.isPropagate());
    synchronisationAnalytics.setTargetJql(synchronisation.getTargetJql());
    synchronisationAnalytics.setSynchroniseComments(synchronisation.isSynchroniseComments());
    synchronisationAnalytics.setSyncOnlyPublicComments(synchronisation.isSyncOnlyPublicComments());
    synchronisationAnalytics.setCommentVisibilitySyncMode(synchronisation.getCommentVisibilitySyncMode());
    synchronisationAnalytics.setCommentAuthor(synchronisation.getCommentAuthor());
    synchronisationAnalytics.setSynchroniseIssueType(synchronisation.isSynchroniseIssueType());
    synchronisationAnalytics.setAttachmentSyncMode(synchronisation.getAttachmentSyncMode());
    return synchronisationAnalytics;
  }

  /**
   * Converts each Operation in order, giving an empty list for null or empty input.
   */
  private List<OperationAnalytics> toOperationsAnalytics(List<Operation> allOperations) {
    List<OperationAnalytics> results;
    if (allOperations == null || allOperations.isEmpty()) {
      results = Lists.newArrayList();
    } else {
      results = Lists.newArrayList();
      for (Operation synchronisation : allOperations) {
        results.add(toOperationAnalytics(synchronisation));
      }
    }
    return results;
  }

  /**
   * Copies the operation's identity, weight, labels and activation and display settings; a null
   * operation yields a blank object.
   */
  private OperationAnalytics toOperationAnalytics(Operation operation) {
    OperationAnalytics operationAnalytics = new OperationAnalytics();
    if (operation == null) {
        return operationAnalytics;
    }
    operationAnalytics.setReferenceId(operation.getReferenceId());
    operationAnalytics.setName(operation.getName());
    operationAnalytics.setWeight(operation.getWeight());
    operationAnalytics.setLabels(operation.getLabels());
    operationAnalytics.setLabelDefinitions(operation.getLabelDefinitions());
    operationAnalytics.setActivationConfiguration(operation.getActivationConfiguration());
    operationAnalytics.setDisplayConfiguration(operation.getDisplayConfiguration());
    // The target is converted according to its runtime type.
    operationAnalytics.setTarget(toOperationTargetAnalytics(operation.getTarget()));
    return operationAnalytics;
  }

  /**
   * A null target gives a plain base object and a JiraTarget gets the Jira conversion; every other
   * target is cast to ConfluenceTarget, so any other subtype would throw ClassCastException here.
   */
  private OperationTargetAnalytics toOperationTargetAnalytics(OperationTarget target) {
    if (target == null) {
      return new OperationTargetAnalytics();
    } else if (target instanceof JiraTarget) {
      return toJiraTargetAnalytics((JiraTarget) target);
    } else {
      return toConfluenceTargetAnalytics((ConfluenceTarget) target);
    }
  }

  /**
   * Expects a non-null target; toOperationTargetAnalytics only calls it after its null check.
   */
  private OperationTargetAnalytics toConfluenceTargetAnalytics(ConfluenceTarget target) {
    ConfluenceTargetAnalytics confluenceTargetAnalytics = new ConfluenceTargetAnalytics();
    confluenceTargetAnalytics.setRemote(target.isRemote());
    confluenceTargetAnalytics.setFieldsVisibility(target.getFieldsDisplayConfiguration());
    confluenceTargetAnalytics.setSpaceKey(target.getSpaceKey());
    confluenceTargetAnalytics.setParentPageId(target.getParentPageId());
    // Records only the page mapping's id, and leaves it unset when the target has no page mapping.
    if(target.getPageMappingDefinition() != null) {
      confluenceTargetAnalytics.setPageMappingId(target.getPageMappingDefinition().getId());
    }
    confluenceTargetAnalytics.setnFeedFieldId(target.getnFeedFieldId());
    // A missing mode is reported as PAGE, so this object's selection mode is never null.
    if(target.getMode() != null) {
      confluenceTargetAnalytics.setParentSelectionMode(target.getMode().name());
    } else {
      confluenceTargetAnalytics.setParentSelectionMode(ParentPageSelectionMode.PAGE.name());
    }
    return confluenceTargetAnalytics;
  }

  /**
   * Expects a non-null target; its field mapping is reduced to an id, like in synchronisations.
   */
  private OperationTargetAnalytics toJiraTargetAnalytics(JiraTarget target) {
    JiraTargetAnalytics jiraTargetAnalytics = new JiraTargetAnalytics();
    jiraTargetAnalytics.setRemote(target.isRemote());
    // An empty hasLink Option is stored as null instead of false.
    jiraTargetAnalytics.setHasLink(target.getHasLink().getOrNull());
    jiraTargetAnalytics.setLinkDirection(target.getLinkDirection());
    jiraTargetAnalytics.setFieldMappingDefinition(toFieldMappingLightAnalytics(target.getFieldMappingDefinition()));
    jiraTargetAnalytics.setFieldsVisibility(target.getFieldsDisplayConfiguration());
    jiraTargetAnalytics.setForceLinkAction(target.isForceLinkAction());
    jiraTargetAnalytics.setIsWithoutCreationScreen(target.isWithoutCreationScreen());
    jiraTargetAnalytics.setMultiCreation(target.isMultiCreation());
    jiraTargetAnalytics.setMultiCreationTemplate(target.getMultiCreationTemplate());
    jiraTargetAnalytics.setMultiCreationSourceId(target.getMultiCreationSourceId());
    jiraTargetAnalytics.setMultiCreationTargetId(target.getMultiCreationTargetId());
    jiraTargetAnalytics.setIsCopyAttachments(target.isCopyAttachments());
    jiraTargetAnalytics.setIsCopyComments(target.isCopyComments());
    jiraTargetAnalytics.setCopyConfluenceLinks(target.isCopyConfluenceLinks());
    jiraTargetAnalytics.setCopyIssueLinks(target.isCopyIssueLinks());
    jiraTargetAnalytics.setCopyLinkTypes(target.getCopyLinkTypes());
    jiraTargetAnalytics.setIsRedirectToParent(target.isRedirectToParent());
    jiraTargetAnalytics.setIssueTypeId(target.getIssueTypeId());
    jiraTargetAnalytics.setLinkId(target.getLinkId());
    jiraTargetAnalytics.setProjectId(target.getProjectId());
    jiraTargetAnalytics.setCategoryId(target.getCategoryId());
    jiraTargetAnalytics.setProjectSelectionMode(target.getProjectSelectionMode());
    jiraTargetAnalytics.setUpdateSourceFields(target.getUpdateSourceFields());
    jiraTargetAnalytics.setWatchers(target.getWatchers());
    return jiraTargetAnalytics;
  }

  /**
   * Returns an object holding only the id; a null definition gives an object with no id rather
   * than null, so callers never receive null.
   */
  private FieldMappingLightAnalytics toFieldMappingLightAnalytics(FieldMappingDefinition fieldMappingDefinition) {
    FieldMappingLightAnalytics fieldMappingLightAnalytics = new FieldMappingLightAnalytics();
    if(fieldMappingDefinition != null) {
      fieldMappingLightAnalytics.setId(fieldMappingDefinition.getId());
    }
    return fieldMappingLightAnalytics;
  }
}
