/*
 * Keeps the analytics consent and push-tracking state in memory, backed by one plugin-settings
 * namespace. Every public getter and setter first calls loadPropertiesIfRequired, which reads all
 * five keys into the fields; each setter then changes one field and calls saveProperties, which
 * rewrites all five. Dates are stored as text through one shared SimpleDateFormat, and every use
 * of that formatter holds a lock on it. Missing or unreadable stored values fall back to defaults:
 * policy UNKNOWN, anonymous true, and null dates and version.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsConfiguration {
    /**
     * Second precision only, so a Date at 10:00:00.750 is stored without its milliseconds and
     * reads back after a reload as 10:00:00.000. Formatting and parsing use the JVM default time
     * zone.
     */
    private static final String DATE_PATTERN_STRING = "yyyy-MM-dd HH:mm:ss";
    /**
     * Namespace passed to createSettingsForKey; the per-value keys below are stored inside it.
     */
    private static final String EXOCET_ANALYTICS_GLOBAL_KEY = "exocet.analytics";
    private static final String ANALYTICS_POLICY_KEY = "exocet.analytics.policy";
    private static final String ANONYMOUS_KEY = "exocet.analytics.anonymous";
    private static final String LAST_UPDATE_DATE_KEY = "exocet.analytics.lastConfigurationUpdate";
    private static final String LAST_PUSH_DATE_KEY = "exocet.analytics.lastPushUpdate";
    private static final String LAST_PUSH_VERSION_KEY = "exocet.analytics.lastPushVersion";

    /**
     * SimpleDateFormat keeps mutable state while it formats and parses, so this single instance is
     * only used inside blocks synchronized on itself.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Nothing clears this flag, so once a load has finished every later call works on the
     * in-memory fields, and values written to storage afterwards by other code are not read again.
     */
    private boolean isLoaded;
    private final PluginSettingsFactory pluginsSettingsFactory;
    private boolean isAnonymous;
    private AnalyticsSendPolicy analyticsSendPolicy;
    private Date lastConfigurationUpdateDate;
    private Date lastPushDate;
    private String lastPushVersion;

    public AnalyticsConfiguration(PluginSettingsFactory pluginsSettingsFactory) {
        this.pluginsSettingsFactory = pluginsSettingsFactory;
        this.dateFormat = new SimpleDateFormat(DATE_PATTERN_STRING);
        // Defaults that stay in place until storage supplies a value: anonymous, and no consent
        // recorded.
        this.isAnonymous = true;
        this.analyticsSendPolicy = AnalyticsSendPolicy.UNKNOWN;
        this.isLoaded = false;
    }

    /**
     * True only for ALLOW; both DENY and the UNKNOWN default give false.
     */
    public boolean doSendAnalytics() {
        return getAnalyticsSendPolicy() == AnalyticsSendPolicy.ALLOW;
    }

    public boolean isAnonymous() {
        loadPropertiesIfRequired();
        return isAnonymous;
    }

    public void setAnonymous(boolean isAnonymous) {
        loadPropertiesIfRequired();
        this.isAnonymous = isAnonymous;
        saveProperties();
    }

    public void setAnalyticsSendPolicy(AnalyticsSendPolicy analyticsSendPolicy) {
        loadPropertiesIfRequired();
        this.analyticsSendPolicy = analyticsSendPolicy;
        saveProperties();
    }

    public AnalyticsSendPolicy getAnalyticsSendPolicy() {
        loadPropertiesIfRequired();
        return analyticsSendPolicy;
    }

    public Date getLastConfigurationUpdateDate() {
        loadPropertiesIfRequired();
        return lastConfigurationUpdateDate;
    }

    public void setLastConfigurationUpdateDate(Date lastConfigurationUpdateDate) {
        loadPropertiesIfRequired();
        this.lastConfigurationUpdateDate = lastConfigurationUpdateDate;
        saveProperties();
    }

    public Date getLastPushDate() {
        loadPropertiesIfRequired();
        return lastPushDate;
    }

    public void setLastPushDate(Date lastPushDate) {
        loadPropertiesIfRequired();
        this.lastPushDate = lastPushDate;
        saveProperties();
    }

    public String getLastPushVersion() {
        loadPropertiesIfRequired();
        return lastPushVersion;
    }

    public void setLastPushVersion(String lastPushVersion) {
        loadPropertiesIfRequired();
        this.lastPushVersion = lastPushVersion;
        saveProperties();
    }

    /**
     * Writes all fields from memory. Every setter loads storage before changing its field, so the
     * fields not just set keep their stored values. Null dates and a
     * null version remove their keys instead of storing a value.
     */
    private void saveProperties() {
        PluginSettings settings = pluginsSettingsFactory.createSettingsForKey(EXOCET_ANALYTICS_GLOBAL_KEY);
        savePolicy(settings);
        saveAnonymous(settings);
        saveLastConfigurationUpdateDate(settings);
        saveLastPushDate(settings);
        saveLastPushVersion(settings);
    }

    private void savePolicy(PluginSettings settings) {
        // Stored as the constant name, e.g. "ALLOW", which readPolicy turns back into the enum
        // with valueOf.
        settings.put(ANALYTICS_POLICY_KEY, analyticsSendPolicy.name());
    }

    private void saveAnonymous(PluginSettings settings) {
        // Written as the text "true" or "false", matching the exact comparison in readAnonymous.
        settings.put(ANONYMOUS_KEY, isAnonymous ? "true" : "false");
    }

    /**
     * All keys are read in one pass so the fields reflect a single stored snapshot. isLoaded is
     * set only after every read finishes, so an exception partway through leaves it false and the
     * next call tries the whole load again.
     */
    private void loadPropertiesIfRequired() {
        if (isLoaded) {
            return;
        }
        PluginSettings settings = pluginsSettingsFactory.createSettingsForKey(EXOCET_ANALYTICS_GLOBAL_KEY);
        readPolicy(settings);
        readAnonymous(settings);
        readLastConfigurationUpdateDate(settings);
        readLastPushDate(settings);
        readLastPushVersion(settings);
        isLoaded = true;
    }

    private void saveLastConfigurationUpdateDate(PluginSettings settings) {
        if (lastConfigurationUpdateDate == null) {
            settings.remove(LAST_UPDATE_DATE_KEY);
        } else {
            synchronized (dateFormat) {
                settings.put(LAST_UPDATE_DATE_KEY, dateFormat.format(lastConfigurationUpdateDate));
            }
        }
    }

    private void saveLastPushDate(PluginSettings settings) {
        if (lastPushDate == null) {
            settings.remove(LAST_PUSH_DATE_KEY);
        } else {
            synchronized (dateFormat) {
                settings.put(LAST_PUSH_DATE_KEY, dateFormat.format(lastPushDate));
            }
        }
    }

    private void saveLastPushVersion(PluginSettings settings) {
        if (lastPushVersion == null) {
            settings.remove(LAST_PUSH_VERSION_KEY);
        } else {
            settings.put(LAST_PUSH_VERSION_KEY, lastPushVersion);
        }
    }

    private void readLastConfigurationUpdateDate(PluginSettings settings) {
        Object storedDateValue = settings.get(LAST_UPDATE_DATE_KEY);
        // Reset first so that a missing key, or a value that fails to parse and lands in the empty
        // catch, ends as null instead of keeping an earlier value.
        lastConfigurationUpdateDate = null;
        if (storedDateValue != null) {
            try {
                synchronized (dateFormat) {
                    lastConfigurationUpdateDate = dateFormat.parse(String.valueOf(storedDateValue));
                }
            } catch (ParseException e) {

            }
        }
    }

    private void readLastPushDate(PluginSettings settings) {
        Object storedDateValue = settings.get(LAST_PUSH_DATE_KEY);
        // Same null-on-missing-or-unparseable rule as the configuration update date.
        lastPushDate = null;
        if (storedDateValue != null) {
            try {
                synchronized (dateFormat) {
                    lastPushDate = dateFormat.parse(String.valueOf(storedDateValue));
                }
            } catch (ParseException e) {

            }
        }
    }

    private void readLastPushVersion(PluginSettings settings) {
        Object storedDateValue = settings.get(LAST_PUSH_VERSION_KEY);
        // Any stored object becomes its string form. An absent key gives null, which
        // shouldPushBecauseVersionUpgrade treats as due for a push.
        lastPushVersion = null;
        if (storedDateValue != null) {
            lastPushVersion = String.valueOf(storedDateValue);
        }
    }


    private void readPolicy(PluginSettings settings) {
        Object storedPolicyValue = settings.get(ANALYTICS_POLICY_KEY);
        // Unlike the date readers, this keeps the current field when the key is missing or names
        // no constant. On a first load that is UNKNOWN, so a stored "allow" in lower case, which
        // valueOf rejects, leaves the policy UNKNOWN.
        if (storedPolicyValue != null) {
            try {
                analyticsSendPolicy = AnalyticsSendPolicy.valueOf(String.valueOf(storedPolicyValue));
            } catch (IllegalArgumentException e) {

            }
        }
    }

    private void readAnonymous(PluginSettings settings) {
        Object storedAnonymousValue = settings.get(ANONYMOUS_KEY);
        if (storedAnonymousValue != null) {
            // Any stored value other than exactly "true", such as "TRUE" or "yes", reads as false;
            // a missing key keeps the default true.
            isAnonymous = storedAnonymousValue.equals("true");
        }
    }

}
