/*
 * Builds the intern licence service from a settings DAO, the decoder and the application-licence
 * extractor, then tries three paths that all need a licence to be decoded. Saving a new licence
 * and getting a product's licence context each fail with a DalralixException whose cause is a
 * VLicenseException. Listing the stored licences leaves out one that was written straight into the
 * DAO and cannot be decoded.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.TestProduct;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;
import com.dalralix.refapp.plugin.base.manager.impl.VLicenseServiceImpl;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * With the licence library stand-in no licence is accepted: an added licence is refused before it
 * is stored, a stored one is never read, and no product's licence can be checked.
 */
public class LicenceRefusalTest {

    @Test
    public void anAddedLicenceIsRefusedAndNothingIsStored() throws Exception {
        VGlobalLicenseDAOImpl dao = new VGlobalLicenseDAOImpl(new PluginSettingsFactory());
        VLicenseDecoderServiceImpl decoder = new VLicenseDecoderServiceImpl();
        ApplicationLicenseExtractorImpl extractor = new ApplicationLicenseExtractorImpl(new ApplicationProperties("http://localhost:2990/jira"));
        VInternLicenseServiceImpl service = new VInternLicenseServiceImpl(dao, decoder, extractor, new VProductServiceImpl(new PluginAccessor()));

        try {
            service.saveLicense(new VLicense(bytes("a licence file")));
            fail("a licence was accepted");
        } catch (DalralixException e) {
            // Only this cause is accepted, so a DalralixException that wraps some other error does
            // not pass.
            assertTrue(e.getCause() instanceof VLicenseException);
        }
        // Checked after the refusal, this shows that the decode step comes before the DAO write,
        // because nothing reached the settings.
        assertTrue(dao.getAll().isEmpty());

        // This writes through the DAO and skips the service's check, so the next line shows that
        // getAllLicenses drops a licence it cannot decode instead of returning it or throwing.
        dao.add(new VLicenseItem("Exocet", new VLicense(bytes("stored by an earlier install"))), VLicenseVersion.JV4);
        assertTrue(service.getAllLicenses().isEmpty());

        try {
            // The product is built directly from its class, with no module, licence store or URI
            // factory, and its fingerprint text is what the context lookup would have to decode.
            new VLicenseServiceImpl(service, decoder, extractor).getLicenseContext(new TestProduct.Exocet());
            fail("a product's fingerprint was read");
        } catch (DalralixException e) {
            assertTrue(e.getCause() instanceof VLicenseException);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
