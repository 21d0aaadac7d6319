/*
 * Tracks the plugin's license state from the plugin license manager and exposes it as a
 * LicenseStatus plus a few license details. Spring calls afterPropertiesSet, which registers for
 * license events and computes the first status, and destroy, which unregisters. The status is
 * recomputed on each license event, and by getLicenseStatus when the last check is at least a
 * minute old. The detail accessors read the license cached by the latest computation.
 */
package com.dalralix.jira.plugins.exocet.license;

import com.atlassian.event.api.EventListener;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseEvent;
import com.atlassian.upm.api.util.Option;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetLicensingService implements InitializingBean, DisposableBean
  {

    public static final String ATLASSIAN_DEV_MODE = "atlassian.dev.mode";
    /**
     * License from the latest computation, null when the manager returned none; the detail
     * accessors read it directly and never trigger a refresh.
     */
    private PluginLicense pluginLicense;
    /**
     * Minimum time before next license check
     */
    private static final long LICENSE_CHECK_PERIOD = 60 * 1000L;
    private final PluginLicenseManager pluginLicenseManager;
    private final PluginLicenseEventRegistry pluginLicenseEventRegistry;
    private final PluginAccessor pluginAccessor;
    private LicenseStatus licenseStatus;
    /**
     * Epoch millis of the last computation; it stays zero until the first one, which
     * isLicenseCheckTimeReached treats as due.
     */
    private long lastLicenseCheckTime;

    @Autowired
    public ExocetLicensingService(@ComponentImport final PluginLicenseManager pluginLicenseManager, @ComponentImport final PluginLicenseEventRegistry pluginLicenseEventRegistry,
            @ComponentImport final PluginAccessor pluginAccessor)
      {
        this.pluginLicenseManager = pluginLicenseManager;
        this.pluginLicenseEventRegistry = pluginLicenseEventRegistry;
        this.pluginAccessor = pluginAccessor;
      }

    @Override
    public void afterPropertiesSet() throws Exception
      {
        this.pluginLicenseEventRegistry.register(this);
        this.calculateLicenseStatus();
      }

    @Override
    public void destroy() throws Exception
      {
        this.pluginLicenseEventRegistry.unregister(this);
      }

    @EventListener
    public void onPluginLicenseEvent(final PluginLicenseEvent pluginLicenseEvent)
      {
        this.calculateLicenseStatus();
      }

    private void calculateLicenseStatus()
      {
        final Option<PluginLicense> licenseResult = this.pluginLicenseManager.getLicense();
        // Cleared before reading so that an absent license leaves no stale license behind for the
        // detail accessors.
        this.pluginLicense = null;
        if (licenseResult.isDefined())
          {

            this.pluginLicense = licenseResult.get();
            final Option<LicenseError> errorResult = this.pluginLicense.getError();

            if (errorResult.isDefined())
              {
                switch (errorResult.get())
                {
                case EXPIRED:
                    this.licenseStatus = LicenseStatus.expired();
                    break;
                case TYPE_MISMATCH:
                    this.licenseStatus = LicenseStatus.typeMismatch();
                    break;
                case USER_MISMATCH:
                    // The message parameter is the license's user maximum, or -1 when the license
                    // sets none.
                    this.licenseStatus = LicenseStatus.userMismatch(this.pluginLicense.getMaximumNumberOfUsers().getOrElse(-1));
                    break;
                case VERSION_MISMATCH:
                    this.licenseStatus = LicenseStatus.versionMismatch(this.getExocetVersion());
                    break;
                default:
                    this.licenseStatus = LicenseStatus.unknown(errorResult.get().toString());
                    break;
                }
            }
            else
            {
                this.licenseStatus = LicenseStatus.valid();
            }

          }
        else
          {
            this.licenseStatus = LicenseStatus.unlicensed();
          }
        // Stamped on every path, including event-driven refreshes, so an event also postpones the
        // next timed check.
        this.lastLicenseCheckTime = System.currentTimeMillis();
      }

    private String getExocetVersion()
      {
        return this.pluginAccessor.getPlugin("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro").getPluginInformation().getVersion();
      }

    public LicenseStatus getLicenseStatus()
      {
        // Dev mode returns before the timed check, so neither the cached status nor
        // lastLicenseCheckTime changes while it is on.
        if (this.isDevMode())
          {
            return LicenseStatus.valid();
          }
        else if (this.isLicenseCheckTimeReached())
          {
            this.calculateLicenseStatus();
          }
        return this.licenseStatus;
      }

    private boolean isLicenseCheckTimeReached()
      {
        // Example: with the last check at 10,000 ms, a call at 69,999 returns the cached status
        // and a call at 70,000 recomputes it.
        return (this.lastLicenseCheckTime == 0L) || ((System.currentTimeMillis() - this.lastLicenseCheckTime) >= LICENSE_CHECK_PERIOD);
      }

    private boolean isDevMode()
      {
        final String devMode = System.getProperty(ATLASSIAN_DEV_MODE);
        // Boolean.valueOf is true only for "true" in any letter case, so values such as "1" leave
        // dev mode off.
        return (devMode != null) && Boolean.valueOf(devMode);
      }

    public boolean hasLicense()
      {
        // Goes through getLicenseStatus, so it may trigger a refresh and is true in dev mode.
        return this.getLicenseStatus().getStatus() != LicenseStatus.Status.UNLICENSED;
      }

    public boolean isEvaluation()
    {
        return pluginLicense != null && pluginLicense.isEvaluation();
    }

    public boolean hasLicenseNotEvaluation()
    {
        if (pluginLicense == null)
        {
            return false;
        }

        return !pluginLicense.isEvaluation();
    }

    public int getNbUsers()
    {
        // Returns -1 both when no license is cached and when the license sets no user maximum.
        if (pluginLicense == null)
        {
            return -1;
        }

        return pluginLicense.getMaximumNumberOfUsers().getOrElse(-1);
    }

    public com.atlassian.fugue.Option<String> getSupportEntitlementNumber()
    {
        if (pluginLicense == null)
        {
            return com.atlassian.fugue.Option.none();
        }

        // Converts the UPM option into a fugue option: an absent number becomes null and then
        // none.
        return com.atlassian.fugue.Option.option(pluginLicense.getSupportEntitlementNumber().getOrElse((String) null));
    }
  }
