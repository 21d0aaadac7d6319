/*
 * Spring factory that supplies the CompatFieldFactory implementation matching the running Jira
 * version. After injection, afterPropertiesSet reads the host version through SAL and registers
 * the Jira 7 and Jira 8 implementation class names against their minimum versions. getObject then
 * looks up the name for the host version, loads that class and has Spring create and autowire an
 * instance of it.
 */
package com.dalralix.jira.plugins.exocet.pluginModules;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.dalralix.jira.plugins.exocet.compatibility.jira7.searcher.Jira7CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.compatibility.jira8.searcher.Jira8CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jsd.api.JSDVersion;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

@Component
public class CompatBeanFactory implements FactoryBean, InitializingBean {

    /**
     * Fully qualified class names, stored in the scope and later passed to Class.forName.
     */
    private static final String JIRA7_BRIDGE_BEAN_NAME = Jira7CompatFieldFactory.class.getName();
    private static final String JIRA8_BRIDGE_BEAN_NAME = Jira8CompatFieldFactory.class.getName();
    private JSDVersion jiraVersion;

    private final JSDVersion JIRA7_VERSION = new JSDVersion(7, 0);
    private final JSDVersion JIRA8_VERSION = new JSDVersion(8, 0);

    private JiraVersionBeanScope scope;

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Autowired
    @ComponentImport("salApplicationProperties")
    private ApplicationProperties salApplicationProperties;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Must run before getObject, since jiraVersion and scope are set only here.
        jiraVersion = new JSDVersion(salApplicationProperties.getVersion());

        scope = new JiraVersionBeanScope();

        // Keys act as lower bounds. A host version that compares at or above 7.0 and below 8.0
        // gets the Jira 7 class, and one at or above 8.0 gets the Jira 8 class.
        scope.addScope(JIRA7_VERSION, JIRA7_BRIDGE_BEAN_NAME);
        scope.addScope(JIRA8_VERSION, JIRA8_BRIDGE_BEAN_NAME);
    }

    @Override
    public Object getObject() throws Exception {
        // For a version below 7.0 the scope returns null, and Class.forName then throws
        // NullPointerException instead of producing a bean.
        return beanFactory.createBean(
                Class.forName(scope.getBeanNameForVersion(jiraVersion)),
                AutowireCapableBeanFactory.AUTOWIRE_AUTODETECT,
                true
        );
    }

    @Override
    public Class getObjectType() {
        return CompatFieldFactory.class;
    }

    @Override
    public boolean isSingleton() {
        // Spring caches the first object made by getObject, so the version lookup and bean
        // creation happen once per context.
        return true;
    }
}
