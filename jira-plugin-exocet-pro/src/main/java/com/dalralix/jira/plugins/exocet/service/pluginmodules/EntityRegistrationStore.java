/*
 * Tracks dynamically registered plugin modules per entity id, in a map for lookup and in a list
 * sorted by each registration's index for neighbour queries. add and replace register a module
 * descriptor through DynamicModuleRegistration and keep the returned handle, which remove and
 * replace later unregister. Each mutating method updates both collections together.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Handle storage of {@link EntityRegistration}.
 */
public class EntityRegistrationStore
{

    // -----------------------------------------------------------------------------------------------------------------
    // Static Constants
    // -----------------------------------------------------------------------------------------------------------------

    private static final Comparator<EntityRegistration> INDEX_COMPARATOR = new Comparator<EntityRegistration>()
    {
        @Override
        public int compare(final EntityRegistration o1, final EntityRegistration o2)
        {
            // Ascending by index via subtraction, e.g. indexes 3 and 7 give -4, so index 3 sorts
            // first.
            return o1.getIndex() - o2.getIndex();
        }
    };

    // -----------------------------------------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------------------------------------

    private final DynamicModuleRegistration dynamicModuleRegistration;

    /**
     * Keyed by entity id; sortedValues holds the same registrations, re-sorted by index after
     * every insertion.
     */
    private Map<Integer, EntityRegistration> registrations;
    private List<EntityRegistration> sortedValues;

    // -----------------------------------------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public EntityRegistrationStore(final DynamicModuleRegistration dynamicModuleRegistration)
    {
        this.dynamicModuleRegistration = dynamicModuleRegistration;

        registrations = Maps.newHashMap();
        sortedValues = Lists.newArrayList();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------------------------------------------------

    public void clear()
    {
        // Only empties both collections; handles of the dropped registrations are not unregistered
        // here.
        registrations.clear();
        sortedValues.clear();
    }

    public boolean remove(final Integer id)
    {
        // An unknown id returns false and changes nothing; otherwise the list entry is found
        // through EntityRegistration.equals, which compares ids, before the module is
        // unregistered.
        EntityRegistration registration = registrations.remove(id);
        if (registration != null)
        {
            sortedValues.remove(registration);
            registration.getHandle().unregister();
            return true;
        }
        return false;
    }

    public void add(final Integer id,
                    final int index,
                    final String uniqueChangeKey,
                    final ModuleDescriptor moduleDescriptor,
                    final Plugin plugin)
    {
        // The descriptor is registered first, and the returned handle is stored so remove or
        // replace can unregister it later.
        ModuleRegistrationHandle handle = dynamicModuleRegistration.registerDescriptors(plugin, Lists.newArrayList(moduleDescriptor));

        EntityRegistration registration = new EntityRegistration(id, index, handle, uniqueChangeKey);
        registrations.put(id, registration);
        sortedValues.add(registration);
        // A full re-sort after each append keeps the list ordered; equal indexes keep insertion
        // order because Collections.sort is stable.
        Collections.sort(sortedValues, INDEX_COMPARATOR);
    }

    public void replace(final Integer id,
                        final String uniqueChangeKey,
                        final ModuleDescriptor moduleDescriptor,
                        final Plugin plugin)
    {
        EntityRegistration old = registrations.get(id);
        // Unknown ids are ignored, so replace never creates a registration.
        if (old == null)
        {
            return;
        }
        sortedValues.remove(old);
        old.getHandle().unregister();

        ModuleRegistrationHandle handle = dynamicModuleRegistration.registerDescriptors(plugin, Lists.newArrayList(moduleDescriptor));

        // Keeps the old index, so the order is unchanged except among ties, where the new entry
        // lands after others of equal index.
        EntityRegistration registration = new EntityRegistration(id, old.getIndex(), handle, uniqueChangeKey);
        registrations.put(id, registration);
        sortedValues.add(registration);
        Collections.sort(sortedValues, INDEX_COMPARATOR);
    }

    public EntityRegistration get(final Integer id)
    {
        return registrations.get(id);
    }

    public EntityRegistration getElementAbove(final Integer id)
    {
        int index = sortedValues.indexOf(registrations.get(id));
        // Covers both an unknown id (indexOf gives -1) and the first entry (0), which has nothing
        // above it.
        if (index < 1)
        {
            return null;
        }
        return sortedValues.get(index - 1);
    }

    /**
     * Returns the position in the sorted list, not the stored index: for indexes 5, 10 and 20, the
     * entity with index 10 gives 1; unknown ids give -1.
     */
    public int getOrderOf(Integer id)
    {
        return sortedValues.indexOf(registrations.get(id));
    }

    public EntityRegistration getElementBelow(final Integer id)
    {
        int index = sortedValues.indexOf(registrations.get(id));
        if (index == -1)
        {
            return null;
        }
        // The last entry has nothing below it; with three entries, position 2 gives 3 >= 3 and
        // returns null.
        if (index + 1 >= sortedValues.size())
        {
            return null;
        }
        return sortedValues.get(index + 1);
    }

    /**
     * Largest stored index, scanned from the map; 0 when the store is empty and also when every
     * index is negative, e.g. indexes -3 and -1 give 0.
     */
    public int getLastIndex()
    {
        int index = 0;
        for (EntityRegistration registration : registrations.values())
        {
            index = Math.max(index, registration.getIndex());
        }
        return index;
    }
}
