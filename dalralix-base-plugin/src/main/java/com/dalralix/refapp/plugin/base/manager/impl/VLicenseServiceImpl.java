/*
 * Builds the license context for a product by decoding it into a fingerprint, looking up stored
 * license content for that fingerprint, and deriving a status from the content plus the
 * application license. A status other than valid or no license is replaced by the marketplace
 * license's status when the product offers a marketplace store. Product, fingerprint, content and
 * final status are wrapped in one context.
 */
package com.dalralix.refapp.plugin.base.manager.impl;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.atlassian.upm.license.storage.lib.PluginLicenseStoragePluginUnresolvedException;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseContext;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseContextImpl;
import com.dalralix.refapp.plugin.base.intern.manager.ApplicationLicenseExtractor;
import com.dalralix.refapp.plugin.base.intern.manager.VInternLicenseService;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDecoderService;
import com.dalralix.refapp.plugin.base.manager.VLicenseService;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Implementation of VLicenseService.
 */
public class VLicenseServiceImpl implements VLicenseService {
	private static final Logger LOG = Logger.getLogger(VLicenseContextImpl.class);

	private final VInternLicenseService licenseService;
	private final VLicenseDecoderService decoder;
	private final ApplicationLicenseExtractor applicationLicenseExtractor;

	/**
	 * Constructor.
	 *
	 * @param aLicenseService                 the license service to use.
	 * @param aDecoder                        the decoder to use.
	 * @param aApplicationLicenseExtractor the app license extractor to use.
	 */
	public VLicenseServiceImpl(VInternLicenseService aLicenseService, VLicenseDecoderService aDecoder, ApplicationLicenseExtractor aApplicationLicenseExtractor) {
		licenseService = aLicenseService;
		decoder = aDecoder;
		applicationLicenseExtractor = aApplicationLicenseExtractor;
	}

	@Override
	public VLicenseContext getLicenseContext(VProduct aProduct) throws DalralixException, VLicenseException {

		// The fingerprint comes first because both the content lookup and the status computation
		// are keyed on it.
		VProductFingerprint fp = decoder.decode(aProduct);
		VLicenseContent content = licenseService.getLicenseContent(fp);

		// Stays null when no content is found. Null matches neither VALID nor NO_LICENSE, so
		// missing content falls through to the marketplace check, and a product without a store
		// gets a context with a null status.
		VLicenseStatus status = null;

		if (content != null) {
			ApplicationLicense appLicense = applicationLicenseExtractor.getApplicationLicense();
			status = licenseService.buildLicenseStatus(aProduct, fp, content, appLicense);
		}

		// If status is neither valid nor "no license", and app has a marketplace license store, we look for a marketplace license.
		if (status != VLicenseStatus.VALID && status != VLicenseStatus.NO_LICENSE && aProduct.getMarketplaceLicenseStore() != null) {
			// This overrides the status derived from stored content, so a marketplace result wins
			// over an expired or otherwise invalid local license.
			status = getMarketplaceLicenseStatus(aProduct.getMarketplaceLicenseStore());
		}

		return new VLicenseContextImpl(aProduct, fp, content, status);
	}

	/**
	 * Get the marketplace license status.
	 *
	 * @param marketplaceLicenseStore the marketplace license storage manager.
	 * @return the marketplace license status.
	 */
	private VLicenseStatus getMarketplaceLicenseStatus(final ThirdPartyPluginLicenseStorageManager marketplaceLicenseStore) {
		try {
			Option<PluginLicense> license = marketplaceLicenseStore.getLicense();
			// An empty option means no marketplace license is stored, which ends as INVALID_OTHER.
			if (license.isDefined()) {
				PluginLicense pl = license.get();
				if (pl.isValid()) {
					return VLicenseStatus.VALID;
				}
				else {
					// Maintenance expiry is checked before the expiry date, so a license with both
					// reports MAINTENANCE_EXPIRED.
					if (pl.isMaintenanceExpired()) {
						return VLicenseStatus.MAINTENANCE_EXPIRED;
					}
					else if (pl.getExpiryDate().isDefined() && pl.getExpiryDate().get().getMillis() < System.currentTimeMillis()) {
						return VLicenseStatus.LICENSE_EXPIRED;
					}
				}
			}
		} catch (PluginLicenseStoragePluginUnresolvedException e) {
			// An unresolved storage plugin is logged and treated as INVALID_OTHER instead of being
			// thrown.
			LOG.error(e);
		}

		// Also reached by an invalid license that is neither maintenance-expired nor past a
		// defined expiry date, such as one with no expiry date.
		return VLicenseStatus.INVALID_OTHER;
	}
}
