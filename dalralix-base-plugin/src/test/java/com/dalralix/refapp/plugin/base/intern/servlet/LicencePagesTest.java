/*
 * Wires the servlet base and the licence view facade to one PluginAccessor, one
 * ApplicationProperties and one MarketplaceServiceImpl, then checks what each gives the licences
 * page. The market-place list keeps only products that have a licence store and sorts them by
 * name. Each entry carries its plug-in key, its plug-in manager link and its buy and try links.
 * The installed list is built from the product modules that plug-ins declare, with a product page
 * link for each, and a stored licence that cannot be decoded appears on no item.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.license.storage.lib.AtlassianMarketplaceUriFactory;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.refapp.plugin.base.TestProduct;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;
import com.dalralix.refapp.plugin.base.intern.dto.InstalledItemDto;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;
import com.dalralix.refapp.plugin.base.intern.manager.impl.ApplicationLicenseExtractorImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.MarketplaceServiceImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.VGlobalLicenseDAOImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.VInternLicenseServiceImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.VLicenseDecoderServiceImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.VLicenseViewFacadeImpl;
import com.dalralix.refapp.plugin.base.intern.manager.impl.VProductServiceImpl;
import com.dalralix.refapp.plugin.base.module.DalralixProductModuleDescriptor;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.dom4j.DocumentHelper;
import org.junit.Before;
import org.junit.Test;

/**
 * What the licences page is given: the products sold through the market place ("products") and
 * the installed products with their licences ("viewFacade").
 */
public class LicencePagesTest {
    private static final String BASE_URL = "http://localhost:2990/jira";

    private final PluginAccessor pluginAccessor = new PluginAccessor();
    private final ApplicationProperties applicationProperties = new ApplicationProperties(BASE_URL);
    /**
     * The service reads the same accessor that the tests add plug-ins to, so a plug-in added
     * inside a test is visible to it.
     */
    private final IMarketplaceService marketplace = new MarketplaceServiceImpl(pluginAccessor);

    @Before
    public void hostWithoutLicenceOfItsOwn() {
        // This runs before each test and registers the host licence manager through the static
        // ComponentLocator, because none of the constructors used here take it.
        ComponentLocator.setComponent(JiraLicenseManager.class, new JiraLicenseManager());
    }

    @Test
    public void marketplaceProductsAreListedByNameWithTheirLinks() throws Exception {
        // Installs the plug-in manager's own plug-in, under its key, before the list is built.
        pluginAccessor.addPlugin(new Plugin(ThirdPartyPluginLicenseStorageManager.PLUGIN_MANAGER_KEY, "2.1"));
        // The product built with no arguments has no licence store and no URI factory; the list
        // below has only two entries, so such a product is dropped.
        Set<VProduct> products = new HashSet<>(Arrays.asList(marketplaceProduct("SQLFeed"), marketplaceProduct("PowerReport"),
                new TestProduct.Exocet()));
        AbstractServlet servlet = new AbstractServlet(marketplace, () -> products, applicationProperties);

        List<MarketplaceProductDto> list = servlet.getAllMarketplaceProducts();

        // The list is sorted by name whatever the HashSet order, so index 1 is the product whose
        // details the next lines check.
        assertEquals(Arrays.asList("PowerReport", "SQLFeed"), list.stream().map(MarketplaceProductDto::getName).collect(Collectors.toList()));
        MarketplaceProductDto sqlFeed = list.get(1);
        // The key is the one given to the product's PluginLicenseManager in marketplaceProduct.
        assertEquals("com.dalralix.sqlfeed", sqlFeed.getPluginKey());
        assertFalse(sqlFeed.getLicense().isDefined());
        // The link is the base URL plus the plug-in manager servlet path, with the plug-in key as
        // the fragment.
        assertEquals(URI.create(BASE_URL + "/plugins/servlet/upm#manage/com.dalralix.sqlfeed"), sqlFeed.getUpmLink());
        // With no licence defined, the buy and try links are set and the renew and upgrade links
        // are null.
        assertTrue(sqlFeed.isEligibleButtons());
        // Only the end of the buy link's query is fixed here: the base URL followed by this
        // plug-in's license-mktp servlet path.
        assertTrue(sqlFeed.getBuyPluginUri().getQuery().endsWith(
                BASE_URL + "/plugins/servlet/com.dalralix.refapp.plugin.base.dalralix-base-plugin/license-mktp"));
        assertNotNull(sqlFeed.getTryPluginUri());
        assertNull(sqlFeed.getRenewPluginUri());
        assertNull(sqlFeed.getUpgradePluginUri());
    }

    @Test
    public void licenceViewShowsEachDeclaredProductWithoutLicenceData() throws Exception {
        Plugin plugin = new Plugin("com.dalralix.products", "1.0");
        // Both products are declared as module descriptors on one plug-in, and VProductServiceImpl
        // finds them through the shared accessor.
        plugin.addModuleDescriptor(declaredProduct(plugin, "sqlfeed", TestProduct.SqlFeed.class));
        plugin.addModuleDescriptor(declaredProduct(plugin, "exocet", TestProduct.Exocet.class));
        pluginAccessor.addPlugin(plugin);
        VGlobalLicenseDAOImpl dao = new VGlobalLicenseDAOImpl(new PluginSettingsFactory());
        // A licence for one declared product is stored straight through the DAO under JV4, so the
        // service never decoded it.
        dao.add(new VLicenseItem("Exocet", new VLicense("stored".getBytes(StandardCharsets.UTF_8))), VLicenseVersion.JV4);
        VProductService productService = new VProductServiceImpl(pluginAccessor);
        VLicenseDecoderServiceImpl decoder = new VLicenseDecoderServiceImpl();
        ApplicationLicenseExtractorImpl extractor = new ApplicationLicenseExtractorImpl(applicationProperties);
        VLicenseViewFacadeImpl view = new VLicenseViewFacadeImpl(decoder, productService,
                new VInternLicenseServiceImpl(dao, decoder, extractor, productService), extractor, null, marketplace);

        List<InstalledItemDto> items = view.getInstalledItems();
        // The list is sorted by name so that the checks below can index each product.
        items.sort(Comparator.comparing(InstalledItemDto::getName));

        // the stored licence cannot be read, so it shows neither with its product nor on its own
        assertEquals(2, items.size());
        InstalledItemDto exocet = items.get(0);
        assertEquals("Exocet", exocet.getName());
        // The two page links take different forms, one ending in a plug-in key and one in a
        // numeric id.
        assertEquals("https://plugins.atlassian.com/plugins/com.dalralix.jira.plugins.exocet.jira-plugin-exocet", exocet.getProductUrl());
        // ProductDto gets a version only when the product's fingerprint can be read, and here it
        // cannot, so the version stays null.
        assertNull(exocet.getProduct().getVersion());
        assertNull(exocet.getLicense());
        assertNull(exocet.getLicenseStatus());
        assertEquals("SQLFeed", items.get(1).getName());
        assertEquals("https://plugins.atlassian.com/plugin/details/23337", items.get(1).getProductUrl());
    }

    /**
     * Builds a product with its own licence store and URI factory; its plug-in key is com.dalralix
     * plus the lower-cased name, so a name "ABC" gives com.dalralix.abc.
     */
    private TestProduct marketplaceProduct(String name) {
        PluginLicenseManager licences = new PluginLicenseManager("com.dalralix." + name.toLowerCase(), new PluginLicenseEventRegistry());
        ThirdPartyPluginLicenseStorageManager store = new ThirdPartyPluginLicenseStorageManager(licences, pluginAccessor, applicationProperties);
        return new TestProduct(name, store, new AtlassianMarketplaceUriFactory(store, URI.create("https://marketplace.example")));
    }

    /**
     * Builds the descriptor the way the plug-in framework would from a dalralix-product element
     * with key and class attributes. init loads the class at this point, so the class must
     * implement VProduct, and getModule later needs a no-argument constructor.
     */
    private static DalralixProductModuleDescriptor declaredProduct(Plugin plugin, String key, Class<? extends VProduct> productClass) {
        DalralixProductModuleDescriptor descriptor = new DalralixProductModuleDescriptor();
        descriptor.init(plugin, DocumentHelper.createElement("dalralix-product").addAttribute("key", key)
                .addAttribute("class", productClass.getName()));
        return descriptor;
    }
}
