/*
 * Decodes the stored licenses and works out each product's license status from its fingerprint,
 * its matching license and the application license. getAllLicenses reads every stored item from
 * the DAO and decodes it, and getLicenseContent searches that decoded set by product name.
 * buildLicenseStatus checks its inputs in a fixed order and returns the first status that fails.
 * saveLicense decodes a license before storing it under the product name taken from its content.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VLicenseType;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicenseType;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;
import com.dalralix.refapp.plugin.base.intern.manager.ApplicationLicenseExtractor;
import com.dalralix.refapp.plugin.base.intern.manager.VInternLicenseService;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDAO;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDecoderService;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the license service.
 * 
 */
public class VInternLicenseServiceImpl implements VInternLicenseService {

	private final VLicenseDAO dao;
	private final VLicenseDecoderService decoder;
	private final ApplicationLicenseExtractor applicationLicenseExtractor;
	private final VProductService productService;

	/**
	 * Constructor.
	 * 
	 * @param aDao
	 *            DAO for the storage of licenses.
	 * @param aDecoder
	 *            The decoder service.
	 * @param aLicenseExtractor
	 *            Used for the extraction of application license.
	 * @param aProductService
	 *            Used for the retrieval of registered products.
	 */
	public VInternLicenseServiceImpl(final VLicenseDAO aDao, final VLicenseDecoderService aDecoder,
	        final ApplicationLicenseExtractor aLicenseExtractor, final VProductService aProductService) {
		dao = aDao;
		decoder = aDecoder;
		applicationLicenseExtractor = aLicenseExtractor;
		productService = aProductService;
	}

	@Override
	public VLicenseContent getLicenseContent(final VProductFingerprint aProductFp) throws DalralixException,
	        VLicenseException {
		// A null fingerprint gives null without touching the DAO. Otherwise every stored license
		// is decoded again on each call.
		if (aProductFp == null) {
			return null;
		}

		final Set<VLicenseContent> licenses = getAllLicenses();
		for (final VLicenseContent license : licenses) {
			// The match is on the license's product name against the fingerprint name. If several
			// licenses share a name, the first one in HashSet iteration order wins.
			if ((license.getProduct() != null) && license.getProduct().equals(aProductFp.getName())) {
				return license;
			}
		}

		return null;
	}

	@Override
	public VLicenseStatus buildLicenseStatus(final VProduct aProduct, final VProductFingerprint fp,
	        final VLicenseContent content, final ApplicationLicense appLicense) throws DalralixException,
	        VLicenseException {
		// fp must be non-null here, because a missing license is judged only by whether the
		// fingerprint requires one.
		if (content == null) {
			if (!fp.isLicenseRequired()) {
				return VLicenseStatus.NOT_REQUIRED;
			} else {
				return VLicenseStatus.NO_LICENSE;
			}
		}

		// Expiry is compared with the current time, so a license ending yesterday is
		// LICENSE_EXPIRED whatever its other fields hold.
		if ((content.getEndLicenseDate() != null) && content.getEndLicenseDate().before(new Date())) {
			return VLicenseStatus.LICENSE_EXPIRED;
		}

		// JV3 and JV4 licenses are judged only by version equality with the fingerprint. User
		// count, type and maintenance are never checked for them.
		if ((content.getLicenseVersion() == VLicenseVersion.JV3) || (content.getLicenseVersion() == VLicenseVersion.JV4)) {
			if (fp.getLicenceVersion().equals(content.getLicenseVersion())) {
				return VLicenseStatus.VALID;
			}

			return VLicenseStatus.INCOMPATIBLE_LICENSE_VERSION;
		}

		// This passes if the license is unlimited, or if the license allows at least as many users
		// as the application and the application is not unlimited. Example: license 25 users,
		// application 10 gives true; application unlimited gives false unless the license is
		// unlimited too.
		if (content.isUnlimitedNbOfUsers() || (content.getNbUsers() >= appLicense.getNbUsers())
		        && !appLicense.isUnlimitedNbOfUsers()) {
			if (isLicenseTypeValid(appLicense.getType(), content.getLicenseType())) {
				if (allowsUnlimitedMaintenance(content) && (content.getEndMaintenanceDate() == null)) {
					return VLicenseStatus.VALID;
				} else {
					// Maintenance is compared with the product's release date, not today.
					// Maintenance ending 2 Jan against a release on 5 Jan gives
					// MAINTENANCE_EXPIRED.
					if (content.getEndMaintenanceDate().before(fp.getReleaseDate())) {
						return VLicenseStatus.MAINTENANCE_EXPIRED;
					}

					return VLicenseStatus.VALID;
				}
			}

			return VLicenseStatus.INCOMPATIBLE_LICENSE_TYPE;
		}

		return VLicenseStatus.INVALID_NB_USERS;
	}

	@SuppressWarnings("deprecation")
	private boolean allowsUnlimitedMaintenance(final VLicenseContent content) {
		return (content.getLicenseType() == VLicenseType.DEMONSTRATION)
		        || (content.getLicenseType() == VLicenseType.DEVELOPER);
	}

	@SuppressWarnings("deprecation")
	private boolean isLicenseTypeValid(final ApplicationLicenseType type, final VLicenseType licenseType) {
		if (licenseType == VLicenseType.COMMERCIAL) {
			return true;

		} else if (licenseType == VLicenseType.ACADEMIC) {
			return type == ApplicationLicenseType.ACADEMIC;

		} else if (licenseType == VLicenseType.OPEN_SOURCE) {
			return type == ApplicationLicenseType.OPEN_SOURCE;

		} else if ((licenseType == VLicenseType.COMMUNITY) || (licenseType == VLicenseType.NON_PROFIT)) {
			return (type == ApplicationLicenseType.COMMUNITY) || (type == ApplicationLicenseType.NON_PROFIT);

		} else if (licenseType == VLicenseType.DEMONSTRATION) {
			return type == ApplicationLicenseType.DEMONSTRATION;

		} else if (licenseType == VLicenseType.DEVELOPER) {
			return type == ApplicationLicenseType.DEVELOPER;
		}

		return false;
	}

	/**
	 * Returns a new mutable set on each call, which callers may remove from. Licenses whose
	 * decoding throws DalralixException are left out.
	 */
	@Override
	public Set<VLicenseContent> getAllLicenses() throws DalralixException, VLicenseException {
		final Set<VLicenseItem> installedLicenses = dao.getAll();

		final Set<VLicenseContent> decodedLicenses = new HashSet<VLicenseContent>();
		// The same variable is reused on every pass. Entries that are equal under
		// VLicenseContent.equals collapse into one in the HashSet.
		VLicenseContent aDecodedLicense = null;
		for (final VLicenseItem aLicense : installedLicenses) {
			try {
				aDecodedLicense = decoder.decode(aLicense.getLicense());
				decodedLicenses.add(aDecodedLicense);
			} catch (final DalralixException e) {
				// Corrupted licenses are refused when added; any license
				// that still fails to decode is skipped
			}
		}

		return decodedLicenses;
	}

	@Override
	public void saveLicense(final VLicense license) throws DalralixException, VLicenseException {
		// Decoding first means a license that fails signature checking throws here and is never
		// stored.
		final VLicenseContent content = decoder.decode(license);
		final VLicenseItem item = new VLicenseItem(content.getProduct(), license);
		// The item is keyed by the product name taken from the decoded content, and the license
		// version goes to the DAO alongside it.
		dao.add(item, content.getLicenseVersion());
	}

	@Override
	public void removeLicense(final String aProductName) throws DalralixException, VLicenseException {
		// Removal is by product name, matching the key used in saveLicense.
		dao.remove(aProductName);
	}
}
