/*
 * Turns product fingerprints and license values into their business objects through one shared
 * pipeline. The pipeline decrypts the bytes, deserializes a signed envelope, verifies its
 * signature against a certificate from a key store, then deserializes the inner payload. Library
 * VLicenseException errors are wrapped in DalralixException, so callers handle a single exception
 * type. The constructor builds the decrypter and verifier once, and each decode call reuses them.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.dalralix.license.business.SignedContent;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.provider.LocalCertificateProvider;
import com.dalralix.license.service.DataSerializerService;
import com.dalralix.license.service.DecrypterService;
import com.dalralix.license.service.SignatureVerifierService;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.license.service.impl.DataSerializerServiceImpl;
import com.dalralix.license.service.impl.DecrypterServiceImpl;
import com.dalralix.license.service.impl.SignatureVerifierServiceImpl;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDecoderService;

/**
 * Decode the fingerprint and the licences that are stored in the system.
 * <p>
 * Workflow for the fingerprint and the licences:
 * <ol>
 * <li>Decrypt the content.
 * <li>Deserialize the signed content.
 * <li>Verify the signature of the content.
 * <li>Deserialize the actual data.
 * </ol>
 * 
 */
public class VLicenseDecoderServiceImpl implements VLicenseDecoderService {
	/**
	 * The first password opens the key store for the certificate provider. The second is given to
	 * the decrypter.
	 */
	private static final String PUBLIC_STORE_PASSWORD = "STORE_PASSWORD_PLACEHOLDER";
	private static final String PUBLIC_DECRYPTION_PASSWORD = "STORE_PASSWORD_PLACEHOLDER";

	/**
	 * This is the key store path handed to LocalCertificateProvider, and the alias below names the
	 * certificate inside it.
	 */
	private static final String PUBLIC_KEY_STORE_FILE = "/public.store";
	private static final String CERTIFICATE_ALIAS = "public.key";

	private final DecrypterService decrypterService;
	private final SignatureVerifierService verifierService;
	private final DataSerializerService serializerService = new DataSerializerServiceImpl();

	/**
	 * Constructor.
	 */
	public VLicenseDecoderServiceImpl() {
		decrypterService = new DecrypterServiceImpl(PUBLIC_DECRYPTION_PASSWORD);
		verifierService = new SignatureVerifierServiceImpl(new LocalCertificateProvider(PUBLIC_KEY_STORE_FILE,
		        PUBLIC_STORE_PASSWORD, CERTIFICATE_ALIAS));
	}

	@SuppressWarnings("javadoc")
	private SignedContent getAndVerifySignedContent(final byte[] aContent) throws DalralixException {
		// The order matters: the payload can only be deserialized after decryption, and it is
		// returned only after the signature verifies. A false result from verify becomes an
		// "Invalid signature" DalralixException.
		try {
			final byte[] decryptedContent = decrypterService.decrypt(aContent);
			final SignedContent signedContent = serializerService.deserializeSignedContent(decryptedContent);
			// Check the signature
			if (!verifierService.verify(signedContent)) {
				throw new DalralixException("Invalid signature");
			}
			return signedContent;
		} catch (final VLicenseException e) {
			throw new DalralixException(e);
		}
	}

	@Override
	public VProductFingerprint decode(final VProduct aProduct) throws DalralixException {

		// Preconditions: exist and not empty
		if ((aProduct.getFingerPrintData() == null) || (aProduct.getFingerPrintData().length == 0)) {
			throw new DalralixException("Invalid product : empty fingerprint");
		}

		try {
			final SignedContent content = getAndVerifySignedContent(aProduct.getFingerPrintData());

			// deserialize and return inner data
			return serializerService.deserializeFingerprint(content.getContent());
		} catch (final VLicenseException e) {
			throw new DalralixException(e);
		}
	}

	@Override
	public VLicenseContent decode(final VLicense aLicense) throws DalralixException {
		try {
			// Unlike the fingerprint path, the license value is not checked first and is passed
			// straight to the pipeline.
			final SignedContent content = getAndVerifySignedContent(aLicense.getValue());

			// deserialize and return inner data
			return serializerService.deserializeLicense(content.getContent());
		} catch (final VLicenseException e) {
			throw new DalralixException(e);
		}
	}
}
