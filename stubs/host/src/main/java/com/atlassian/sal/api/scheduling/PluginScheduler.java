package com.atlassian.sal.api.scheduling;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host's plug-in scheduler: each job, known by name, runs first at its start
 * time and then again after each interval, a new instance of its class each run, on one daemon
 * thread.
 */
public class PluginScheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "plugin-scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, ScheduledFuture<?>> jobs = new ConcurrentHashMap<>();

    /**
     * Schedules the job under the name, replacing any job of that name. An interval of zero or
     * less runs the job once.
     */
    public void scheduleJob(String jobKey, Class<? extends PluginJob> jobClass, Map<String, Object> jobDataMap,
            Date startTime, long repeatInterval) {
        ScheduledFuture<?> old = jobs.remove(jobKey);
        if (old != null) {
            old.cancel(false);
        }
        Runnable run = () -> {
            try {
                jobClass.getDeclaredConstructor().newInstance().execute(jobDataMap);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create job " + jobClass.getName(), e);
            }
        };
        long delay = Math.max(0, startTime.getTime() - System.currentTimeMillis());
        ScheduledFuture<?> future = repeatInterval > 0
                ? executor.scheduleAtFixedRate(run, delay, repeatInterval, TimeUnit.MILLISECONDS)
                : executor.schedule(run, delay, TimeUnit.MILLISECONDS);
        jobs.put(jobKey, future);
    }

    /** Stops the job of that name; throws IllegalArgumentException when no such job is scheduled. */
    public void unscheduleJob(String jobKey) {
        ScheduledFuture<?> future = jobs.remove(jobKey);
        if (future == null) {
            throw new IllegalArgumentException("No job scheduled under " + jobKey);
        }
        future.cancel(false);
    }
}
