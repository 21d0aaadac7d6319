package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import webwork.action.ActionSupport;
import webwork.action.CommandDriven;
import webwork.action.ServletActionContext;

import java.net.URI;
import java.util.Collection;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's base web action, on top of webwork 1.4's ActionSupport: the signed-in
 * user and translations come from the host's authentication context (found through
 * {@link ComponentAccessor}); request and response are webwork's for the current thread.
 * Redirects go through the response. A request with the parameter "inline" set to "true" comes
 * from a dialog: completing it answers with the dialog-control header instead of a redirect.
 * It is command-driven: a command (ALIAS!COMMAND.jspa) runs the action's method doCOMMAND.
 */
public class JiraWebActionSupport extends ActionSupport implements CommandDriven {
    public static final String DIALOG_CONTROL_HEADER = "X-Atlassian-Dialog-Control";

    private String returnUrl;

    public JiraWebActionSupport() {
    }

    protected JiraAuthenticationContext getJiraAuthenticationContext() {
        return ComponentAccessor.getJiraAuthenticationContext();
    }

    public ApplicationUser getLoggedInUser() {
        return getJiraAuthenticationContext().getLoggedInUser();
    }

    public ApplicationUser getLoggedInApplicationUser() {
        return getLoggedInUser();
    }

    public I18nHelper getI18nHelper() {
        return getJiraAuthenticationContext().getI18nHelper();
    }

    @Override
    public String getText(String key) {
        return getI18nHelper().getText(key);
    }

    public String getText(String key, Object parameters) {
        return getI18nHelper().getText(key, parameters);
    }

    public HttpServletRequest getHttpRequest() {
        return ServletActionContext.getRequest();
    }

    public HttpServletResponse getHttpResponse() {
        return ServletActionContext.getResponse();
    }

    @SuppressWarnings("unchecked")
    public void addErrorCollection(ErrorCollection errors) {
        Collection<String> messages = getErrorMessages();
        messages.addAll(errors.getErrorMessages());
        for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
            addError(error.getKey(), error.getValue());
        }
    }

    public boolean hasAnyErrors() {
        return !getErrorMessages().isEmpty() || !getErrors().isEmpty();
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public boolean isInlineDialogMode() {
        HttpServletRequest request = getHttpRequest();
        return request != null && "true".equals(request.getParameter("inline"));
    }

    /**
     * Redirects to the URL (under the request's context path when it starts with "/"; else
     * relative to the request's URL). The redirect is answered once the action has finished, so
     * what the action does after this call is done before the browser follows it.
     */
    public String forceRedirect(String url) {
        HttpServletResponse response = getHttpResponse();
        HttpServletRequest request = getHttpRequest();
        String target = url.startsWith("/") && request != null ? request.getContextPath() + url : url;
        if (request != null) {
            target = URI.create(request.getRequestURL().toString()).resolve(target).toString();
        }
        response.setStatus(HttpServletResponse.SC_FOUND);
        response.setHeader("Location", target);
        return NONE;
    }

    /** With errors, the error view; else a redirect to the return URL if one is set, else to the URL. */
    public String getRedirect(String defaultUrl) {
        if (hasAnyErrors()) {
            return ERROR;
        }
        return forceRedirect(returnUrl != null ? returnUrl : defaultUrl);
    }

    public String returnComplete() {
        return returnComplete(returnUrl != null ? returnUrl : "/");
    }

    public String returnComplete(String url) {
        if (isInlineDialogMode()) {
            getHttpResponse().setHeader(DIALOG_CONTROL_HEADER, "DONE");
            return NONE;
        }
        return getRedirect(url);
    }

    public String returnCompleteWithInlineRedirect(String url) {
        if (isInlineDialogMode()) {
            HttpServletRequest request = getHttpRequest();
            String target = url.startsWith("/") ? request.getContextPath() + url : url;
            getHttpResponse().setHeader(DIALOG_CONTROL_HEADER, "redirect:" + target);
            return NONE;
        }
        return getRedirect(url);
    }
}
