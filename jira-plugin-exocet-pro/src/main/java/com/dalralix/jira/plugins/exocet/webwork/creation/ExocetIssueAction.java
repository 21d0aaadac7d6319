package com.dalralix.jira.plugins.exocet.webwork.creation;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * The callback contract CreateActionUtility uses to drive an action. The super* methods reach the
 * parent behaviour that the implementing action overrides in order to delegate.
 */
public interface ExocetIssueAction {

    public String superDoDefault() throws Exception;

    public String superDoExecute() throws Exception;

    String superExecute() throws Exception;

    public void addErrorMessage(String errorMessage);

    String getInputResult();

    String getErrorResult();

    ApplicationUser getLoggedInApplicationUser();

    public Long getSourceIssueId();

    public Integer getOperationId();

    public String getSelectedLink();

    /**
     * Returns a map containing all the values of the field objects keyed off their ID.
     *
     * @return Returns a map containing all the values of the field objects keyed off their ID.
     */
    public Map<String, Object> getFieldValuesHolder();

    public String getRedirect(String url);

    public HttpServletResponse getHttpResponse();

    public Long getPid();

    public void setPid(Long pid);

    public String getIssuetype();

    public void setIssuetype(String issuetype);
}
