/*
 * Converts a link-type selector between the stored configuration object and its REST form by
 * copying the link id and link direction onto a fresh object. Both methods are built the same way
 * and neither ever produces an error, so callers always get a right-hand Either back.
 * DataPanelConverter uses it for a panel's link-type selector.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.LinkTypeRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LinkTypeConverter extends ModelConverter<LinkType, LinkTypeRestModel> {

    @Autowired
    public LinkTypeConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, LinkTypeRestModel> toTarget(final LinkType businessModel) {
        final LinkTypeRestModel restModel = new LinkTypeRestModel();

        // Only the id and direction are carried over, so any new field on either model has to be
        // copied here and in toSource to survive a round trip.
        restModel.setLinkId(businessModel.getLinkId());
        restModel.setLinkDirection(businessModel.getLinkDirection());
        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, LinkType> toSource(final LinkTypeRestModel restModel) {
        final LinkType model = new LinkType();

        model.setLinkId(restModel.getLinkId());
        model.setLinkDirection(restModel.getLinkDirection());
        return Either.right(model);
    }

}
