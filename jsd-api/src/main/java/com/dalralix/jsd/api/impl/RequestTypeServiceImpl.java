package com.dalralix.jsd.api.impl;

import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A common request type service providing access to JIRA service desk requests regardless of
 * the various corresponding service interfaces of JIRA service desk itself.
 *
 */
@Component
public class RequestTypeServiceImpl implements RequestTypeService {

  @Autowired
  private JSDComponentsProxy proxy;

  @Override
  public RequestType getRequestType(ApplicationUser user, int id)  throws JSDException {
    // The delegate is fetched on every call rather than cached, so enabling, disabling or
    // upgrading service desk takes effect on the next request.
    return proxy.getRequestTypeService().getRequestType(user, id);
  }

  /**
   * Gets request type by an Issue ID.
   *
   * @param user the user requesting the request type
   * @param issueId the issue to get request type for
   * @return request type
   * @throws JSDException the jsd exception
   */
  @Override
  public RequestType getRequestTypeByIssue(ApplicationUser user, long issueId)
      throws JSDException {
    return proxy.getRequestTypeService().getRequestTypeByIssue(user, issueId);
  }

  /**
   * Gets request type by an ID.
   *
   * @param id ID of the request type to retrieve
   * @return request type
   * @throws JSDException the jsd exception
   */
  @Override
  public RequestType getRequestTypeOverrideSecurity(int id)
      throws JSDException {
    // Takes no user, unlike getRequestType. Like the other methods, it throws
    // JSDNotInstalledException when no supported service desk is enabled.
    return proxy.getRequestTypeService().getRequestTypeOverrideSecurity(id);

  }
}
