/*
 * Describes what a helper can call on an action: result names, error messages, the logged-in user,
 * ids for the source issue, operation and selected link, field values, redirects and the HTTP
 * response, plus a project id and issue type that can both be read and set.
 */
package com.dalralix.jira.plugins.exocet.compatibility;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ExocetIssueAction {

    public String superDoDefault() throws Exception;

    public String superDoExecute() throws Exception;

    public String superExecute() throws Exception;

    public void addErrorMessage(final String message);

    public String getErrorResult();

    public String getInputResult();

    public ApplicationUser getLoggedInApplicationUser();

    public Long getSourceIssueId();

    public Integer getOperationId();

    public String getSelectedLink();

    public Map<String, Object> getFieldValuesHolder();

    public String getRedirect(final String path);

    public HttpServletResponse getHttpResponse();

    public Long getPid();

    public void setPid(Long pid);

    public String getIssuetype();

    public void setIssuetype(String issuetype);

}
