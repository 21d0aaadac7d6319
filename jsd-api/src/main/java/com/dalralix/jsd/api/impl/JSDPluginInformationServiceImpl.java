/*
 * Tracks the installation state and version of the service desk plugin and tells registered
 * JSDChangeListeners when they change. The constructor reads the plugin once through the
 * PluginAccessor; after afterPropertiesSet registers with the event publisher, each plugin event
 * for the service desk key recomputes the information. A recomputation that yields information
 * equal to the stored one does nothing; otherwise the stored value is replaced before the
 * listeners are called with the old and new values.
 */
package com.dalralix.jsd.api.impl;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.events.PluginEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jsd.api.JSDChangeListener;
import com.dalralix.jsd.api.JSDPluginInformationService;
import com.dalralix.jsd.api.JSDVersion;
import com.dalralix.jsd.api.PluginInformation;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helps with retrieving information on the service desk plugin and listening to changes.
 *
 */
@Component
public class JSDPluginInformationServiceImpl implements JSDPluginInformationService, InitializingBean, DisposableBean {
  private static final Logger LOG =
      Logger.getLogger(JSDPluginInformationServiceImpl.class);

  /**
   * Holds the same string as JSDConstants.JSD_MAIN_PLUGIN_KEY.
   */
  public static final String PLUGIN_KEY = "com.atlassian.servicedesk";

  private final EventPublisher eventPublisher;
  private Set<JSDChangeListener> listeners;
  private PluginInformation pluginInformation;

  /**
   * Creates a new service.
   *
   * @param pluginAccessor
   * the plugin accessor
   * @param eventPublisher
   * the event publisher
   */
  @Autowired
  public JSDPluginInformationServiceImpl(
      @ComponentImport PluginAccessor pluginAccessor,
      @ComponentImport EventPublisher eventPublisher) {
    this.eventPublisher = eventPublisher;

    // A set, so registering the same listener twice still calls it only once per change.
    this.listeners = new CopyOnWriteArraySet<>();

    final Plugin plugin = pluginAccessor.getPlugin(PLUGIN_KEY);
    // Runs before any listener can be registered, so this first dispatch reaches nobody and only
    // sets the initial information.
    updatePluginInfo(plugin);
  }

  private void updatePluginInfo(Plugin plugin) {
    PluginInformation newInformation = null;
    if (plugin == null)
    {
      newInformation = new PluginInformation(PluginInformation.State.UNINSTALLED, null);
    }
    else
    {
      JSDVersion version = new JSDVersion(plugin.getPluginInformation().getVersion());
      // A plugin state outside the four cases leaves newInformation null, so the stored
      // information becomes null and listeners receive null as the new value.
      switch (plugin.getPluginState())
      {
        case DISABLED:
          newInformation = new PluginInformation(PluginInformation.State.DISABLED, version);
          break;
        case ENABLED:
          newInformation = new PluginInformation(PluginInformation.State.ENABLED, version);
          break;
        case INSTALLED:
          newInformation = new PluginInformation(PluginInformation.State.INSTALLED, version);
          break;
        case UNINSTALLED:
          newInformation = new PluginInformation(PluginInformation.State.UNINSTALLED, version);
          break;
      }
    }

    // Objects.equals also handles a null stored value, as on the first call from the constructor.
    if (Objects.equals(pluginInformation, newInformation))
    {
      return;
    }

    final PluginInformation oldInfo = pluginInformation;
    // The field is updated before dispatch, so a listener that calls getPluginInformation sees the
    // new value.
    pluginInformation = newInformation;
    dispatchChangeEvent(oldInfo, newInformation);
  }

  private void dispatchChangeEvent(PluginInformation oldInfo, PluginInformation newInformation)
  {
    // The copy-on-write set iterates over a snapshot, so a listener may register or unregister
    // during dispatch. A throwing listener is logged and does not stop the others.
    for (JSDChangeListener listener : listeners) {
      try {
        listener.pluginInformationChanged(oldInfo, newInformation);
      } catch (Throwable t) {
        LOG.error("Error calling listener " + listener + ":", t);
      }
    }
  }

  @Override
  public void afterPropertiesSet() {
    eventPublisher.register(this);
  }

  @Override
  public void destroy() {
    eventPublisher.unregister(this);
  }

  @EventListener
  public void onPluginEvent(final PluginEvent event) {
    // Events for every other plugin are ignored.
    if (PLUGIN_KEY.equals(event.getPlugin().getKey())) {
      LOG.debug("JSDPluginInformationServiceImpl: got event " + event);
      updatePluginInfo(event.getPlugin());
    }
  }

  /**
   * (non-Javadoc)
   *
   * @see com.dalralix.jsd.api.JSDPluginInformationService#getPluginInformation()
   */
  @Override
  public PluginInformation getPluginInformation() {
    // May be null only when the last plugin state seen was none of the four mapped ones.
    return pluginInformation;
  }

  @Override
  public void register(JSDChangeListener     listener)
  {
    listeners.add(listener);
  }

  @Override
  public void unregister(JSDChangeListener   listener)
  {
    listeners.remove(listener);
  }

}
