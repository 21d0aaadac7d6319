/*
 * Keeps the current version-specific JSDComponents bean and rebuilds it through the Spring bean
 * factory whenever the service desk plugin information changes enough to need a different
 * implementation class. Start-up registers as a listener and builds the first bean; later change
 * events ask the resolver whether the class name differs before the bean is replaced. Callers
 * reach the request type service and field manager through the getters, which delegate to
 * whichever bean is current.
 */
package com.dalralix.jsd.api.impl;

import com.dalralix.jsd.api.JSDChangeListener;
import com.dalralix.jsd.api.JSDComponents;
import com.dalralix.jsd.api.JSDPluginInformationService;
import com.dalralix.jsd.api.PluginInformation;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.requesttype.RequestTypeService;
import com.dalralix.jsd.api.beans.nojsd.NotInstalledJSDComponents;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * Encapsulated access to the differing JIRA service desk {@link JSDComponents}
 * implementations, chosen at runtime from the installed JIRA service desk version.
 */
@Component
public class JSDComponentsProxy implements InitializingBean, JSDChangeListener, DisposableBean {
  private static final Logger LOG =
      Logger.getLogger(JSDComponentsProxy.class);

  @Autowired
  private JSDPluginInformationService pluginInformationService;
  @Autowired
  private JSDVersionCompatibilityResolver versionCompatibilityResolver;
  @Autowired
  private AutowireCapableBeanFactory beanFactory;

  private JSDComponents components;

  @Override
  public void afterPropertiesSet() throws Exception {
    pluginInformationService.register(this);
    updateComponentBean(pluginInformationService.getPluginInformation());
  }

  @Override
  public void destroy() throws Exception {
    pluginInformationService.unregister(this);
  }

  @Override
  public void pluginInformationChanged(PluginInformation oldInfo, PluginInformation newInfo) {
    if (versionCompatibilityResolver.doesRequireBeanUpdate(oldInfo, newInfo)) {
      updateComponentBean(newInfo);
    }
  }

  private void updateComponentBean(PluginInformation newInfo) {
    if (components != null) {
      beanFactory.destroyBean(components);
      // Until the new bean is created, calls get the not-installed answers, never a destroyed bean.
      components = new NotInstalledJSDComponents();
    }
    try {
      // The new bean is created with autowiring by type and dependency checking on; if its class
      // cannot be loaded, the error is only logged and the field keeps its previous value, which
      // is the placeholder or, on the first start, null.
      components = (JSDComponents)
          beanFactory.createBean(versionCompatibilityResolver.getBeanClass(newInfo),
              AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, true);
    } catch (ClassNotFoundException e) {
      LOG.error("Cannot instantiate JsdComponents class:" + e.getMessage());
    }
  }

  /**
   * The returned service belongs to the bean current at call time; after a later swap, it still
   * refers to the replaced bean.
   */
  public RequestTypeService getRequestTypeService() {
    return components.getRequestTypeService();
  }

  public RequestTypeFieldManager getRequestTypeFieldManager() {
    return components.getRequestTypeFieldManager();
  }

}
