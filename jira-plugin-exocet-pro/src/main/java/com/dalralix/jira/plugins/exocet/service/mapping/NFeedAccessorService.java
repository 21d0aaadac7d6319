/*
 * Gives the rest of the plugin guarded access to the nFeed add-on: it checks whether the add-on is
 * installed and enabled, recognises nFeed custom fields by their type key, and fetches display
 * values for them. Value lookups go through an NFeedAPIService that is created lazily from the
 * Spring context on first use and shared afterwards, and destroy tears it down with the context.
 * Each public lookup checks presence first and returns null with a warning rather than throwing
 * when nFeed is missing or the lookup fails.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class NFeedAccessorService implements DisposableBean {

    private static final String NFEED_ADDON_KEY = "com.dalralix.jira.plugins.SQLFeed";

    public static final String NFEED_DEPRECATED_CUSTOMFIELD_TYPE_KEY = "com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type";
    public static final String NFEED_USER_CUSTOMFIELD_TYPE_KEY = "com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.user.customfield.type";
    public static final String NFEED_STANDARD_CUSTOMFIELD_TYPE_KEY = "com.dalralix.jira.plugins.SQLFeed:nfeed-standard-customfield-type";

    @ComponentImport
    private final CustomFieldManager customFieldManager;
    @ComponentImport
    private final PluginAccessor pluginAccessor;

    private final ApplicationContext applicationContext;
    private final LogConsumerService logConsumerService;

    private NFeedAPIService nFeedAPIService;

    @Autowired
    public NFeedAccessorService(CustomFieldManager customFieldManager, PluginAccessor pluginAccessor, ApplicationContext applicationContext, LogConsumerService logConsumerService) {

        this.customFieldManager = customFieldManager;
        this.pluginAccessor = pluginAccessor;
        this.applicationContext = applicationContext;
        this.logConsumerService = logConsumerService;
    }

    /**
     * Returns false when nFeed is disabled or the id resolves to no custom field; only the
     * standard and deprecated type keys count as a match here, and NFEED_USER_CUSTOMFIELD_TYPE_KEY
     * does not.
     */
    public boolean isNFeedCustomField(String fieldId) {

        if (!this.isNFeedPresent()) {

            return false;
        }

        CustomField customFieldObject = customFieldManager.getCustomFieldObject(fieldId);

        if (customFieldObject == null) {

            return false;
        }

        String customFieldTypeKey = customFieldObject.getCustomFieldType().getKey();

        return NFEED_STANDARD_CUSTOMFIELD_TYPE_KEY.equals(customFieldTypeKey) || NFEED_DEPRECATED_CUSTOMFIELD_TYPE_KEY.equals(customFieldTypeKey);
    }

    public boolean isNFeedPresent() {

        // An add-on that is installed but disabled counts as absent, and the state is read on
        // every call, so nFeed handling follows the add-on's current state.
        Plugin plugin = pluginAccessor.getPlugin(NFEED_ADDON_KEY);

        return plugin != null && plugin.getPluginState() == PluginState.ENABLED;
    }

    /**
     * Scans every custom field in Jira, so the cost grows with the field count and the presence
     * check runs once per field; the result is empty, not null, when nFeed is absent.
     */
    public List<CustomField> getNfeedCustomFields() {

        List<CustomField> results = Lists.newArrayList();

        List<CustomField> allCustomFields = customFieldManager.getCustomFieldObjects();

        for (CustomField customField : allCustomFields) {

            if (isNFeedCustomField(customField.getId())) {

                results.add(customField);
            }

        }

        return results;
    }

    public String getDisplayResult(long issueId, String customFieldId) throws ExocetException {

        if (!this.isNFeedPresent()) {

            logConsumerService.warn("Trying to resolve nFeed custom field value, but nFeed is not present or not enabled");

            return null;
        }

        // Catches Throwable, so a bean creation failure, an Error, or an ExocetException reporting
        // an nFeed error all end as a logged warning and null; the declared ExocetException never
        // reaches the caller.
        try {
            NFeedAPIService nFeedAPIService = getNFeedAPIService();
            return nFeedAPIService.getDisplayResult(issueId, customFieldId);

        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean NFeedAPIService", t.getMessage());
        }

        return null;
    }

    public List<String> getDisplaysResults(long issueId, String customFieldId) {

        if (!this.isNFeedPresent()) {

            logConsumerService.warn("Trying to resolve nFeed custom field value, but nFeed is not present or not enabled");

            return null;
        }

        try {
            NFeedAPIService nFeedAPIService = getNFeedAPIService();
            return nFeedAPIService.getDisplaysResults(issueId, customFieldId);

        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean NFeedAPIService", t.getMessage());
        }

        return null;
    }

    /**
     * Synchronized with destroy, so concurrent first calls create one instance and teardown cannot
     * interleave with creation. createBean runs the bean's afterPropertiesSet, which opens its
     * service tracker before the bean is returned.
     */
    private synchronized NFeedAPIService getNFeedAPIService() {

        if (nFeedAPIService != null) {
            return nFeedAPIService;
        }

        nFeedAPIService = applicationContext.getAutowireCapableBeanFactory().createBean(NFeedAPIService.class);
        return nFeedAPIService;
    }

    @Override
    public synchronized void destroy() {

        if (nFeedAPIService != null) {
            applicationContext.getAutowireCapableBeanFactory().destroyBean(nFeedAPIService);
            // Clearing the field lets a later lookup build a fresh instance instead of reusing one
            // whose tracker is closed.
            nFeedAPIService = null;
        }
    }

}
