/*
 * Exports the plugin's whole configuration to an XML string and rebuilds it from one. Export reads
 * every configuration section from its service, turns each into backup model objects through a
 * converter, and serializes the combined BackupDataModel with one shared XStream instance. Restore
 * parses the XML into that model, deletes the existing configuration, then recreates the sections
 * in dependency order: field and page mappings, the operations configuration, operations,
 * synchronisations, local and Confluence data panels, and finally panel-operation associations.
 * Ids stored in the backup are rewritten to the ids the services assign on creation, using the
 * restore-result maps built as each section is created.
 */
package com.dalralix.jira.plugins.exocet.service.backup;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.ConfluenceDataPanelBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.DataPanelBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.DataPanelOperationAssociationBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.FieldMappingDefinitionBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.OperationConfigurationBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.OperationsBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.PageMappingDefinitionBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.conversion.SynchronisationsBackupConverter;
import com.dalralix.jira.plugins.exocet.service.backup.model.BackupDataModel;
import com.dalralix.jira.plugins.exocet.service.backup.model.ConfluenceTargetBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelOperationAssociationBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelsRestoreResult;
import com.dalralix.jira.plugins.exocet.service.backup.model.FieldMappingDefinitionBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.FieldMappingRestoreResult;
import com.dalralix.jira.plugins.exocet.service.backup.model.JiraTargetBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.OperationBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.OperationsConfigurationBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.OperationsRestoreResult;
import com.dalralix.jira.plugins.exocet.service.backup.model.PageMappingDefinitionBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.PageMappingRestoreResult;
import com.dalralix.jira.plugins.exocet.service.backup.model.SynchronisationBackup;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationDataPanelAssociationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.MapperUtilities;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Errors are returned as values rather than thrown: an Either carries either an ErrorCollection or
 * the result, and an Option carries errors only when there are some.
 */
@Component
public class BackupRestoreService implements IBackupRestoreService {
    private final LogConsumerService logConsumerService;
    private final ConfigurationService configurationService;
    private final OperationConfigurationService operationConfigurationService;
    private final OperationDataPanelAssociationConfigurationService associationConfigurationService;
    private final FieldMappingConfigurationService fieldMappingConfigurationService;
    private final PageMappingConfigurationService pageMappingConfigurationService;
    /**
     * The converters below are not injected; the constructor creates them, giving services to the
     * operations and synchronisations converters and the I18n helper to the four that build
     * messages.
     */
    private final OperationsBackupConverter operationsBackupConverter;
    private final FieldMappingDefinitionBackupConverter fieldMappingDefinitionConverter;
    private final PageMappingDefinitionBackupConverter pageMappingDefinitionConverter;
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final SynchronisationsBackupConverter synchronisationsBackupConverter;
    private final DataPanelBackupConverter dataPanelBackupConverter;
    private final ConfluenceDataPanelBackupConverter confluenceDataPanelBackupConverter;
    private final OperationConfigurationBackupConverter operationConfigurationBackupConverter;
    private final DataPanelOperationAssociationBackupConverter associationBackupConverter;
    /**
     * Configured once in the constructor and reused by both export and restore.
     */
    private final XStream xstream;

    /**
     * The authentication context is used only here, to obtain the I18n helper handed to the
     * converters; the XStream instance is built before any converter.
     */
    @Autowired
    public BackupRestoreService(ConfigurationService configurationService,
                                OperationConfigurationService operationConfigurationService,
                                OperationDataPanelAssociationConfigurationService associationConfigurationService,
                                @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                LogConsumerService logConsumerService,
                                FieldMappingConfigurationService fieldMappingConfigurationService,
                                PageMappingConfigurationService pageMappingConfigurationService,
                                LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService) {
        this.configurationService = configurationService;
        this.operationConfigurationService = operationConfigurationService;
        this.associationConfigurationService = associationConfigurationService;
        this.logConsumerService = logConsumerService;
        this.fieldMappingConfigurationService = fieldMappingConfigurationService;
        this.pageMappingConfigurationService = pageMappingConfigurationService;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;

        xstream = createXStreamInstance();
        pageMappingDefinitionConverter = new PageMappingDefinitionBackupConverter(jiraAuthenticationContext.getI18nHelper());
        operationsBackupConverter = new OperationsBackupConverter(fieldMappingConfigurationService, pageMappingConfigurationService, jiraAuthenticationContext.getI18nHelper());
        fieldMappingDefinitionConverter = new FieldMappingDefinitionBackupConverter(jiraAuthenticationContext.getI18nHelper());
        synchronisationsBackupConverter = new SynchronisationsBackupConverter(fieldMappingConfigurationService, jiraAuthenticationContext.getI18nHelper());
        dataPanelBackupConverter = new DataPanelBackupConverter();
        confluenceDataPanelBackupConverter = new ConfluenceDataPanelBackupConverter();
        operationConfigurationBackupConverter = new OperationConfigurationBackupConverter();
        associationBackupConverter = new DataPanelOperationAssociationBackupConverter();
    }

    /**
     * Builds the serializer used in both directions. Permissions start from NoTypePermission.NONE,
     * so only the listed types can be read back: null, primitives, arrays, String, Date, any
     * Collection or Map implementation, and any class under the plugin's package tree (the **
     * wildcard includes subpackages). A type outside these makes fromXML throw an
     * XStreamException, which restoreBackup catches.
     */
    private XStream createXStreamInstance() {
        XStream xstream = new XStream(new DomDriver("UTF-8"));
        // Processes XStream annotations on the model classes as they are met, so their aliases
        // apply without registering each class here.
        xstream.autodetectAnnotations(true);
        // Names the root element exocet-backup; restore relies on the same alias to map that
        // element back to BackupDataModel.
        xstream.alias("exocet-backup", BackupDataModel.class);
        // Writes every object in full instead of as a reference to an earlier element, so the XML
        // holds no reference paths; an object graph with a cycle cannot be written in this mode.
        xstream.setMode(XStream.NO_REFERENCES);

        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[]{String.class, Date.class});
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypesByWildcard(new String[]{"com.dalralix.jira.plugins.exocet.**"});

        return xstream;
    }

    /**
     * Errors from generateBackup are passed through as they are, and serialization is not
     * attempted.
     */
    @Override
    public Either<ErrorCollection, String> getConfigurationBackup() {
        Either<ErrorCollection, BackupDataModel> backupResult = generateBackup();

        if (backupResult.isLeft()) {
            return Either.left(backupResult.left().get());
        }

        try {
            return Either.right(xstream.toXML(backupResult.right().get()));
        } catch (XStreamException e) {
            logConsumerService.errorLogger().message("Error reading Exocet configuration file").stack(e).log();
            return ExocetErrorCollection.error(e).toLeft();
        }
    }

    /**
     * fromXML fills the BackupDataModel passed as root instead of creating its own. Any parse
     * failure, including a type outside the permissions, ends here before restoreConfiguration
     * runs, so nothing has been deleted yet.
     */
    @Override
    public Option<ErrorCollection> restoreBackup(String xml) {
        try {
            BackupDataModel backupDataModel = (BackupDataModel) xstream.fromXML(xml, new BackupDataModel());
            return restoreConfiguration(backupDataModel);
        } catch (XStreamException e) {
            logConsumerService.errorLogger().message("Error reading Exocet configuration file").stack(e).log();
            return ExocetErrorCollection.error("Error while reading Exocet configuration backup content " + e.getMessage()).toOption();
        }
    }

    /**
     * Shared by every conversion step, with the caller's collection receiving errors; the restore
     * steps below treat a null return as a failed step and return that collection.
     */
    private <T> T resolveErrors(Either<ErrorCollection, T> result, ErrorCollection errorCollection) {
        return MapperUtilities.resolveErrors(result, errorCollection);
    }

    /**
     * Reads all configuration first, then converts each section. A failed conversion does not stop
     * the others, so one call reports the errors of every failing section at once; the model is
     * then handed to toResult together with those errors.
     */
    private Either<ErrorCollection, BackupDataModel> generateBackup() {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        BackupDataModel model = new BackupDataModel();
        OperationsConfiguration operationsConfiguration = operationConfigurationService.getOperationsConfiguration();

        List<FieldMappingDefinition> fieldMappingDefinitions = fieldMappingConfigurationService.getAllFieldMappingDefinitions();
        List<PageMappingDefinition> pageMappingDefinitions = pageMappingConfigurationService.getAllPageMappingDefinitions();
        List<Operation> operations = configurationService.getAllOperations();
        List<Synchronisation> synchronisations = configurationService.getAllSynchronisations();
        List<LocalJiraDataPanel> dataPanels = localDataPanelConfigurationService.getAllDataPanels();
        List<ConfluenceDataPanel> confluenceDataPanels = confluenceDataPanelConfigurationService.getAllDataPanels();
        List<DataPanelOperationAssociation> associations = associationConfigurationService.getAllAssociations();

        model.setFieldMappingDefinitions(resolveErrors(fieldMappingDefinitionConverter.toTarget(fieldMappingDefinitions), errorCollection));
        model.setPageMappingDefinitions(resolveErrors(pageMappingDefinitionConverter.toTarget(pageMappingDefinitions), errorCollection));
        model.setOperationsConfiguration(resolveErrors(operationConfigurationBackupConverter.toTarget(operationsConfiguration), errorCollection));
        model.setOperations(resolveErrors(operationsBackupConverter.toTarget(operations), errorCollection));
        model.setSynchronisations(resolveErrors(synchronisationsBackupConverter.toTarget(synchronisations), errorCollection));
        model.setDataPanels(resolveErrors(dataPanelBackupConverter.toTarget(dataPanels), errorCollection));
        model.setConfluenceDataPanels(resolveErrors(confluenceDataPanelBackupConverter.toTarget(confluenceDataPanels), errorCollection));
        model.setDataPanelOperationAssociations(resolveErrors(associationBackupConverter.toTarget(associations), errorCollection));

        return errorCollection.toResult(model);
    }

    /**
     * Deletion runs first, and any error from it aborts the restore before anything is created.
     */
    private Option<ErrorCollection> restoreConfiguration(BackupDataModel backupDataModel) {
        Option<ErrorCollection> result = configurationService.deleteAllConfiguration();
        if (result.isDefined()) {
            return result;
        }

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Field and page mappings are created before operations and synchronisations because those
        // hold mapping ids that must be rewritten; a null result stops the restore, since the
        // later ids could not be remapped.
        FieldMappingRestoreResult mappingResult = resolveErrors(convertFieldMappings(backupDataModel.getFieldMappingDefinitions()), errorCollection);
        if (mappingResult == null) {
            return errorCollection.toOption();
        }
        PageMappingRestoreResult pageMappingResult = resolveErrors(convertPageMappings(backupDataModel.getPageMappingDefinitions()), errorCollection);
        if (pageMappingResult == null) {
            return errorCollection.toOption();
        }

        // The operations configuration has no ids to remap; its errors are recorded but do not
        // stop the restore.
        OperationsConfigurationBackup operationsConfigurationBackup = backupDataModel.getOperationsConfiguration();
        OperationsConfiguration opConfiguration = resolveErrors(operationConfigurationBackupConverter.toSource(operationsConfigurationBackup), errorCollection);
        errorCollection.addLeft(operationConfigurationService.updateOperationsConfiguration(opConfiguration));

        // Rewrites mapping ids inside the backup objects in place before conversion, so the
        // created operations point at the mappings just created. Example: a Jira target holding
        // mapping id 5, whose mapping was recreated as 12, is converted with id 12.
        List<OperationBackup> operationsBackup = backupDataModel.getOperations();
        changeMappingIdInOperations(operationsBackup, mappingResult, pageMappingResult);
        // The operation id map is needed later for associations, so a failure here stops the
        // restore.
        OperationsRestoreResult operationsRestoreResult = resolveErrors(convertOperations(operationsBackup), errorCollection);
        if (operationsRestoreResult == null) {
            return errorCollection.toOption();
        }

        // Synchronisations refer only to field mappings; their creation errors are kept and the
        // restore goes on.
        List<SynchronisationBackup> synchronisationsBackup = backupDataModel.getSynchronisations();
        changeFieldMappingIdInSynchronisations(synchronisationsBackup, mappingResult);
        List<Synchronisation> synchronisations = resolveErrors(synchronisationsBackupConverter.toSource(synchronisationsBackup), errorCollection);
        errorCollection.addLeft(configurationService.createSynchronisations(synchronisations));

        // Local data panels must exist, with their new ids known, before associations are created;
        // Confluence panels get no id map because nothing later in this method refers to them.
        List<DataPanelBackup> dataPanelBackups = backupDataModel.getDataPanels();
        DataPanelsRestoreResult dataPanelsRestoreResult = resolveErrors(convertDataPanels(dataPanelBackups), errorCollection);
        if (dataPanelsRestoreResult == null) {
            return errorCollection.toOption();
        }
        List<ConfluenceDataPanel> confluenceDataPanels = resolveErrors(confluenceDataPanelBackupConverter.toSource(backupDataModel.getConfluenceDataPanels()), errorCollection);
        errorCollection.addLeft(confluenceDataPanelConfigurationService.createDataPanels(confluenceDataPanels));

        // Associations come last because both their operation and data panel ids come from the
        // maps built above.
        List<DataPanelOperationAssociationBackup> dataPanelOperationAssociationBackups = backupDataModel.getDataPanelOperationAssociations();
        changeIdsInAssociation(dataPanelOperationAssociationBackups, operationsRestoreResult, dataPanelsRestoreResult);
        List<DataPanelOperationAssociation> associations = resolveErrors(associationBackupConverter.toSource(dataPanelOperationAssociationBackups), errorCollection);
        errorCollection.addLeft(associationConfigurationService.createAssociations(associations));

        // Reached only when no step above returned early; errors gathered by the non-blocking
        // steps are still returned after this call.
        configurationService.invalidateAllCache();
        return errorCollection.toOption();
    }

    /**
     * Swaps each association's old operation and data panel ids for the ids assigned during this
     * restore, changing the backup objects themselves. A null list means the backup had no
     * associations, and nothing is changed.
     */
    private void changeIdsInAssociation(List<DataPanelOperationAssociationBackup> dataPanelOperationAssociationBackups, OperationsRestoreResult operationsRestoreResult, DataPanelsRestoreResult dataPanelsRestoreResult) {
        if (dataPanelOperationAssociationBackups == null) {
            return;
        }

        for (DataPanelOperationAssociationBackup backup : dataPanelOperationAssociationBackups) {
            backup.setOperationId(operationsRestoreResult.getNewOperationId(backup.getOperationId()));
            backup.setDataPanelId(dataPanelsRestoreResult.getNewDataPanelId(backup.getDataPanelId()));
        }
    }

    /**
     * Same in-place rewrite for synchronisations, using only the field mapping map.
     */
    private void changeFieldMappingIdInSynchronisations(List<SynchronisationBackup> synchronisationsBackups, FieldMappingRestoreResult mappingResult) {
        if (synchronisationsBackups == null) {
            return;
        }

        for (SynchronisationBackup synchronisationBackup : synchronisationsBackups) {
            synchronisationBackup.setMappingId(mappingResult.getNewMappingId(synchronisationBackup.getMappingId()));
        }
    }

    /**
     * An operation's target decides which map applies: a Jira target takes a field mapping id, a
     * Confluence target a page mapping id. Because of the continue, when both are set only the
     * Jira target is rewritten; an operation with neither is left as it is.
     */
    private void changeMappingIdInOperations(List<OperationBackup> operationsBackups, FieldMappingRestoreResult mappingResult, PageMappingRestoreResult pageMappingResult) {
        if (operationsBackups == null) {
            return;
        }

        for (OperationBackup operationBackup : operationsBackups) {
            JiraTargetBackup jiraTarget = operationBackup.getJiraTarget();
            if (jiraTarget != null) {
                jiraTarget.setMappingId(mappingResult.getNewMappingId(jiraTarget.getMappingId()));
                continue;
            }

            ConfluenceTargetBackup confluenceTarget = operationBackup.getConfluenceTarget();
            if (confluenceTarget != null) {
                confluenceTarget.setMappingId(pageMappingResult.getNewMappingId(confluenceTarget.getMappingId()));
            }
        }
    }

    /**
     * Creates each field mapping and records its old id against its new id. A null list yields an
     * empty map with no error. Items that fail conversion or creation are skipped and their errors
     * gathered, but the loop goes on, so one run reports every failing item.
     */
    private Either<ErrorCollection, FieldMappingRestoreResult> convertFieldMappings(List<FieldMappingDefinitionBackup> fieldMappingDefinitions) {
        FieldMappingRestoreResult result = new FieldMappingRestoreResult();

        if (fieldMappingDefinitions == null) {
            return Either.right(result);
        }

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        for (FieldMappingDefinitionBackup fieldMappingDefinitionBackup : fieldMappingDefinitions) {
            FieldMappingDefinition fieldMappingDefinition = resolveErrors(fieldMappingDefinitionConverter.toSource(fieldMappingDefinitionBackup), errorCollection);
            if (fieldMappingDefinition != null) {
                Either<ErrorCollection, FieldMappingDefinition> creationResult = fieldMappingConfigurationService.createFieldMappingDefinition(fieldMappingDefinition);
                errorCollection.addLeft(creationResult);
                if (creationResult.isRight()) {
                    // Only created mappings enter the map; the key is the id read from the backup,
                    // the value the id of the definition the service returned.
                    result.addMappingIdCorrespondance(fieldMappingDefinitionBackup.getId(), creationResult.right().get().getId());
                }
            }
        }

        return errorCollection.toResult(result);
    }

    /**
     * Same pattern as convertFieldMappings, for operations; the resulting map feeds
     * changeIdsInAssociation.
     */
    private Either<ErrorCollection, OperationsRestoreResult> convertOperations(List<OperationBackup> operationBackups) {
        OperationsRestoreResult result = new OperationsRestoreResult();

        if (operationBackups == null) {
            return Either.right(result);
        }

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        for (OperationBackup operationBackup : operationBackups) {
            Operation operation = resolveErrors(operationsBackupConverter.toSource(operationBackup), errorCollection);
            if (operation != null) {
                Either<ErrorCollection, Operation> creationResult = operationConfigurationService.createOperation(operation);
                errorCollection.addLeft(creationResult);
                if (creationResult.isRight()) {
                    result.addOperationIdCorrespondance(operationBackup.getId(), creationResult.right().get().getId());
                }
            }
        }
        return errorCollection.toResult(result);
    }

    /**
     * Same pattern for local Jira data panels; their map is the second input to
     * changeIdsInAssociation.
     */
    private Either<ErrorCollection, DataPanelsRestoreResult> convertDataPanels(List<DataPanelBackup> dataPanelBackups) {
        DataPanelsRestoreResult result = new DataPanelsRestoreResult();

        if (dataPanelBackups == null) {
            return Either.right(result);
        }

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        for (DataPanelBackup dataPanelBackup : dataPanelBackups) {
            LocalJiraDataPanel localJiraDataPanel = resolveErrors(dataPanelBackupConverter.toSource(dataPanelBackup), errorCollection);
            if (localJiraDataPanel != null) {
                Either<ErrorCollection, LocalJiraDataPanel> creationResult = localDataPanelConfigurationService.createDataPanel(localJiraDataPanel);
                errorCollection.addLeft(creationResult);
                if (creationResult.isRight()) {
                    result.addDataPanelIdCorrespondance(dataPanelBackup.getId(), creationResult.right().get().getId());
                }
            }
        }
        return errorCollection.toResult(result);
    }

    /**
     * Same pattern for page mappings; their map is used only for the Confluence targets of
     * operations.
     */
    private Either<ErrorCollection, PageMappingRestoreResult> convertPageMappings(List<PageMappingDefinitionBackup> pageMappingDefinitions) {
        PageMappingRestoreResult result = new PageMappingRestoreResult();
        if (pageMappingDefinitions == null) {
            return Either.right(result);
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        for (PageMappingDefinitionBackup pageMappingBackup : pageMappingDefinitions) {
            PageMappingDefinition pageMappingDefinition = resolveErrors(pageMappingDefinitionConverter.toSource(pageMappingBackup), errorCollection);
            if (pageMappingDefinition != null) {
                Either<ErrorCollection, PageMappingDefinition> creationResult = pageMappingConfigurationService.createPageMappingDefinition(pageMappingDefinition);
                errorCollection.addLeft(creationResult);
                if (creationResult.isRight()) {
                    result.addMappingIdCorrespondance(pageMappingBackup.getId(), creationResult.right().get().getId());
                }
            }
        }

        return errorCollection.toResult(result);
    }

}
