/*
 * Checks which components class the version resolver picks for each installed Service Desk version
 * and state, and that plugin events reach registered listeners only when the plugin information
 * really changes. Each case builds a PluginAccessor holding at most one Service Desk plugin, turns
 * it into PluginInformation through JSDPluginInformationServiceImpl, and hands that to the
 * resolver. The event test also checks, through doesRequireBeanUpdate, whether a change moves to
 * another components class.
 */
package com.dalralix.jsd.api.impl;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.events.PluginEvent;
import com.dalralix.jsd.api.PluginInformation;
import com.dalralix.jsd.api.beans.nojsd.NotInstalledJSDComponents;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServiceDeskComponentChoiceTest {

    private final JSDVersionCompatibilityResolver resolver = new JSDVersionCompatibilityResolver();

    /**
     * afterPropertiesSet is not called here; the choice tests need only getPluginInformation,
     * which the resolver maps to a class name.
     */
    private String chosenFor(PluginAccessor accessor) {
        JSDPluginInformationServiceImpl service = new JSDPluginInformationServiceImpl(accessor, new EventPublisher());
        return resolver.getBeanClassName(service.getPluginInformation());
    }

    private static PluginAccessor withServiceDesk(String version, PluginState state) {
        PluginAccessor accessor = new PluginAccessor();
        Plugin plugin = new Plugin(JSDPluginInformationServiceImpl.PLUGIN_KEY, version);
        plugin.setPluginState(state);
        accessor.addPlugin(plugin);
        return accessor;
    }

    @Test
    public void installedVersionChoosesItsComponents() throws Exception {
        // 3.9.4 stays with JSD33 while 3.10.1 moves to JSD310, so the minor part is compared as a
        // number (10 after 9), not as text; a qualifier such as -REL-0001 still maps 4.20.0 to
        // JSD400.
        assertEquals("com.dalralix.jsd.api.jsd33.JSD33Components", chosenFor(withServiceDesk("3.3.0", PluginState.ENABLED)));
        assertEquals("com.dalralix.jsd.api.jsd33.JSD33Components", chosenFor(withServiceDesk("3.9.4", PluginState.ENABLED)));
        assertEquals("com.dalralix.jsd.api.jsd310.JSD310Components", chosenFor(withServiceDesk("3.10.1", PluginState.ENABLED)));
        assertEquals("com.dalralix.jsd.api.jsd400.JSD400Components", chosenFor(withServiceDesk("4.0.0", PluginState.ENABLED)));
        assertEquals("com.dalralix.jsd.api.jsd400.JSD400Components", chosenFor(withServiceDesk("4.20.0-REL-0001", PluginState.ENABLED)));
        // getBeanClass gives the loaded Class for the same choice, and a two-part version such as
        // 4.1 is accepted.
        assertEquals(Class.forName("com.dalralix.jsd.api.jsd400.JSD400Components"),
                resolver.getBeanClass(new PluginInformation(PluginInformation.State.ENABLED, new com.dalralix.jsd.api.JSDVersion("4.1"))));
    }

    @Test
    public void absentDisabledOrTooOldServiceDeskChoosesNotInstalled() {
        String notInstalled = NotInstalledJSDComponents.class.getName();
        // No plugin, a disabled 4.0.0 and an enabled 3.2.0 (below the 3.3 range) all fall back to
        // the not-installed components.
        assertEquals(notInstalled, chosenFor(new PluginAccessor()));
        assertEquals(notInstalled, chosenFor(withServiceDesk("4.0.0", PluginState.DISABLED)));
        assertEquals(notInstalled, chosenFor(withServiceDesk("3.2.0", PluginState.ENABLED)));
    }

    @Test
    public void pluginEventsReachListenersOnlyOnRealChanges() {
        PluginAccessor accessor = withServiceDesk("3.3.0", PluginState.ENABLED);
        EventPublisher publisher = new EventPublisher();
        JSDPluginInformationServiceImpl service = new JSDPluginInformationServiceImpl(accessor, publisher);
        // Run before register and before any event is published; the assertions below depend on
        // that order.
        service.afterPropertiesSet();
        List<PluginInformation[]> changes = new ArrayList<>();
        service.register((oldInfo, newInfo) -> changes.add(new PluginInformation[] {oldInfo, newInfo}));

        // Neither an event for another plugin key nor one repeating the current version 3.3.0
        // reaches the listener.
        publisher.publish(new PluginEvent(new Plugin("some.other.plugin", "1.0")));
        publisher.publish(new PluginEvent(new Plugin(JSDPluginInformationServiceImpl.PLUGIN_KEY, "3.3.0")));
        assertTrue(changes.isEmpty());

        // Moving 3.3.0 to 4.2.0 crosses from JSD33 to JSD400, so an update is needed; 4.2 to 4.3
        // stays within JSD400, so none is.
        publisher.publish(new PluginEvent(new Plugin(JSDPluginInformationServiceImpl.PLUGIN_KEY, "4.2.0")));
        assertEquals(1, changes.size());
        assertTrue(resolver.doesRequireBeanUpdate(changes.get(0)[0], changes.get(0)[1]));
        assertFalse(resolver.doesRequireBeanUpdate(changes.get(0)[1],
                new PluginInformation(PluginInformation.State.ENABLED, new com.dalralix.jsd.api.JSDVersion("4.3"))));
        assertEquals(PluginInformation.State.ENABLED, service.getPluginInformation().getState());
    }
}
