/*
 * Resolves the name of the service desk request type attached to an issue through
 * RequestTypeService, acting as the Jira user currently logged in.
 */
package com.dalralix.jira.plugins.exocet.service.servicedesk.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceDeskRequestTypeAPIService {

    private final RequestTypeService requestTypeService;
    private final LogConsumerService logConsumerService;
    /**
     * Supplies the logged-in user passed to the request type lookup, so the result depends on the
     * user of the current request.
     */
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public ServiceDeskRequestTypeAPIService(RequestTypeService requestTypeService, LogConsumerService logConsumerService,
                                            @ComponentImport JiraAuthenticationContext authenticationContext) {
        this.requestTypeService = requestTypeService;
        this.logConsumerService = logConsumerService;
        this.authenticationContext = authenticationContext;
    }


    /**
     * Looks up the request type by issue id. A JSDException is logged and treated like a missing
     * request type, so both cases return null; other exceptions are not caught here.
     */
    public String getIssueRequestTypeName(Issue issue) {
        RequestType result = null;
        try {
            result = requestTypeService.getRequestTypeByIssue(authenticationContext.getLoggedInUser(), issue.getId());
        } catch (JSDException e) {
            logConsumerService.error("RequestTypeService returned by service tracker is null. Check your JSD installation logs for errors.");
        }
        if (result == null) {
            return null;
        }
        return result.getName();
    }
}
