/*
 * Supplies a web fragment's template context with the label and tooltip of one configured
 * operation, for the issue being viewed. init reads the operationId parameter once, and every
 * later getContextMap call uses that stored id. getContextMap finds the issue from an issueId
 * entry in the context or, failing that, from the request's query string. It picks the locale from
 * the context's i18n helper or the application default, then adds operationLabel and
 * operationTooltip to a copy of the context.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.ContextProvider;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Initialises the operation label and tooltip for an issue menu link
 */
public class ExocetOperationContextProvider implements ContextProvider {

    private final IssueManager issueManager;
    private final OperationDisplayService operationDisplayService;
    private final ApplicationProperties applicationProperties;
    private final LogConsumerService logConsumerService;

    /**
     * Null until init parses a numeric operationId; it stays null if the parameter is missing or
     * not a number, and in the second case only an error is logged.
     */
    private Integer operationId;


    public ExocetOperationContextProvider(@ComponentImport IssueManager issueManager, OperationDisplayService operationDisplayService,
                                          ApplicationProperties applicationProperties,
                                          LogConsumerService logConsumerService) {
        this.issueManager = issueManager;
        this.operationDisplayService = operationDisplayService;
        this.applicationProperties = applicationProperties;
        this.logConsumerService = logConsumerService;

    }

    @Override
    public void init(Map<String, String> map) throws PluginParseException {
        String operationIdStr = map.get("operationId");
        if(operationIdStr != null) {
            try {
                operationId = Integer.valueOf(operationIdStr);
            } catch (NumberFormatException e) {
                logConsumerService.error("Error initialising Exocet operation : invalid operationId %s for context provider", operationIdStr);
            }
        }
    }


    public Map<String, Object> getContextMap(Map context) {
        ApplicationUser user = getUser(context);

        MutableIssue issue = getIssue(context);
        // Without an issue the original context is returned as is, so the operationLabel and
        // operationTooltip keys are absent for the template.
        if (issue == null) {
            return context;
        }

        Locale locale = getLocale(context);

        // Copied into a new map so the context passed in is left unchanged.
        Map<String, Object> newContext = Maps.<String,Object>newHashMap(context);

        String operationLabel = getOperationLabel(locale);
        String operationTooltip = getOperationTooltip(locale);

        newContext.put("operationLabel", operationLabel);
        newContext.put("operationTooltip", operationTooltip);

        return newContext;
    }

    private String getOperationTooltip(Locale locale) {
        Option<String> labelResult = operationDisplayService.getOperationDescriptionForIssueMenu(operationId, locale);
        if (labelResult.isDefined()) {
            return labelResult.get();
        } else {
            // An unknown operation, or a label with no description, gives an empty tooltip.
            return "";
        }
    }

    private String getOperationLabel(Locale locale) {
        Option<LabelDefinition> labelResult = operationDisplayService.getOperationLabelForIssueMenu(operationId, locale);
        if(labelResult.isDefined()) {
            return labelResult.get().getName();
        } else {
            // Fallback text shown when no operation matches operationId.
            return "Invalid operation";
        }
    }

    private Locale getLocale(Map context) {
        // The i18n entry, when present, carries the viewing user's locale; otherwise the
        // application's default locale is used.
        I18nHelper helper = (I18nHelper) context.get("i18n");
        if(helper != null) {
            return helper.getLocale();
        } else {
            return applicationProperties.getDefaultLocale();
        }
    }


    /**
     * Returns the user entry only when it is an ApplicationUser; a null context, a missing entry
     * or any other type gives null.
     */
    private ApplicationUser getUser(Map context) {
        if(context == null) {
            return null;
        }
        Object user = context.get("user");
        if(user == null) {
            return null;
        }
        if(user instanceof ApplicationUser) {
            return (ApplicationUser) user;
        } else {
            return null;
        }
    }

    private MutableIssue getIssue(Map context) {
        // Accepts issueId as a Long or a numeric String; any other type, or a String that is not a
        // number, yields null. Only a missing issueId falls back to the request query string.
        Object issueIdObject = context.get("issueId");
        if(issueIdObject == null) {
            return tryGetIssueFromRequest(context);
        }
        Long issueId = null;
        if(issueIdObject instanceof Long) {
            issueId = (Long) issueIdObject;
        } else if (issueIdObject instanceof String) {
            try {
                issueId = Long.valueOf((String) issueIdObject);
            } catch (NumberFormatException e) {
                //ignore exception here, we will not find the issue
            }
        }
        if(issueId != null) {
            return issueManager.getIssueObject(issueId);
        } else {
            return null;
        }
    }

    private MutableIssue tryGetIssueFromRequest(Map context) {
        Object requestObject = context.get("request");
        if(requestObject == null || !(requestObject instanceof HttpServletRequest)) {
            return null;
        }
        HttpServletRequest request = (HttpServletRequest) requestObject;
        String query = request.getQueryString();
        Map<String, String> parameters = splitQuery(query);

        {
            // issueId is tried first; if it parses, its lookup result is returned even when no
            // issue is found, and issueKey is not consulted. A non-numeric issueId falls through
            // to issueKey.
            String id = parameters.get("issueId");
            if (id != null) {
                try {
                    return issueManager.getIssueObject(Long.valueOf(id));
                } catch (NumberFormatException e) {
                    //ignore exception here, we will not find the issue
                }
            }
        }

        {
            String key = parameters.get("issueKey");
            if(key != null) {
                return issueManager.getIssueObject(key);
            }
        }

        return null;
    }

    /**
     * Splits a raw query into name/value pairs: "issueId=42&x&k=a=b" gives issueId to "42" and k
     * to "a=b", while "x" has no '=' and is skipped. Values are kept as written without URL
     * decoding, a repeated name keeps its last value, and a null query gives an empty map.
     */
    private Map<String,String> splitQuery(final String query) {
        final Map<String, String> result = Maps.newHashMap();
        if(query == null) {
            return result;
        }
        final String[] parametersAndValues = query.split("&");
        for(String parameterAndValue : parametersAndValues) {
            int sep = parameterAndValue.indexOf('=');
            if(sep != -1) {
                result.put(parameterAndValue.substring(0,sep), parameterAndValue.substring(sep+1));
            }
        }
        return result;
    }


}
