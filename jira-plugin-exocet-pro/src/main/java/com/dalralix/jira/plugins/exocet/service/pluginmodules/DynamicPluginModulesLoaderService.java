/*
 * Keeps this plugin's dynamically registered modules, operations and several kinds of data panel,
 * in step with the plugin's lifecycle and its stored configuration. A single Spring component
 * builds seven registration handlers in its constructor and then drives them from three entry
 * points. Plugin enabled and disabled events from the event publisher start or stop every handler.
 * Configuration change callbacks ask each handler whether its modules changed. The web interface
 * manager is refreshed after the handlers start, and after any configuration event that a handler
 * reports as a change. Plugin events are received only between afterPropertiesSet and destroy,
 * while configuration callbacks are wired up during construction.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationChangedEvent;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.IConfigurationChangeListener;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.ConfluenceDataPanelPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.ConfluenceDataPanelRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.LocalDataPanelPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.LocalDataPanelRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile.ConfluenceAgileDataPanelPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile.ConfluenceAgileDataPanelRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile.DataPanelAgilePluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile.DataPanelAgileRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd.ConfluenceJSDDataPanelPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd.ConfluenceJSDDataPanelRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd.DataPanelJSDPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd.DataPanelJSDRegistrationHandler;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Adds and removes this plugin's dynamic modules: operations plus local, JSD, agile and Confluence
 * data panels. It reacts when the plugin is enabled or disabled and when its configuration
 * changes.
 */
@Component
public class DynamicPluginModulesLoaderService implements IConfigurationChangeListener, InitializingBean, DisposableBean
{

    /**
     * Held so that the same publisher this bean subscribes to in afterPropertiesSet can also
     * unsubscribe it in destroy.
     */
    private final EventPublisher eventPublisher;
    /**
     * Refreshed after all handlers start and after configuration changes that report a difference;
     * stopping the handlers is not followed by a refresh.
     */
    private final WebInterfaceManager webInterfaceManager;

    /**
     * The same log service is also passed to every handler; this class uses it only for the
     * subscribe and unsubscribe messages.
     */
    private final LogConsumerService logConsumerService;

    /**
     * Each handler owns one kind of dynamic module and is built once in the constructor. The same
     * instance is reused for every enable, disable and configuration event this bean receives.
     */
    private final OperationRegistrationHandler operationsModulesRegistrationHandler;
    private final LocalDataPanelRegistrationHandler dataPanelsModulesRegistrationHandler;
    private final DataPanelJSDRegistrationHandler dataPanelJSDModulesRegistrationHandler;
    private final ConfluenceDataPanelRegistrationHandler confluenceDataPanelsModulesRegistrationHandler;
    private final ConfluenceJSDDataPanelRegistrationHandler confluenceJSDDataPanelRegistrationHandler;
    private final DataPanelAgileRegistrationHandler dataPanelAgileRegistrationHandler;
    private final ConfluenceAgileDataPanelRegistrationHandler confluenceAgileDataPanelRegistrationHandler;

    /**
     * Both access services are queried again on every configuration event rather than cached, so
     * the product state at that moment decides which handlers see the event.
     */
    private final ServiceDeskAccessService serviceDeskAccessService;
    private final SoftwareAccessService softwareAccessService;

    @Autowired
    public DynamicPluginModulesLoaderService(@ComponentImport final PluginAccessor pluginAccessor,
                                             final OperationConfigurationService operationConfigurationService,
                                             final LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                             final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService,
                                             final ConfigurationEventService configurationEventService,
                                             @ComponentImport final EventPublisher eventPublisher,
                                             final DynamicModuleRegistration dynamicModuleRegistration,
                                             @ComponentImport final WebInterfaceManager webInterfaceManager,
                                             @ComponentImport final ModuleDescriptorFactory moduleDescriptorFactory,
                                             final OperationPluginModuleFactory operationPluginModuleFactory,
                                             final LocalDataPanelPluginModuleFactory localDataPanelPluginModuleFactory,
                                             final DataPanelJSDPluginModuleFactory jsdDataPanelPluginModuleFactory,
                                             final DataPanelAgilePluginModuleFactory dataPanelAgilePluginModuleFactory,
                                             final ConfluenceDataPanelPluginModuleFactory confluenceDataPanelPluginModuleFactory,
                                             final ConfluenceAgileDataPanelPluginModuleFactory confluenceAgileDataPanelPluginModuleFactory,
                                             final LogConsumerService logConsumerService,
                                             final ConfluenceJSDDataPanelPluginModuleFactory confluenceJSDDataPanelPluginModuleFactory,
                                             final ServiceDeskAccessService serviceDeskAccessService,
                                             final SoftwareAccessService softwareAccessService)
    {
        this.eventPublisher = eventPublisher;
        this.webInterfaceManager = webInterfaceManager;
        this.logConsumerService = logConsumerService;
        this.serviceDeskAccessService = serviceDeskAccessService;
        this.softwareAccessService = softwareAccessService;
        // Registered with the configuration service inside the constructor, so
        // configurationChanged can run before afterPropertiesSet has subscribed to plugin events.
        configurationEventService.register(this);

        // Every handler shares the same descriptor factory, dynamic registration, plugin accessor
        // and log service. They differ only in the module factory and the configuration service
        // they read. The JSD and agile local handlers read the local data panel configuration; the
        // Confluence variants read the Confluence one.
        this.operationsModulesRegistrationHandler = new OperationRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, operationPluginModuleFactory,
                pluginAccessor, operationConfigurationService, logConsumerService);

        this.dataPanelsModulesRegistrationHandler = new LocalDataPanelRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, localDataPanelPluginModuleFactory,
                pluginAccessor, localDataPanelConfigurationService, logConsumerService);

        this.dataPanelJSDModulesRegistrationHandler = new DataPanelJSDRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, jsdDataPanelPluginModuleFactory, pluginAccessor,
                localDataPanelConfigurationService, logConsumerService);

        this.dataPanelAgileRegistrationHandler = new DataPanelAgileRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, dataPanelAgilePluginModuleFactory, pluginAccessor,
                localDataPanelConfigurationService, logConsumerService);

        this.confluenceDataPanelsModulesRegistrationHandler = new ConfluenceDataPanelRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, confluenceDataPanelPluginModuleFactory,
                pluginAccessor, confluenceDataPanelConfigurationService, logConsumerService);

        this.confluenceJSDDataPanelRegistrationHandler = new ConfluenceJSDDataPanelRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration, confluenceJSDDataPanelPluginModuleFactory,
                pluginAccessor, confluenceDataPanelConfigurationService, logConsumerService);

        this.confluenceAgileDataPanelRegistrationHandler = new ConfluenceAgileDataPanelRegistrationHandler(moduleDescriptorFactory, dynamicModuleRegistration,
                confluenceAgileDataPanelPluginModuleFactory, pluginAccessor, confluenceDataPanelConfigurationService, logConsumerService);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        logConsumerService.info("Registering ExocetListener with event publisher");
        eventPublisher.register(this);
    }

    /**
     * Only unsubscribes from plugin events. Removing the handlers' modules is left to
     * onPluginStopped.
     */
    @Override
    public void destroy() throws Exception
    {
        logConsumerService.info("Unregistering ExocetListener with event publisher");
        eventPublisher.unregister(this);
    }

    /**
     * The publisher delivers enabled events for every plugin in the instance, so the key
     * comparison limits the work to this plugin. For example, an event for any other plugin key
     * returns without touching a handler.
     */
    @PluginEventListener
    public void onPluginStarted(final PluginEnabledEvent event)
    {
        if (event.getPlugin().getKey().equals(Constants.PLUGIN_KEY))
        {
            registerPluginModules();
        }
    }

    /**
     * Uses the same key filter as onPluginStarted. Other plugins being disabled leaves this
     * plugin's modules in place.
     */
    @PluginEventListener
    public void onPluginStopped(final PluginDisabledEvent event)
    {
        if (event.getPlugin().getKey().equals(Constants.PLUGIN_KEY))
        {
            unregisterPluginModules();
        }
    }

    /**
     * Each handler inspects the event itself and returns true when its own modules changed. The
     * calls are stored in separate flags before the final OR rather than placed inside that
     * condition. Because of this, every eligible handler processes the event even after an earlier
     * one has already returned true. For example, if the operations handler returns true, the
     * local data panel handler still updates its modules.
     */
    @Override
    public void configurationChanged(final ConfigurationChangedEvent event)
    {

        boolean hasOperationChanges = operationsModulesRegistrationHandler.configurationChanged(event);
        boolean hasLocalDataPanelChanges = dataPanelsModulesRegistrationHandler.configurationChanged(event);
        // These four start false so that, when a product is inactive, they add nothing to the
        // refresh decision below.
        boolean hasDataPanelJSDChanges = false;
        boolean hasConfluenceJSDDataPanelChanges = false;
        boolean hasDataPanelAgileChanges = false;
        boolean hasConfluenceAgileDataPanelChanges = false;
        // The JSD handlers are consulted only while Service Desk is active; otherwise their flags
        // stay false.
        if (serviceDeskAccessService.isServiceDeskActive())
        {
            hasDataPanelJSDChanges = dataPanelJSDModulesRegistrationHandler.configurationChanged(event);
            hasConfluenceJSDDataPanelChanges = confluenceJSDDataPanelRegistrationHandler.configurationChanged(event);
        }
        // The agile handlers are consulted only while Jira Software is active; otherwise their
        // flags stay false.
        if (softwareAccessService.isJiraSoftwareActive())
        {
            hasDataPanelAgileChanges = dataPanelAgileRegistrationHandler.configurationChanged(event);
            hasConfluenceAgileDataPanelChanges = confluenceAgileDataPanelRegistrationHandler.configurationChanged(event);
        }
        // Consulted on every event regardless of product activity, and only after the gated
        // handlers have run.
        boolean hasConfluenceDataPanelChanges = confluenceDataPanelsModulesRegistrationHandler.configurationChanged(event);

        // The web interface is refreshed at most once per event, and not at all when no handler
        // reports a change.
        if (hasOperationChanges || hasLocalDataPanelChanges || hasDataPanelJSDChanges || hasDataPanelAgileChanges || hasConfluenceDataPanelChanges || hasConfluenceJSDDataPanelChanges || hasConfluenceAgileDataPanelChanges)
        {
            // Reached when at least one flag is true. With seven false flags the event changes
            // modules nowhere and the web interface is left untouched.
            webInterfaceManager.refresh();
        }
    }

    /**
     * Starts all seven handlers unconditionally, including the JSD and agile ones, whatever the
     * Service Desk or Software state. This differs from configurationChanged, which skips those
     * handlers when the product is inactive. Within each family the local handler starts before
     * its Confluence counterpart.
     */
    private void registerPluginModules()
    {
        operationsModulesRegistrationHandler.start();
        dataPanelsModulesRegistrationHandler.start();
        confluenceDataPanelsModulesRegistrationHandler.start();
        dataPanelJSDModulesRegistrationHandler.start();
        confluenceJSDDataPanelRegistrationHandler.start();
        dataPanelAgileRegistrationHandler.start();
        confluenceAgileDataPanelRegistrationHandler.start();
        // Refreshes once, after every handler has started, so all new modules appear together.
        webInterfaceManager.refresh();
    }

    /**
     * Stops the handlers in the same order they were started, again without checking product
     * activity. No web interface refresh follows, unlike registerPluginModules.
     */
    private void unregisterPluginModules()
    {
        operationsModulesRegistrationHandler.stop();
        dataPanelsModulesRegistrationHandler.stop();
        confluenceDataPanelsModulesRegistrationHandler.stop();
        dataPanelJSDModulesRegistrationHandler.stop();
        confluenceJSDDataPanelRegistrationHandler.stop();
        dataPanelAgileRegistrationHandler.stop();
        confluenceAgileDataPanelRegistrationHandler.stop();
    }

}
