/*
 * Exposes the synchronisation entries kept by ConfigurationService through the generic REST
 * resource base class, overriding its protected hooks for lookup by id, listing, create, update
 * and delete. Every hook but lookup passes the service result back unchanged. Lookup by id turns
 * an absent entry into an error collection. The converter is handed straight to the base class,
 * and the class is a Spring component so endpoint services can have it injected.
 * moveSynchronisation sits beside the hooks and turns a move instruction into one of the service's
 * reorder calls.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.synchronisations.SynchronisationConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations.SynchronisationRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationsRestResources extends RestResource<Synchronisation, SynchronisationRestModel> {

    private final ConfigurationService configurationService;

    @Autowired
    public SynchronisationsRestResources(final ConfigurationService configurationService,
                                         final SynchronisationConverter converter) {
        super(converter);
        this.configurationService = configurationService;
    }

    @Override
    protected Either<ErrorCollection, Synchronisation> getModelById(Integer id) {
        // The service answers with an Option, so a missing id becomes a Left carrying the "missing
        // item" message and callers always receive an Either.
        final Option<Synchronisation> synchronisationById = this.configurationService.getSynchronisationById(id);
        if (synchronisationById.isDefined())
            return Either.right(synchronisationById.get());
        else
            return ExocetErrorCollection.error("missing item").toLeft();
    }

    @Override
    protected List<Synchronisation> getAllModel() {
        return this.configurationService.getAllSynchronisations();
    }

    @Override
    protected Either<ErrorCollection, Synchronisation> createModel(Synchronisation model) {
        return this.configurationService.createSynchronisation(model);
    }

    @Override
    protected Either<ErrorCollection, Synchronisation> updateModel(Synchronisation model) {
        return this.configurationService.updateSynchronisation(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        return this.configurationService.deleteSynchronisation(id);
    }

    /**
     * Only two moves are carried out: placing the entry after another one, whose id is pulled from
     * the instruction by extractIdFromMoveInstruction, or moving it to the first position. Any
     * other instruction falls through to Option.none().
     */
    public Option<ErrorCollection> moveSynchronisation(final Integer operationId,
                                                       final MoveInstructionRestModel moveInstruction) {
        // When both "after" and "position" are set, "after" wins and the position is never read.
        if (moveInstruction.getAfter() != null) {
            final Option<Integer> afterId = extractIdFromMoveInstruction(moveInstruction.getAfter());
            if (afterId.isDefined()) {
                return this.configurationService.moveSynchronisationAfter(operationId, afterId.get());
            }
        } else if (moveInstruction.getPosition() != null) {
            final Option<MovePosition> movePosition = getMovePosition(moveInstruction.getPosition());
            if (movePosition.isDefined()) {
                // FIRST is the only position acted on; any other resolved position reaches the
                // Option.none() at the end.
                if (movePosition.get() == MovePosition.FIRST) {
                    return this.configurationService.moveSynchronisationToFirstPosition(operationId);
                }
            }
        }
        return Option.none();
    }

}
