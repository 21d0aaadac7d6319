/*
 * Holds the body of an analytics push: the support entitlement number, an identifier hash, a
 * product id and the data, each read and written through plain accessors.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

/**
 * Payload sent for data push process
 */
public class PushDataPayload {

  private String supportEntitlementNumber;

  private String identifierHash;

  private String productId;

  /**
   * Typed as Object, so the payload does not fix the shape of what it carries.
   */
  private Object data;

  public String getIdentifierHash() {
    return identifierHash;
  }

  
  public void setIdentifierHash(String identifierHash) {
    this.identifierHash = identifierHash;
  }

  public String getProductId() {
    return productId;
  }

  
  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getSupportEntitlementNumber() {
    return supportEntitlementNumber;
  }

  
  public void setSupportEntitlementNumber(String supportEntitlementNumber) {
    this.supportEntitlementNumber = supportEntitlementNumber;
  }


  public Object getData() {
    return data;
  }

  
  public void setData(Object data) {
    this.data = data;
  }
}
