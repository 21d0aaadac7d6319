/*
 * Connects the generic RestResource hooks to LocalDataPanelConfigurationService for local Jira
 * data panels. DataPanelConverter, passed to super, turns them to and from DataPanelRestModel.
 * Create, update, delete and list forward to the service as they are. Lookup by id turns an absent
 * panel into a Left error. moveDataPanel decides between moving a panel after another one and
 * moving it to the front.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels.DataPanelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelsRestResources extends RestResource<LocalJiraDataPanel, DataPanelRestModel> {

    private final LocalDataPanelConfigurationService configurationService;

    @Autowired
    public DataPanelsRestResources(LocalDataPanelConfigurationService configurationService,
                                     DataPanelConverter converter) {
        super(converter);
        this.configurationService = configurationService;
    }

    @Override
    protected Either<ErrorCollection, LocalJiraDataPanel> getModelById(Integer id) {
        // An empty Option from the service means no panel has this id.
        Option<LocalJiraDataPanel> dataPanelById = configurationService.getDataPanelById(id);
        if (dataPanelById.isDefined()) {
            return Either.right(dataPanelById.get());
        }
        // Untranslated literal text, in contrast to keys resolved through I18nHelper.
        return ExocetErrorCollection.error("missing item").toLeft();
    }

    @Override
    protected List<LocalJiraDataPanel> getAllModel() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected Either<ErrorCollection, LocalJiraDataPanel> createModel(LocalJiraDataPanel model) {
        return configurationService.createDataPanel(model);
    }

    @Override
    protected Either<ErrorCollection, LocalJiraDataPanel> updateModel(LocalJiraDataPanel model) {
        return configurationService.updateDataPanel(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        return configurationService.deleteDataPanel(id);
    }

    /**
     * Checks after first and position only when after is null. When after is present but yields no
     * id, the position field is ignored even if it says FIRST, and the method returns none.
     */
    public Option<ErrorCollection> moveDataPanel(Integer dataPanelId, MoveInstructionRestModel moveInstruction) {

        if (moveInstruction.getAfter() != null) {
            Option<Integer> afterId = extractIdFromMoveInstruction(moveInstruction.getAfter());
            if (afterId.isDefined()) {
                return configurationService.moveDataPanelAfter(dataPanelId, afterId.get());
            }
        }
        else if (moveInstruction.getPosition() != null) {
            // FIRST is the only position handled. Anything else leads to the none return below
            // without calling the service.
            Option<MovePosition> movePosition = getMovePosition(moveInstruction.getPosition());
            if (movePosition.isDefined() && movePosition.get() == MovePosition.FIRST) {
                return configurationService.moveDataPanelToFirstPosition(dataPanelId);
            }
        }
        // A none here means either nothing needed doing or the instruction could not be used. The
        // caller cannot tell the two apart.
        return Option.none();
    }
}
