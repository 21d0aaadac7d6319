/*
 * Builds a RemotePageTargetResult for an operation whose target is a Confluence target: the
 * application link is resolved first, then the parent page and its space, then the page title from
 * the page mapping. The parent page id comes from the configured id, or in NFEED mode from an
 * nFeed field value on the source issue. In NFEED mode the space and parent page inputs are hidden
 * from the start and stay read-only once the page is found; otherwise READONLY display options
 * decide. Null, non-numeric or unknown page ids are reported as messages on the result and
 * warnings in the log rather than exceptions.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemotePageTargetResolutionService {
    private final JiraAuthenticationContext authenticationContext;
    private final RemoteConfluenceService remoteConfluenceService;
    private final MappingService mappingService;
    private final NFeedAccessorService nFeedAccessorService;
    private final LogConsumerService logConsumerService;
    private final ExocetFieldService exocetFieldService;


    @Autowired
    public RemotePageTargetResolutionService(@ComponentImport JiraAuthenticationContext authenticationContext, 
                                             RemoteConfluenceService remoteConfluenceService,
                                             MappingService mappingService,
                                             NFeedAccessorService nFeedAccessorService,
                                             LogConsumerService logConsumerService,
                                             ExocetFieldService exocetFieldService){
        this.authenticationContext = authenticationContext;
        this.remoteConfluenceService = remoteConfluenceService;
        this.mappingService = mappingService;
        this.nFeedAccessorService = nFeedAccessorService;
        this.logConsumerService=logConsumerService;
        this.exocetFieldService = exocetFieldService;
    }

    private String getText(String key){
        return authenticationContext.getI18nHelper().getText(key);
    }

    /**
     * Varargs form passes each parameter to the i18n helper for substitution into the message
     * text.
     */
    protected String getText(String key, String... parameters){
        return authenticationContext.getI18nHelper().getText(key, parameters);
    }

    /**
     * Returns none only for non-Confluence targets; the page title mapping runs even when the
     * server or parent page could not be resolved, using the configured instance id.
     */
    public Option<RemotePageTargetResult> resolveRemotePageTarget(Operation operation, Issue sourceIssue) throws ExocetException {
        Option<ConfluenceTarget> confluenceTargetResult = getRemoteConfluenceTarget(operation);
        if (confluenceTargetResult.isEmpty()) return Option.none();

        ConfluenceTarget confluenceTarget = confluenceTargetResult.get();
        RemotePageTargetResult remotePageTargetResult = new RemotePageTargetResult();

        // Must run first, because space and page resolution returns early when no application id
        // was set.
        getAndResolveApplicationId(remotePageTargetResult, confluenceTarget);
        getAndResolveSpaceAndPage(remotePageTargetResult, confluenceTarget, sourceIssue, operation.getName());

        // getting the page title
        remotePageTargetResult.setPageTitle(
                mappingService.getRemotePageTitle(confluenceTarget.getInstanceId(),
                                                  sourceIssue, confluenceTarget.getPageMappingDefinition()));
        
        return Option.some(remotePageTargetResult);
    }

    /**
     * Stores the link id both as the application id and as the server entity with the link name; a
     * null instance id or unknown link adds a message and leaves the application id null.
     */
    private void getAndResolveApplicationId(RemotePageTargetResult remotePageTargetResult, ConfluenceTarget confluenceTarget) {
        Option<ApplicationLink> applicationLinkResult = resolveApplicationLink(confluenceTarget.getInstanceId());
        if(applicationLinkResult.isDefined()) {
            ApplicationLink applicationLink = applicationLinkResult.get();
            remotePageTargetResult.setApplicationId(applicationLink.getId().toString());
            remotePageTargetResult.getPageFieldDisplayConfiguration().setServer(new AtlassianEntity(applicationLink.getId().toString(), applicationLink.getName()));
        } else {
            remotePageTargetResult.addMessage(getText("exocet.runtime.operation.configuration.missing.server"));
        }
    }

    private Option<ApplicationLink> resolveApplicationLink(String applicationId) {
        // no applicationId specified
        if(applicationId==null) return Option.none();

        // get link by id
        return remoteConfluenceService.getConfluenceLink(applicationId);
    }

    /**
     * Any ConfluenceTarget is accepted without a remote check; other target types give none.
     */
    private Option<ConfluenceTarget> getRemoteConfluenceTarget(Operation operation){
        if(operation.getTarget() instanceof ConfluenceTarget) {
            return Option.some((ConfluenceTarget) operation.getTarget());
        }
        return Option.none();
    }


    private void getAndResolveSpaceAndPage(RemotePageTargetResult remotePageTargetResult,
                                           ConfluenceTarget confluenceTarget,
                                           Issue sourceIssue, String operationName) throws ExocetException {
        boolean nFeedParentPageMode = confluenceTarget.getMode() == ParentPageSelectionMode.NFEED;
        
        // Inputs are hidden up front in NFEED mode, so every failure path below also leaves them
        // hidden and the added messages explain why.
        remotePageTargetResult.getPageFieldDisplayConfiguration().setDisplayParentPageInput(!nFeedParentPageMode);
        remotePageTargetResult.getPageFieldDisplayConfiguration().setDisplaySpaceInput(!nFeedParentPageMode);

        // Without a server no page can be fetched; inputs keep the visibility set just above.
        if(remotePageTargetResult.getApplicationId() == null) return;
        
        String pageId = resolveParentPageId(confluenceTarget, sourceIssue, operationName);
        
        // Both an empty nFeed field and a missing configured parent id arrive here as null and get
        // the nFeed-empty error message.
        if(pageId==null){                  // case - null
            nullTreatment(remotePageTargetResult, confluenceTarget.getnFeedFieldId(), pageId,operationName,sourceIssue );
            return;
        } else if(!NumberUtils.isNumber(pageId)) {                  // case - not numeric
            notNumericTreatment(remotePageTargetResult,confluenceTarget.getnFeedFieldId(),pageId,operationName,sourceIssue);
            return;
        }
        // The page is fetched from the server behind the resolved application id.
        Option<ConfluenceContent> targetPage = remoteConfluenceService.getPageById(pageId, remotePageTargetResult.getApplicationId());

        //now we have the parent page, we can populate some fields (space and parent page)
        if(targetPage.isEmpty()){
            emptyPageTreatment(remotePageTargetResult,nFeedParentPageMode, pageId,operationName,sourceIssue);
            return;
        }

        // we have a valid page
        ConfluenceContent page = targetPage.get();
        ConfluenceSpace space = page.getSpace();

        // Page id and space key are recorded whenever the page is found, whatever the display
        // options.
        remotePageTargetResult.setParentPageId(page.getId());
        remotePageTargetResult.setSpaceKey(space.getKey());

        // NFEED mode forces read-only, since the page came from the issue field rather than the
        // user.
        if(confluenceTarget.getFieldsDisplayConfiguration().getParentPageDisplay() == FieldDisplayOption.READONLY || nFeedParentPageMode){
            remotePageTargetResult.getPageFieldDisplayConfiguration().setDisplayParentPageInput(false);
            remotePageTargetResult.getPageFieldDisplayConfiguration().setParentPage(new AtlassianEntity(page.getId().toString(), page.getTitle()));
        }

        if(confluenceTarget.getFieldsDisplayConfiguration().getSpaceDisplay() == FieldDisplayOption.READONLY || nFeedParentPageMode){
            remotePageTargetResult.getPageFieldDisplayConfiguration().setDisplaySpaceInput(false);
            remotePageTargetResult.getPageFieldDisplayConfiguration().setSpace(new AtlassianEntity(space.getKey(), space.getName()));
        }
    }

    /**
     * In NFEED mode the inputs are hidden and the user cannot pick another page, so the message is
     * an error; otherwise it is a plain message.
     */
    private void emptyPageTreatment(RemotePageTargetResult remotePageTargetResult, boolean nFeedParentPageMode, String pageId,String operationName,Issue sourceIssue) {
        if(nFeedParentPageMode){
            remotePageTargetResult.addErrorMessage(getText("exocet.runtime.operation.configuration.missing.page", (pageId == null) ? "null" : pageId));
        } else {
            remotePageTargetResult.addMessage(getText("exocet.runtime.operation.configuration.missing.page", (pageId == null) ? "null" : pageId));
        }

        logConsumerService.warn("Cannot execute Exocet operation  %s from issue %s -"
                                    + " Reason: cannot find a Confluence page with id %s", operationName, sourceIssue.getKey(),
                                pageId);
    }

    /**
     * pageId is always null here, so the message parameter is "null"; the log names the nFeed
     * field id so the empty field can be located.
     */
    private void nullTreatment(RemotePageTargetResult remotePageTargetResult, final String nFeedFieldId, String pageId,
                               String operationName, Issue sourceIssue) {
        remotePageTargetResult.addErrorMessage(getText("exocet.runtime.operation.configuration.nFeed.empty",
                                                       (pageId == null) ? "null" : pageId));
        logConsumerService.warn("Cannot execute Exocet operation %s from issue %s -"
                + " Reason: field %s is empty for the current issue, customfield has been deleted or nFeed is uninstalled.",
                operationName, sourceIssue.getKey(), nFeedFieldId);
        
    }

    /**
     * Records an error with the rejected value and logs it with the field id, printing "null" when
     * no field id is configured.
     */
    private void notNumericTreatment(RemotePageTargetResult remotePageTargetResult, final String nFeedFieldId,
                                     String pageId, String operationName, Issue sourceIssue) {
        remotePageTargetResult.addErrorMessage(getText("exocet.runtime.operation.configuration.nFeed.page.format",
                                                       (pageId == null) ? "null" : pageId));
        logConsumerService.warn("Cannot execute Exocet operation %s from issue %s - Reason: field value %s is not numeric (fieldId: %s)", operationName, sourceIssue.getKey(), pageId, (nFeedFieldId == null) ? "null" : nFeedFieldId);
    }

    /**
     * NFEED mode reads the nFeed field value from the source issue; every other mode converts the
     * configured Long, and a null configured id stays null.
     */
    private String resolveParentPageId(ConfluenceTarget confluenceTarget, Issue sourceIssue, String operationName) {
        String parentPageId = null;
        ParentPageSelectionMode parentPageMode = confluenceTarget.getMode();
        
        switch (parentPageMode){
            case NFEED:
                final String nFeedFieldId = confluenceTarget.getnFeedFieldId();
                parentPageId = exocetFieldService.getNfeedFieldValue(nFeedFieldId,sourceIssue);
                break;
            default:
                Long parentPageIdLng = confluenceTarget.getParentPageId();
                if(parentPageIdLng!=null) parentPageId = parentPageIdLng.toString();
                break;
        }
        
        return parentPageId;
    }
}
