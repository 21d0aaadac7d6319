/*
 * Checks that CompatBeanFactory picks its CompatFieldFactory bridge from the host version. Each
 * case starts a fresh Spring context whose application properties report a chosen version, then
 * compares the class of the resulting bean.
 */
package com.dalralix.jira.plugins.exocet.pluginModules;

import com.atlassian.sal.api.ApplicationProperties;
import com.dalralix.jira.plugins.exocet.compatibility.jira7.searcher.Jira7CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.compatibility.jira8.searcher.Jira8CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;

public class CompatBeanFactoryTest {

    /**
     * Returns the class rather than the bean, because the try-with-resources closes the context
     * before the caller sees the result.
     */
    private static Class<?> bridgeFor(String hostVersion) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // Only getVersion is overridden, so the version is the single input that varies
            // between cases.
            context.registerBean("salApplicationProperties", ApplicationProperties.class, () -> new ApplicationProperties("http://localhost:2990/jira") {
                @Override
                public String getVersion() {
                    return hostVersion;
                }
            });
            context.register(CompatBeanFactory.class);
            // Beans are created on refresh, and getBean works only after it.
            context.refresh();
            return context.getBean(CompatFieldFactory.class).getClass();
        }
    }

    @Test
    public void hostVersionChoosesTheBridge() {
        // The 7.0.0 case shows that the lowest 7.x release still gets the Jira 7 bridge, and 9.4.1
        // shows that versions above 8 keep the Jira 8 one.
        assertEquals(Jira8CompatFieldFactory.class, bridgeFor(ApplicationProperties.VERSION));
        assertEquals(Jira8CompatFieldFactory.class, bridgeFor("9.4.1"));
        assertEquals(Jira7CompatFieldFactory.class, bridgeFor("7.13.8"));
        assertEquals(Jira7CompatFieldFactory.class, bridgeFor("7.0.0"));
    }
}
