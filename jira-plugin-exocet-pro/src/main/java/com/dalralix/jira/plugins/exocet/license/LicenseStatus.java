/*
 * Describes a license state as a Status plus optional message parameters, built only through the
 * static factories, and turns it into a translated message by mapping the status to an i18n key.
 */
package com.dalralix.jira.plugins.exocet.license;

import com.atlassian.jira.util.I18nHelper;

public class LicenseStatus
  {
    public final static String EXPIRED_KEY = "exocet.admin.license.expired";
    public final static String TYPE_MISMATCH = "exocet.admin.license.type.mismatch";
    public final static String USER_MISMATCH = "exocet.admin.license.user.mismatch";
    public final static String VERSION_MISMATCH = "exocet.admin.license.version.mismatch";
    public final static String UNKNOWN_ERROR = "exocet.admin.license.unknown.error";
    public final static String UNLICENSED = "exocet.admin.license.unlicensed";

    public static enum Status
    {
        VALID, EXPIRED_KEY, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH, UNKNOWN_ERROR, UNLICENSED
    }

    private Status status;
    /**
     * Stays null for the factories without parameters, which makes getErrorMessage call getText
     * with the key alone.
     */
    private Object[] errorParameters;

    private LicenseStatus(final Status status)
      {
        this.status = status;
      }

    private LicenseStatus(final Status status, final Object ...parameters)
      {
        this.status = status;
        this.errorParameters = parameters;
      }

    public static LicenseStatus valid()
      {
        return new LicenseStatus(Status.VALID);
      }

    public static LicenseStatus expired()
      {
        return new LicenseStatus(Status.EXPIRED_KEY);
      }

    public static LicenseStatus unlicensed()
    {
        return new LicenseStatus(Status.UNLICENSED);
    }

    public static LicenseStatus typeMismatch()
      {
        return new LicenseStatus(Status.TYPE_MISMATCH);
      }

    public static LicenseStatus versionMismatch(final String productVersion)
      {
        return new LicenseStatus(Status.VERSION_MISMATCH, productVersion, "");
      }

    /**
     * The count can be -1 when the license sets no user maximum, as ExocetLicensingService passes
     * it.
     */
    public static LicenseStatus userMismatch(final Integer productNbUsers)
      {
        return new LicenseStatus(Status.USER_MISMATCH, productNbUsers);
      }

    public static LicenseStatus unknown(final String reason)
      {
        // getStatus reports UNLICENSED for this result, the same as for a missing license; only
        // the reason parameter tells them apart.
        return new LicenseStatus(Status.UNLICENSED, reason);
      }

    public Status getStatus()
      {
        return this.status;
      }

    public boolean isValid()
      {
        return this.status == Status.VALID;
      }

    public boolean isInvalid()
      {
        return !this.isValid();
      }

    /**
     * Example: userMismatch(25) makes getText receive the user-mismatch key and an array holding
     * 25 for the message to fill in.
     */
    public String getErrorMessage(final I18nHelper i18nHelper)
      {
        if (this.errorParameters == null)
          {
            return i18nHelper.getText(this.getI18nKey());
          }
        else
          {
            return i18nHelper.getText(this.getI18nKey(), this.errorParameters);
          }
      }

    private String getI18nKey()
      {
        // UNKNOWN_ERROR has no case of its own and is reached only through the default branch.
        switch (this.status)
          {
          case VALID:
            return "";
          case EXPIRED_KEY:
            return EXPIRED_KEY;
          case TYPE_MISMATCH:
            return TYPE_MISMATCH;
          case USER_MISMATCH:
            return USER_MISMATCH;
          case VERSION_MISMATCH:
            return VERSION_MISMATCH;
          case UNLICENSED:
            return UNLICENSED;
          default:
            return UNKNOWN_ERROR;
          }
      }
  }
