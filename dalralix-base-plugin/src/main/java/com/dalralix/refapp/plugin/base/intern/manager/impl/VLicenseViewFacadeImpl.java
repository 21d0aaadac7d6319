package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.sal.api.user.UserManager;
import com.atlassian.upm.license.storage.lib.PluginLicenseStoragePluginUnresolvedException;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VLicenseType;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;
import com.dalralix.refapp.plugin.base.intern.dto.InstalledItemDto;
import com.dalralix.refapp.plugin.base.intern.dto.LicenseDto;
import com.dalralix.refapp.plugin.base.intern.dto.LicenseStatusDto;
import com.dalralix.refapp.plugin.base.intern.dto.ProductDto;
import com.dalralix.refapp.plugin.base.intern.manager.ApplicationLicenseExtractor;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;
import com.dalralix.refapp.plugin.base.intern.manager.VInternLicenseService;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDecoderService;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseViewFacade;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Facade for the views used for the license administration.
 * 
 */
public class VLicenseViewFacadeImpl implements VLicenseViewFacade {
	/**
	 * In milliseconds this is 7 × 24 × 3600 × 1000 = 604800000, seven days.
	 */
	private static final long LICENSE_ABOUT_TO_EXPIRE_DELAY = 604800000L;

	private final VProductService productService;
	private final VInternLicenseService licenseService;
	private final VLicenseDecoderService decoderService;
	private final ApplicationLicenseExtractor applicationLicenseExtractor;
	private final IMarketplaceService upmLicenseManager;

	/**
	 * Constructor.
	 * 
	 * @param aDecoderService
	 *            The decoder service.
	 * @param aProductService
	 *            Used for the retrieval of registered products.
	 * @param aLicenseService
	 *            Used for the manipulation of licenses.
	 * @param aApplicationLicenseExtractor
	 *            Used for the extraction of the application's license.
	 * @param aUserManager
	 *            The user manager.
	 * @param aUpmLicenseManager
	 *            UPM license manager.
	 */
	public VLicenseViewFacadeImpl(final VLicenseDecoderService aDecoderService, final VProductService aProductService,
	        final VInternLicenseService aLicenseService, final ApplicationLicenseExtractor aApplicationLicenseExtractor,
	        final UserManager aUserManager, final IMarketplaceService aUpmLicenseManager) {
		productService = aProductService;
		licenseService = aLicenseService;
		decoderService = aDecoderService;
		applicationLicenseExtractor = aApplicationLicenseExtractor;
		upmLicenseManager = aUpmLicenseManager;
	}

	/**
	 * @return All installed items (products and orphan licenses).
	 * @throws DalralixException
	 *             If something goes wrong during the retrieval of products or licenses.
	 * @throws VLicenseException
	 *             If something goes wrong during the manipulation of licenses.
	 */
	@Override
	public List<InstalledItemDto> getInstalledItems() throws DalralixException, VLicenseException {
		final Set<VProduct> products = productService.getRegisteredProducts();
		final Set<VLicenseContent> licenses = licenseService.getAllLicenses();
		final ApplicationLicense appLicense = applicationLicenseExtractor.getApplicationLicense();

		final List<InstalledItemDto> result = new ArrayList<InstalledItemDto>();

		VProductFingerprint fp;

		for (final VProduct product : products) {
			// Reset on each pass so a failed decode yields an item without fingerprint data rather
			// than the previous product's.
			fp = null;
			// first we get the fingerprint
			try {
				fp = decoderService.decode(product);
				// then we search for the correct license
				final VLicenseContent license = findLicense(licenses, fp.getName());
				// Removing the match attaches each license to at most one product and keeps it out
				// of the orphan list. This relies on getAllLicenses returning a fresh set.
				if (license != null) {
					licenses.remove(license);
				}

				// then we calculate the license status
				final VLicenseStatus status = licenseService.buildLicenseStatus(product, fp, license, appLicense);
				// finally we create the DTO
				result.add(createProductDto(product, fp, license, status));

			} catch (final DalralixException e) {
				// if fp cannot be retrieved, the product is considered
				// as corrupted so only display it alone in a Dto
				result.add(createProductDto(product, fp, null, null));
			} catch (final VLicenseException e) {
				// If the fingerprint decoded but the status failed, fp is still shown while the
				// license and status are left out.
				result.add(createProductDto(product, fp, null, null));
			}
		}

		// remaining licenses are not linked to a
		// registered product
		// so we make a simple DTO for them
		for (final VLicenseContent license : licenses) {
			result.add(createOrphanLicenseDto(license));
		}

		return result;
	}

	/**
	 * Orphan items have no product or status, only license data and a URL looked up by the
	 * license's product name.
	 */
	private InstalledItemDto createOrphanLicenseDto(final VLicenseContent license) {
		final InstalledItemDto dto = new InstalledItemDto();
		dto.setLicense(getLicenseData(license));
		dto.setProductUrl(getUrl(license.getProduct()));
		return dto;
	}

	private LicenseDto getLicenseData(final VLicenseContent license) {
		final LicenseDto dto = new LicenseDto();
		dto.setName(license.getProduct());
		dto.setStart(license.getIssueDate());
		dto.setEndMaintenance(license.getEndMaintenanceDate());
		dto.setEndLicense(license.getEndLicenseDate());
		dto.setIssuer(license.getIssuer());
		dto.setHolder(license.getHolder());
		dto.setNbUsers(license.getNbUsers());

		dto.setOldLicense(license.getLicenseType() == VLicenseType.OLD);

		// True also once the date has passed, since the difference is then negative. An end three
		// days away gives 259200000, which is below the delay, so it is true.
		dto.setAboutToExpire((license.getEndMaintenanceDate() != null)
		        && ((license.getEndMaintenanceDate().getTime() - System.currentTimeMillis()) < LICENSE_ABOUT_TO_EXPIRE_DELAY));
		dto
		        .setMaintenanceExpired((license.getEndMaintenanceDate() != null)
		                && (license.getEndMaintenanceDate().getTime() < System.currentTimeMillis()));
		return dto;
	}

	private InstalledItemDto createProductDto(final VProduct product, final VProductFingerprint fp,
	        final VLicenseContent license, final VLicenseStatus status) throws DalralixException {
		final InstalledItemDto dto = new InstalledItemDto();
		dto.setProduct(getProductData(product, fp));
		// The URL uses the product's own name, so it works even when the fingerprint is missing.
		dto.setProductUrl(getUrl(dto.getProduct().getName()));
		if (license != null) {
			dto.setLicense(getLicenseData(license));
		}

		dto.setLicenseStatus(getStatusData(status));

		return dto;
	}

	/**
	 * Unknown or null names give an empty string, never null.
	 */
	private String getUrl(final String name) {
		if (name == null) {
			return "";
		}
		if (name.equals("VertygoSLA")) {
			return "https://plugins.atlassian.com/plugin/details/9041";
		}
		if (name.equals("SQLFeed")) {
			return "https://plugins.atlassian.com/plugin/details/23337";
		}
		if (name.equals("PowerReport")) {
			return "https://plugins.atlassian.com/plugin/details/23616";
		}
		if (name.equals("LNIO")) {
			return "https://plugins.atlassian.com/plugin/details/4954";
		}
		if (name.equals("ICIO")) {
			return "https://plugins.atlassian.com/plugin/details/4997";
		}
		if (name.equals("Exocet")) {
			return "https://plugins.atlassian.com/plugins/com.dalralix.jira.plugins.exocet.jira-plugin-exocet";
		}
		return "";
	}

	/**
	 * A null status, used for corrupted products, gives no status DTO. Otherwise exactly one flag
	 * is set.
	 */
	private LicenseStatusDto getStatusData(final VLicenseStatus status) {
		if (status == null) {
			return null;
		}

		final LicenseStatusDto dto = new LicenseStatusDto();

		switch (status) {
		case INCOMPATIBLE_LICENSE_TYPE:
			dto.setInvalidType(true);
			break;
		case INCOMPATIBLE_LICENSE_VERSION:
			dto.setInvalidLicenseVersion(true);
			break;
		case INVALID_NB_USERS:
			dto.setInvalidUsers(true);
			break;
		case INVALID_OTHER:
			dto.setInvalidUnknown(true);
			break;
		case MAINTENANCE_EXPIRED:
			dto.setMaintenanceExpired(true);
			break;
		case NO_LICENSE:
			dto.setNoLicenseInstalled(true);
			break;
		case NOT_REQUIRED:
			dto.setNotRequiredLicense(true);
			break;
		case VALID:
			dto.setOk(true);
			break;
		case LICENSE_EXPIRED:
			dto.setLicenseExpired(true);
			break;
		// INVALID_OTHER and any status not listed both end up as an unknown invalid state.
		default:
			dto.setInvalidUnknown(true);
			break;
		}

		return dto;
	}

	private ProductDto getProductData(final VProduct product, final VProductFingerprint fp) throws DalralixException {
		final ProductDto dto = new ProductDto();

		dto.setName(product.getName());
		// the fingerprint is missing for corrupted products
		if (fp != null) {
			dto.setVersion(fp.getVersion());
			dto.setReleaseDate(fp.getReleaseDate());
			dto.setLicenseRequired(fp.isLicenseRequired());
		}

		return dto;
	}

	/**
	 * Returns the first license whose product equals the name. With several matches, the pick
	 * follows set iteration order.
	 */
	private VLicenseContent findLicense(final Set<VLicenseContent> licenses, final String aProductName) {
		for (final VLicenseContent license : licenses) {
			if (license.getProduct().equals(aProductName)) {
				return license;
			}
		}
		return null;
	}

	/**
	 * Checks if the instance of Atlassian Application runs upm.
	 * 
	 * @return true if it does, false else.
	 */
	@Override
	public boolean isUpmLicensingAware() {
		return upmLicenseManager.isUpmLicensingAware();
	}

	/**
	 * Returns the link to the license management UI.
	 * 
	 * @return the license management link.
	 * @throws PluginLicenseStoragePluginUnresolvedException
	 *             if UPM plugin is not installed or can't be resolved.
	 * @throws URISyntaxException
	 *             in case invalid URI was generated.
	 */
	@Override
	public URI getUpmLink() throws PluginLicenseStoragePluginUnresolvedException, URISyntaxException {
		return new URI("http://www.google.com");
	}

}
