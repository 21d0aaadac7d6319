/*
 * Connects the generic RestResource create, read, update and delete hooks to
 * ConfluenceDataPanelConfigurationService for Confluence data panels. The converter handed to
 * super turns panels to and from ConfluenceDataPanelRestModel. Each hook forwards to the service
 * unchanged, except that a lookup by id turns an absent panel into a Left error. moveDataPanel
 * turns a move instruction into either a move-after call or a move-to-first call.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels.ConfluenceDataPanelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelsRestResources extends RestResource<ConfluenceDataPanel, ConfluenceDataPanelRestModel> {

    private final ConfluenceDataPanelConfigurationService configurationService;

    @Autowired
    public ConfluenceDataPanelsRestResources(ConfluenceDataPanelConfigurationService configurationService,
                                  ConfluenceDataPanelConverter converter) {
        super(converter);
        this.configurationService = configurationService;
    }

    @Override
    protected Either<ErrorCollection, ConfluenceDataPanel> getModelById(Integer id) {
        // The service reports absence as an empty Option. It is reshaped into the Either that the
        // base class expects.
        Option<ConfluenceDataPanel> dataPanelById = configurationService.getDataPanelById(id);
        if (dataPanelById.isDefined()) {
            return Either.right(dataPanelById.get());
        }
        // The message is a fixed English text, not looked up through i18n.
        return ExocetErrorCollection.error("missing item").toLeft();
    }

    @Override
    protected List<ConfluenceDataPanel> getAllModel() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected Either<ErrorCollection, ConfluenceDataPanel> createModel(ConfluenceDataPanel model) {
        return configurationService.createDataPanel(model);
    }

    @Override
    protected Either<ErrorCollection, ConfluenceDataPanel> updateModel(ConfluenceDataPanel model) {
        return configurationService.updateDataPanel(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        return configurationService.deleteDataPanel(id);
    }

    /**
     * The after target wins over position. If after is set but no id can be taken from it,
     * position is not consulted. For example, after set with no extractable id and position FIRST
     * gives no move and returns none, which callers see as success.
     */
    public Option<ErrorCollection> moveDataPanel(Integer dataPanelId, MoveInstructionRestModel moveInstruction) {

        if (moveInstruction.getAfter() != null) {
            Option<Integer> afterId = extractIdFromMoveInstruction(moveInstruction.getAfter());
            if (afterId.isDefined()) {
                return configurationService.moveDataPanelAfter(dataPanelId, afterId.get());
            }
        }
        else if (moveInstruction.getPosition() != null) {
            // Only FIRST is acted on. Any other or unrecognised position falls through to none,
            // with nothing moved.
            Option<MovePosition> movePosition = getMovePosition(moveInstruction.getPosition());
            if (movePosition.isDefined() && movePosition.get() == MovePosition.FIRST) {
                return configurationService.moveDataPanelToFirstPosition(dataPanelId);
            }
        }
        // Reached when neither branch issued a service call, so nothing was moved. Returning none
        // still reports no error.
        return Option.none();
    }
}
