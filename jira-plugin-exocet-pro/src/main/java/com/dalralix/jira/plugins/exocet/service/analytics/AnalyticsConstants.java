/*
 * Shared values for the analytics push: schedule timing, endpoints, a product identifier and
 * system property names.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

public interface AnalyticsConstants {

    /**
     * Repeat period in milliseconds; 86400000 ms is 24 hours.
     */
    long REPEAT_INTERVAL = 86400000;

    /**
     * Hour of day for scheduled runs, giving 01:00.
     */
    int START_OUR_OF_DAY = 1;

    String REST_END_POINT="/rest/dalralix-collector/1.0/data";

    String PRODUCTION_PRODUCT_DATA_COLLECTOR_END = "https://collector.vendor.example/rest/data-collector/1.0/data";

    String PRODUCT_ID="elements-copy-sync";

    String TEST_URL_PROPERTY_NAME = "data.collector.test.url";

    String TEST_MODE_PROPERTY_NAME = "data.collector.test.mode";

    String ATLASSIAN_DEV_MODE_PROPERTY_NAME = "atlassian.dev.mode";

    long TEST_MODE_RESCHEDULE_DELAY = 10000;

}
