/*
 * Scheduler job that forwards each run to the AnalyticsService stored in its job data map.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

import com.atlassian.sal.api.scheduling.PluginJob;

import java.util.Map;

public class AnalyticsPushJob implements PluginJob {

    public static final String ANALYTICS_SERVICE = "ANALYTICS_SERVICE";

    @Override
    public void execute(Map<String, Object> jobDataMap) {
        AnalyticsService analyticsService = getAnalyticsService(jobDataMap);
        // If the map lacks that entry the run does nothing; a value of another type fails the
        // cast.
        if (analyticsService != null) {
            analyticsService.executePush();
        }
    }

    private AnalyticsService getAnalyticsService(Map<String, Object> jobDataMap) {
        return (AnalyticsService) jobDataMap.get(ANALYTICS_SERVICE);
    }

}
