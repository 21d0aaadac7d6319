/*
 * Builds the links that let a user create a new issue linked to the issue being viewed. getLinks
 * reads the issue from the web context and checks the licence and the user's right to link. It
 * then asks OperationManager for the display switches and the ranked operations. Every link points
 * at CreateIssueAndLink with the parent issue id and an operation id. A LinkinException thrown
 * inside that block is printed, and the links gathered before it are still returned.
 */
package com.dalralix.jira.plugins.exocet.conditions;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.webfragment.SimpleLinkFactory;
import com.atlassian.jira.plugin.webfragment.descriptors.SimpleLinkFactoryModuleDescriptor;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.plugin.webfragment.model.SimpleLinkImpl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.velocity.VelocityRequestContext;
import com.atlassian.jira.util.velocity.VelocityRequestContextFactory;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.service.LinkingNewIssueService;
import com.dalralix.refapp.plugin.base.manager.VLicenseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class provides the links to create and link a new issue
 * from the operations available on the parent issue
 */
public class LinkFactory implements SimpleLinkFactory {
	private final OperationManager operationManager;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	protected final LinkingNewIssueService linkingNewIssueService;
	private final VelocityRequestContext velocityRequestContext;
	final ConfigurationDataProviderService configurationDataProviderService;


	public LinkFactory(VelocityRequestContextFactory velocityRequestContextFactory,
	                   OperationManager operationManager, JiraAuthenticationContext jiraAuthenticationContext,
	                   VLicenseService licenseService,
                           ConfigurationDataProviderService configurationDataProviderService, LinkingNewIssueService linkingNewIssueService) {
		// The request context is fetched once here and then reused as the base of every generated
		// URL.
		this.velocityRequestContext = velocityRequestContextFactory.getJiraVelocityRequestContext();
		this.operationManager = operationManager;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.configurationDataProviderService = configurationDataProviderService;
		this.linkingNewIssueService = linkingNewIssueService;
	}

	/**
	 * Needs no setup from the module descriptor, because all dependencies come through the
	 * constructor.
	 */
	public void init(SimpleLinkFactoryModuleDescriptor simpleLinkFactoryModuleDescriptor) {
	}

	/**
	 * Returns an empty list off an issue page, when the licence or permission check fails, or when
	 * link display is off. Otherwise it returns the optional default link first, then one link per
	 * operation in the order OperationManager ranks them.
	 */
	public List<SimpleLink> getLinks(User user, Map<String, Object> context) {
		List<SimpleLink> links = new ArrayList<SimpleLink>();
		I18nHelper i18n = jiraAuthenticationContext.getI18nHelper();
		Issue parentIssue = (Issue) context.get("issue");
	
		// if null (= not on issue view) return empty
		if (parentIssue != null) {
			// Verify license
			try{

				// The && short-circuits, so the permission check runs only when the licence is
				// valid.
				if(configurationDataProviderService.isLicenceValid() && linkingNewIssueService.isUserAllowedToLink(parentIssue)){
					if (operationManager.isLinkDisplayingActivated()) {
						// get link labels
						if (operationManager.isDefaultLinkActivated()) {
							// A fresh Operation supplies the default key, label key, title key and
							// id -1, so this link's URL ends with operationid=-1.
							Operation defaultOperation = new Operation();
							links.add(new SimpleLinkImpl(defaultOperation.getOperationKey(),
									i18n.getText(defaultOperation.getLinkLabel()),
									i18n.getText(defaultOperation.getLinkTitle()),
									null, null,
									generateLinkUrl(parentIssue.getId(), defaultOperation.getOperationId()),
									null));
						}
						// A null result is treated as no operations, so only the default link, if
						// any, is returned.
						Operation[] allAvailableOperations = operationManager.getRankedOperationsByIssueParent(parentIssue);

						if (allAvailableOperations != null) {
							for (Operation operation : allAvailableOperations) {
								links.add(new SimpleLinkImpl(operation.getOperationKey(),
										i18n.getText(operation.getLinkLabel()),
										i18n.getText(operation.getLinkTitle()),
										null, null,
										generateLinkUrl(parentIssue.getId(), operation.getOperationId()),
										null));
							}
						}

					}
				}
			} catch (LinkinException e) {
				
				// Only prints the exception to standard error. Any default link added before the
				// failure stays in the returned list.
				e.printStackTrace();
			}
		}
		return links;
	}

	/**
	 * Builds the base URL plus /secure/CreateIssueAndLink!default.jspa and a query string. For
	 * example, issueId 10000 and mappingId 5 give ?parentid=10000&operationid=5. A null issueId
	 * leaves ?&operationid=5, and if both are null the URL ends with a bare ?.
	 */
	private String generateLinkUrl(Long issueId, Long mappingId) {
		StringBuilder sb = new StringBuilder();
		sb.append(velocityRequestContext.getBaseUrl());
		sb.append("/secure/CreateIssueAndLink!default.jspa");
		sb.append("?");
		if (issueId != null) {
			sb.append("parentid=");
			sb.append(issueId);
		}
		if (mappingId != null) {
			sb.append("&operationid=");
			sb.append(mappingId);
		}
		return sb.toString();
	}
}
