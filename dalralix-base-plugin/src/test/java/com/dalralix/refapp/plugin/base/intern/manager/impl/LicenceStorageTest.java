/*
 * Drives the three licence DAOs through one shared PluginSettingsFactory. add returns the item it
 * replaced, or null when there was none. remove by product name returns the removed item. remove
 * by item returns whether anything was removed. The last test writes through the version-specific
 * DAOs and reads through the global one, so the global DAO must merge the V1 and V2 stores on read
 * and must route writes by licence version.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/**
 * Licences are kept in the host's plug-in settings: old (JV3, JV4) ones under one global key per
 * licence subject, later ones in one map per product name; the global store keeps each product in
 * the store of its licence's version.
 */
public class LicenceStorageTest {
    /**
     * All DAOs in one test share this factory, so what one DAO writes is visible to the others and
     * to the raw settings reads.
     */
    private final PluginSettingsFactory settings = new PluginSettingsFactory();

    @Test
    public void v2StoreKeepsOneBase64LicencePerProduct() throws Exception {
        V2LicenseDAO dao = new V2LicenseDAO(settings);

        // The first add for a product replaces nothing and returns null, and the second add
        // returns the first licence it overwrote.
        assertNull(dao.add(item("SQLFeed", "first"), null));
        assertEquals("first", text(dao.add(item("SQLFeed", "second"), null)));
        dao.add(item("PowerReport", "third"), null);

        assertEquals("second", text(dao.find("SQLFeed")));
        assertEquals(2, dao.getAll().size());
        // The raw read finds the per-product map under the dalralix.licenses key of the
        // dalralix-store settings, and a product's entry there is a String rather than a VLicense.
        Map<?, ?> stored = (Map<?, ?>) settings.createSettingsForKey("dalralix-store").get("dalralix.licenses");
        assertEquals("c2Vjb25k", stored.get("SQLFeed"));

        assertEquals("second", text(dao.remove("SQLFeed")));
        assertNull(dao.find("SQLFeed"));
        // The item's licence is empty, so only the product name decides the match: a missing
        // product gives false, and a stored one is removed even though its licence bytes differ.
        assertFalse(dao.remove(item("SQLFeed", "")));
        assertTrue(dao.remove(item("PowerReport", "")));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void v1StoreWritesEverySubjectOfTheProduct() throws Exception {
        V1LicenseDAO dao = new V1LicenseDAO(settings);
        PluginSettings global = settings.createGlobalSettings();

        assertNull(dao.add(item("VertygoSLA", "old"), VLicenseVersion.JV4));
        // One add writes the same encoded value under every subject listed in VERTYGO_SUBJECTS,
        // each at a preferences-style key built from the subject.
        for (String subject : V1LicenseDAO.VERTYGO_SUBJECTS) {
            assertEquals("b2xk", global.get("java.util.prefs:///" + subject + "//license"));
        }
        assertEquals("old", text(dao.find("VertygoSLA")));
        // All those subject keys still count as a single item.
        assertEquals(1, dao.getAll().size());
        // a product that had no licence before version 2 has no place here
        assertNull(dao.add(item("LNIO", "old"), VLicenseVersion.JV4));
        assertNull(dao.find("LNIO"));

        assertEquals("old", text(dao.remove("VertygoSLA")));
        // Removal clears the global key built from the product name itself, not only the DAO's
        // view of it.
        assertNull(global.get("java.util.prefs:///VertygoSLA//license"));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void globalStoreMovesAProductToTheStoreOfItsLicenceVersion() throws Exception {
        VGlobalLicenseDAOImpl dao = new VGlobalLicenseDAOImpl(settings);
        V1LicenseDAO v1 = new V1LicenseDAO(settings);
        V2LicenseDAO v2 = new V2LicenseDAO(settings);

        // A JV3 licence lands in the V1 store only.
        dao.add(item("SQLFeed", "jv3"), VLicenseVersion.JV3);
        assertEquals("jv3", text(v1.find("SQLFeed")));
        assertNull(v2.find("SQLFeed"));

        // any version but JV3 and JV4 (the licence library stand-in names no other) goes to V2
        assertEquals("jv3", text(dao.add(item("SQLFeed", "later"), null)));
        // Moving the product to V2 also deletes its V1 copy, so a product is never in both stores,
        // and the add returned the JV3 item it replaced.
        assertNull(v1.find("SQLFeed"));
        assertEquals("later", text(dao.find("SQLFeed")));

        // This is written straight into V1, yet the global getAll counts it and find returns it,
        // so reads go through both stores.
        v1.add(item("Exocet", "old"), VLicenseVersion.JV4);
        assertEquals(2, dao.getAll().size());
        assertEquals("old", text(dao.find("Exocet")));

        // Global removal finds the product in whichever store holds it.
        assertTrue(dao.remove(item("SQLFeed", "")));
        assertEquals("old", text(dao.remove("Exocet")));
        assertTrue(dao.getAll().isEmpty());
    }

    /**
     * Licences are built from UTF-8 text so that text() can turn them back into strings for the
     * assertions.
     */
    private static VLicenseItem item(String product, String licence) {
        return new VLicenseItem(product, new VLicense(licence.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(VLicenseItem item) {
        return new String(item.getLicense().getValue(), StandardCharsets.UTF_8);
    }
}
