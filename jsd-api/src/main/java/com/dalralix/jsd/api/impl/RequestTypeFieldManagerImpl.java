/*
 * Field manager that forwards each call to whichever field manager the JSDComponentsProxy
 * currently holds, so results and exceptions come from the version-specific or not-installed
 * implementation.
 */
package com.dalralix.jsd.api.impl;

import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestTypeFieldManagerImpl implements RequestTypeFieldManager {

  @Autowired
  private JSDComponentsProxy proxy;

  @Override
  public List<RequestTypeField> getFields(int requestId) throws JSDException {
    return proxy.getRequestTypeFieldManager().getFields(requestId);
  }
}
