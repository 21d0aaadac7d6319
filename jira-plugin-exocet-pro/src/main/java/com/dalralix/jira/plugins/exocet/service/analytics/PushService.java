package com.dalralix.jira.plugins.exocet.service.analytics;

import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PushService {

  private final LogConsumerService logConsumerService;

  private final AnalyticsService analyticsService;


  public PushService(
      LogConsumerService logConsumerService,
      AnalyticsService analyticsService) {
    this.logConsumerService = logConsumerService;
    this.analyticsService = analyticsService;
  }


  /**
   * Make the HTTP push and return the response
   */
  public PushResult executePush(String payload) {
    // URL and I/O failures are logged at debug level and returned as FAIL rather than thrown to
    // the caller.
    HttpURLConnection connection = null;
    try {
      // Get the endpoint URL to contact to send the data to
      URL url = getEndPointUrl();

      // Create connection with this URL
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.addRequestProperty("Content-Type", "application/json;charset=\"UTF-8\"");

      // Send the data
      OutputStream outputStream = connection.getOutputStream();
      try (OutputStreamWriter wr = new OutputStreamWriter(outputStream, "UTF-8")) {
        wr.write(payload);
        // Closing the writer at the end of this block flushes the buffered characters. This must
        // happen before getResponseCode, which completes the request.
      }

      // Check response code
      int status = connection.getResponseCode();
      // Any status below 400 counts as SUCCESS, including 3xx responses.
      if (status < 400) {
        return PushResult.SUCCESS;
      } else {
        logConsumerService.debug("Exocet analytics - unable to send data : %s(%s)", connection.getResponseMessage(), status);
        return PushResult.FAIL;
      }
    } catch (MalformedURLException e) {
      logConsumerService.debug("Exocet analytics - unable to send data : invalid url '%s'", "https://collector.example/rest/data-collector/1.0/data");
      return PushResult.FAIL;
    } catch (IOException e) {
      logConsumerService.debug("Exocet analytics - unable to send data : %s", e.getMessage());
      return PushResult.FAIL;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }



  /**
   * Retrieve the endpoint URL; in test mode a system property may override it
   */
  private URL getEndPointUrl() throws MalformedURLException {
    // The system property overrides the endpoint only in test mode and only when it is non-blank.
    // In all other cases the fixed URL is used.
    if (analyticsService.isTestMode()) {
      String testUrl = System.getProperty("data.collector.test.url");
      if (!Strings.nullToEmpty(testUrl).trim().isEmpty()) {
        return new URL(testUrl);
      }
    }
    return new URL("https://collector.example/rest/data-collector/1.0/data");
  }
}
