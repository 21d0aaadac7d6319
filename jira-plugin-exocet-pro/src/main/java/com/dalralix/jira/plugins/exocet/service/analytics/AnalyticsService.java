/*
 * Decides when to send the plugin's usage analytics and performs the send through a scheduled job.
 * Consent, anonymity and push history live in an AnalyticsConfiguration. reschedule runs on start,
 * on a policy change, on each configuration-change event and after a failed or empty push; it
 * removes the named job and schedules it again only when shouldPush allows. The job calls back
 * into executePush, which builds a payload from a hashed server ID, an optional support
 * entitlement number and collected data, serializes it with Gson and hands it to PushService, and
 * a successful push records its date and plugin version and then unschedules the job.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.scheduling.PluginScheduler;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationChangedEvent;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.IConfigurationChangeListener;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ExportAsService(LifecycleAware.class)
@Component
public class AnalyticsService implements IAnalyticsService, LifecycleAware, DisposableBean, IConfigurationChangeListener {

    /**
     * One fixed job name lets reschedule remove the previous job before it adds a new one.
     */
    private static final String JOB_NAME = "exocetAnalyticsJob";

    private final LogConsumerService logConsumerService;

    private final AnalyticsConfiguration analyticsConfiguration;
    private final PluginScheduler pluginScheduler;
    private final PushService pushService;
    private final PushDataCollectorService pushDataCollectorService;
    private final ExocetLicensingService licenseManager;
    private final ApplicationProperties applicationProperties;
    private final Gson gson;
    private final PluginAccessor pluginAccessor;

    @Autowired
    public AnalyticsService(
            @ComponentImport PluginScheduler pluginScheduler,
            @ComponentImport PluginSettingsFactory pluginSettingsFactory,
            ExocetLicensingService licenseManager,
            @ComponentImport ApplicationProperties applicationProperties,
            @ComponentImport PluginAccessor pluginAccessor,
            ConfigurationEventService configurationEventService,
            FieldMappingConfigurationService fieldMappingConfigurationService,
            PageMappingConfigurationService pageMappingConfigurationService,
            @ComponentImport("salApplicationProperties") com.atlassian.sal.api.ApplicationProperties salApplicationProperties,
            ConfigurationService configurationService, ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService, LocalDataPanelConfigurationService localDataPanelConfigurationService, LogConsumerService logConsumerService, OperationConfigurationService operationConfigurationService

    ) {
        this.licenseManager = licenseManager;
        this.applicationProperties = applicationProperties;
        this.pluginScheduler = pluginScheduler;
        this.pluginAccessor = pluginAccessor;
        this.logConsumerService = logConsumerService;
        // Registers this instance for configurationChanged callbacks; PushService and the data
        // collector built below also receive this instance.
        configurationEventService.register(this);
        pushService = new PushService(logConsumerService, this);
        analyticsConfiguration = new AnalyticsConfiguration(pluginSettingsFactory);
        pushDataCollectorService = new PushDataCollectorService(
                this,
                licenseManager,
                salApplicationProperties,
                pluginAccessor,
                operationConfigurationService,
                configurationService,
                fieldMappingConfigurationService,
                pageMappingConfigurationService,
                localDataPanelConfigurationService,
                confluenceDataPanelConfigurationService
                );
        // Pretty printing applies both to the pushed JSON and to the dump written by
        // getAnalyticsDump.
        gson = new GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    public void onStop() {

    }


    @Override
    public void onStart() {
        // Checks on start whether a push is due, for example because the plugin version differs
        // from the last pushed one.
        reschedule();
    }

    @Override
    public void destroy() throws Exception {
        // Removes the job when the bean is destroyed, so the scheduler holds no job that calls
        // back into this instance.
        unscheduleJob();
    }


    @Override
    public AnalyticsSendPolicy getAnalyticsSendPolicy() {
        return analyticsConfiguration.getAnalyticsSendPolicy();
    }

    @Override
    public boolean getAnonymous() {
        return analyticsConfiguration.isAnonymous();
    }

    @Override
    public void setAnalyticsSendPolicy(AnalyticsSendPolicy analyticsPolicy) {
        analyticsConfiguration.setAnalyticsSendPolicy(analyticsPolicy);
        // The policy gates shouldPush, so changing it can add or remove the job. setAnonymous
        // needs no reschedule because anonymity only changes what the payload contains.
        reschedule();
    }

    @Override
    public void setAnonymous(boolean isAnonymous) {
        analyticsConfiguration.setAnonymous(isAnonymous);
    }


    @Override
    public void configurationChanged(ConfigurationChangedEvent event) {
        // Stamping the current time makes shouldPushBecauseDateExpired see an update later than
        // the last push. For example, a push at 09:00 followed by a change at 11:00 is due, so
        // reschedule adds the job if the policy allows.
        analyticsConfiguration.setLastConfigurationUpdateDate(new Date());
        reschedule();
    }


     @Override
     public void executePush() {
         Option<PushDataPayload> pushPayload = createPushDataPayload();

         // No payload, because the server ID or the collected data is missing: reschedule keeps a
         // job only if a push is still due, which retries at the next start date.
         if (pushPayload.isEmpty()) {
             reschedule();
             return;
         }

         String stringPayload = gson.toJson(pushPayload.get());
         PushResult pushResult =  pushService.executePush(stringPayload);
         // Recording the date and version makes shouldPush false until the configuration changes
         // or the plugin version differs, so the job is removed. Any other result reschedules
         // instead.
         if (pushResult == PushResult.SUCCESS) {
             analyticsConfiguration.setLastPushDate(new Date());
             analyticsConfiguration.setLastPushVersion(this.getPluginVersion());
             unscheduleJob();
         } else {
             reschedule();
         }
    }

    @Override
    public void getAnalyticsDump(Writer writer) throws ExocetException {
        // Builds the same payload as a push but ignores the send policy and the schedule, writing
        // it as JSON to the caller's writer. Any failure while writing is rethrown as the checked
        // exception, carrying the failure's message.
        Option<PushDataPayload> pushPayload = createPushDataPayload();
        if (pushPayload.isEmpty()) {
            throw new ExocetException("Unable to generate analytics dump");
        }
        try {
            gson.toJson(pushPayload.get(), writer);
        } catch (Throwable t) {
            throw new ExocetException("Unable to generate analytics dump:" + t.getMessage());
        }
    }

    /**
     * Returns none when either the identifier hash or the collected data is unavailable. The
     * support entitlement number is added only when anonymity is off, and it is null when the
     * licence has none.
     */
    private Option<PushDataPayload> createPushDataPayload() {
        PushDataPayload payload = new PushDataPayload();
        payload.setProductId(AnalyticsConstants.PRODUCT_ID);
        Option<String> identifierHash = createIdentifierHash();
        if (identifierHash.isEmpty()) {
            return Option.none();
        }
        payload.setIdentifierHash(identifierHash.get());
        if (!getAnonymous()) {
            Option<String> supportEntitlementNumber = licenseManager.getSupportEntitlementNumber();
            payload.setSupportEntitlementNumber(supportEntitlementNumber.getOrElse((String)null));
        }
        Option<CollectedData> collectedData = pushDataCollectorService.getCollectedData();
        if (collectedData.isEmpty()) {
            return Option.none();
        }
        payload.setData(collectedData.get());
        return Option.some(payload);
    }

    private Option<String> createIdentifierHash() {
        // Reads the Jira server ID property; only its MD5 hex digest of 32 characters goes into
        // the payload.
        final String serverId = applicationProperties.getString("jira.sid.key");
        if (serverId == null) {
            logConsumerService.debug("Exocet Analytics Service - unable to get server ID to generate hash");
            return Option.none();
        }
        try {
            return Option.some(DigestUtils.md5Hex(serverId));
        } catch (Throwable t) {
            logConsumerService.debug("Exocet Analytics Service - unable to create md5 hash : %s", t.getMessage());
            return Option.none();
        }
    }

    /**
     * Always unschedules first, so a job that is no longer due is removed even when nothing new is
     * scheduled.
     */
    private void reschedule() {
        unscheduleJob();
        if (shouldPush()) {
            scheduleJob();
        }
    }

    private void scheduleJob() {
        // The job data map carries this instance under the key that AnalyticsPushJob reads back in
        // execute.
        Map<String, Object> data = Maps.newHashMap();
        data.put(AnalyticsPushJob.ANALYTICS_SERVICE, this);
        // First run at getNextStartDate, then every REPEAT_INTERVAL milliseconds, which is once a
        // day, until the job is unscheduled.
        pluginScheduler.scheduleJob(
                JOB_NAME,
                AnalyticsPushJob.class,
                data,
                getNextStartDate(),
                AnalyticsConstants.REPEAT_INTERVAL);
    }

    private void unscheduleJob() {
        try {
            // The catch absorbs the IllegalArgumentException the scheduler raises when no job of
            // that name exists, so reschedule and destroy can call this without checking first.
            pluginScheduler.unscheduleJob(JOB_NAME);
        } catch (IllegalArgumentException e) {

        }
    }

    private boolean shouldPush() {
        // Dev mode suppresses pushes unless test mode is also on. Dev and test both set goes on to
        // the policy check, while dev set alone returns false.
        if (isDevMode() && !isTestMode()) {
            return false;
        }

        if (!analyticsConfiguration.doSendAnalytics()) {
            return false;
        }
        // With consent given, a push is due if either condition holds; both are false right after
        // a successful push.
        return shouldPushBecauseDateExpired() || shouldPushBecauseVersionUpgrade();
    }

    private boolean shouldPushBecauseVersionUpgrade() {
        String lastPushVersion = analyticsConfiguration.getLastPushVersion();
        // A missing stored version counts as due.
        if (lastPushVersion == null) {
            return true;
        }
        String currentVertion = getPluginVersion();
        // Only equality is checked, so any differing version is due, a lower one included.
        return !lastPushVersion.equals(currentVertion);
    }


    private boolean shouldPushBecauseDateExpired() {
        Date lastPushDate = analyticsConfiguration.getLastPushDate();
        if (lastPushDate == null) {
            return true;
        }
        Date lastConfigurationUpdateDate =  analyticsConfiguration.getLastConfigurationUpdateDate();
        // Due only if the configuration changed strictly after the last push. A push at 10:00 and
        // a change at 11:00 gives true, and no recorded change gives false.
        return lastConfigurationUpdateDate != null && lastConfigurationUpdateDate.compareTo(lastPushDate) > 0;
    }

    private Date getNextStartDate() {
        if (isTestMode()) {
            // Test mode: 10000 ms, i.e. 10 seconds from now, for quick retries.
            return new Date(System.currentTimeMillis() + AnalyticsConstants.TEST_MODE_RESCHEDULE_DELAY);
        }
        Calendar calendar = new GregorianCalendar();
        // Otherwise tomorrow at 01:00:00.000 in the JVM default zone. The day is always added, so
        // a call at 00:30 gives 01:00 of the next day, not of the same day.
        calendar.set(GregorianCalendar.HOUR_OF_DAY, AnalyticsConstants.START_OUR_OF_DAY);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        calendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    private boolean isDevMode() {
        final String devMode = System.getProperty(AnalyticsConstants.ATLASSIAN_DEV_MODE_PROPERTY_NAME);
        // Boolean.valueOf ignores case, so "TRUE" enables dev mode, whereas isTestMode needs
        // exactly lowercase "true".
        return devMode != null && Boolean.valueOf(devMode);
    }

    protected boolean isTestMode() {
        String testMode = System.getProperty(AnalyticsConstants.TEST_MODE_PROPERTY_NAME);
        return "true".equals(testMode);
    }

    public String getPluginVersion() {
        // Version of the plugin registered under Constants.PLUGIN_KEY; it is stored after a
        // successful push and compared by shouldPushBecauseVersionUpgrade.
        return pluginAccessor.getPlugin(Constants.PLUGIN_KEY).getPluginInformation().getVersion();
    }

}
