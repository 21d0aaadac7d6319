package com.atlassian.sal.api.scheduling;

import java.util.Map;

/**
 * Stand-in for a job that the host's plug-in scheduler runs, given the data it was scheduled with.
 */
public interface PluginJob {
    void execute(Map<String, Object> jobDataMap);
}
