package com.dalralix.jira.plugins.exocet.service.analytics;

/**
 * The result of a push attempt
 */
public enum PushResult {

  /**
   * Data transmitted successfully
   */
  SUCCESS,

  /**
   * Data not transmitted
   */
  FAIL;
}
