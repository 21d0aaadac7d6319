/*
 * Maps service desk plugin information to the name of the JSDComponents class that supports it.
 * Only an ENABLED plugin is looked up by version; below 3.3, in any other state, or with null
 * information, the not-installed class is chosen.
 */
package com.dalralix.jsd.api.impl;

import com.dalralix.jsd.api.JSDVersion;
import com.dalralix.jsd.api.PluginInformation;
import com.dalralix.jsd.api.beans.nojsd.NotInstalledJSDComponents;

import org.springframework.stereotype.Component;

@Component
public class JSDVersionCompatibilityResolver {

    private static final JSDVersion BASE_VERSION = new JSDVersion(3, 3);
    private static final JSDVersion JSD_3_10_VERSION = new JSDVersion(3, 10);
    private static final JSDVersion JSD_4_VERSION = new JSDVersion(4, 0);

    private static final String NOT_INSTALLED_BEAN = NotInstalledJSDComponents.class.getName();
    private static final String JSD_3_3_BEAN = "com.dalralix.jsd.api.jsd33.JSD33Components";
    private static final String JSD_3_10_BEAN = "com.dalralix.jsd.api.jsd310.JSD310Components";
    private static final String JSD_4_0_BEAN = "com.dalralix.jsd.api.jsd400.JSD400Components";

    private final VersionScope<String> beanScope = new VersionScope<>();

    public JSDVersionCompatibilityResolver() {
        // Each key starts a range that runs up to the next key: from 3.3 up to 3.10 uses the 3.3
        // bean, from 3.10 up to 4.0 the 3.10 bean, and 4.0 or later the 4.0 bean, so 3.9.5 picks
        // the 3.3 bean.
        beanScope.addScope(BASE_VERSION, JSD_3_3_BEAN);
        beanScope.addScope(JSD_3_10_VERSION, JSD_3_10_BEAN);
        beanScope.addScope(JSD_4_VERSION, JSD_4_0_BEAN);
    }

    public boolean doesRequireBeanUpdate(PluginInformation oldInfo, PluginInformation newInfo) {
        // Going from 3.3 to 3.5 keeps the same class name and returns false; going from ENABLED to
        // DISABLED returns true.
        return !getBeanClassName(oldInfo).equals(getBeanClassName(newInfo));
    }

    public Class<?> getBeanClass(PluginInformation pluginInformation) throws ClassNotFoundException {
        String className = getBeanClassName(pluginInformation);
        return Class.forName(className);
    }

    public String getBeanClassName(PluginInformation pluginInformation) {
        String beanName = null;
        if (pluginInformation != null &&
                pluginInformation.getState() == PluginInformation.State.ENABLED) {
            beanName = beanScope.getBeanNameForVersion(pluginInformation.getVersion());
        }
        if (beanName == null)
        {
            beanName = NOT_INSTALLED_BEAN;
        }
        return beanName;
    }
}
