package com.dalralix.jira.plugins.exocet.service.analytics;

import com.dalralix.jira.plugins.exocet.ExocetException;

import java.io.IOException;
import java.io.Writer;

/**
 * Analytics service
 */
public interface IAnalyticsService {

  /**
   * Control anonymous mode
   * @param anonymous anonymous mode
   */
  void setAnonymous(boolean anonymous);


  /**
   * Retrieve anonymous mode
   * @return true if anonymous mode active, false otherwise
   */
  boolean getAnonymous();


  /**
   * Control analytics send policy
   * @param policy configured policy
   */
  void setAnalyticsSendPolicy(AnalyticsSendPolicy policy);


  /**
   * Get configured send policy
   */
  AnalyticsSendPolicy getAnalyticsSendPolicy();


  /**
   * Push analytics data
   */
  void executePush();


  /**
   * Generate an analytics data dump for the current instance
   *
   * @param writer destination writer
   */
  void getAnalyticsDump(Writer writer) throws IOException, ExocetException;
}
