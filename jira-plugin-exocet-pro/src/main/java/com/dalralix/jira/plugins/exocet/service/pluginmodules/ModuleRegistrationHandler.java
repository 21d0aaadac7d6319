/*
 * Maintains the plugin modules that stand for configured entities, keeping one module per entity
 * and replacing, removing or re-indexing modules when the configuration changes. For each entity,
 * the subclass-supplied factory produces an XML fragment, which is parsed with dom4j and turned
 * into a descriptor by the module descriptor factory. That descriptor is then recorded in a
 * registration store keyed by entity id, together with its position and change key.
 * configurationChanged routes each event to create, delete, update or move handling. Any failure
 * or missing registration falls back to updateAllModules, which destroys every matching module,
 * clears the store and rebuilds everything from getAllEntities.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationChangedEvent;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public abstract class ModuleRegistrationHandler<T extends ExocetEntity>
{
    private final ModuleDescriptorFactory moduleDescriptorFactory;
    private final ExocetEntityPluginModuleFactory<T> factory;
    private final PluginAccessor pluginAccessor;
    private final LogConsumerService logConsumerService;

    /**
     * Shared by every operation here; it maps entity ids to their registration, index and change
     * key, and is built around the dynamic module registration passed to the constructor.
     */
    private EntityRegistrationStore registrations;

    public ModuleRegistrationHandler(ModuleDescriptorFactory moduleDescriptorFactory, DynamicModuleRegistration dynamicModuleRegistration, ExocetEntityPluginModuleFactory<T> factory, PluginAccessor pluginAccessor, LogConsumerService logConsumerService)
    {
        this.moduleDescriptorFactory = moduleDescriptorFactory;
        this.factory = factory;
        this.pluginAccessor = pluginAccessor;

        registrations = new EntityRegistrationStore(dynamicModuleRegistration);

        this.logConsumerService = logConsumerService;
    }

    /**
     * Destroys every descriptor of this plugin that the factory recognises as one of its own, not
     * just those in the store, so modules left from earlier registrations are also torn down.
     */
    public void disableAllRemainingModules()
    {
        Plugin plugin = getPlugin();

        for (ModuleDescriptor descriptor : plugin.getModuleDescriptors())
        {
            if (factory.doesMatchDescriptor(descriptor))
            {
                descriptor.destroy();
            }
        }
        registrations.clear();
    }

    /**
     * Parses one XML fragment and returns its root element; a malformed fragment raises
     * DocumentException, which reaches the caller's catch block.
     */
    private Element createDomElement(String xmlContent) throws DocumentException
    {
        SAXReader saxReader = new SAXReader();

        Reader reader = new StringReader(xmlContent);
        Document document = saxReader.read(reader);

        try
        {
            reader.close();
        }
        catch (IOException e)
        {
            // will never be thrown
        }

        return document.getRootElement();
    }

    private Plugin getPlugin()
    {
        return pluginAccessor.getPlugin(Constants.PLUGIN_KEY);
    }

    public void start()
    {
        updateAllModules();
    }

    public void stop()
    {
        disableAllRemainingModules();
        registrations.clear();
    }

    /**
     * Ids with no matching entity are dropped before creation, so a create event for a deleted id
     * adds nothing.
     */
    public boolean createModules(List<Integer> entityIds)
    {
        return createModulesByEntity(getEntities(entityIds));
    }

    public boolean createModulesByEntity(List<T> entities)
    {
        Plugin plugin = getPlugin();
        // New modules continue numbering after the store's last index, so they follow existing
        // ones instead of reusing their positions.
        int index = registrations.getLastIndex();

        try
        {
            for (T entity : entities)
            {
                // Modules are registered one at a time; if one entity throws, the entities after
                // it in the list get no module, while those before it stay registered.
                ModuleDescriptor descriptor = createDescriptor(entity, index, plugin);
                if (descriptor != null)
                {
                    registrations.add(entity.getId(), index, getUniqueChangeKey(entity), descriptor, plugin);
                    // The index advances only when a descriptor was made, so an entity for which
                    // the factory returns no fragment leaves no gap.
                    index++;
                }
            }
        }
        catch (Throwable t)
        {
            logConsumerService.errorLogger()
                    .message("Exocet ModuleRegistration was unable to create modules: %s", t.getMessage())
                    .stack(t)
                    .log();
        }

        // The result reflects the final index, not only this call: it is true whenever the store
        // already held an index above zero, even if nothing new was created.
        return (index > 0);
    }

    public boolean deleteModules(List<Integer> entityIds)
    {
        boolean hasChanges = false;
        for (Integer id : entityIds)
        {
            if (registrations.remove(id))
            {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * Always rebuilds from scratch and reports true, which is why the other paths use it as their
     * fallback.
     */
    public boolean updateAllModules()
    {
        disableAllRemainingModules();
        registrations.clear();

        createModulesByEntity(getAllEntities());

        return true;
    }

    protected boolean updateModules(List<Integer> entityIds)
    {
        return updateModulesByEntity(getEntities(entityIds));
    }

    protected boolean updateModulesByEntity(List<T> entities)
    {
        Plugin plugin = getPlugin();
        boolean hasUpdates = false;
        try
        {
            for (T entity : entities)
            {
                // An entity the store does not know cannot be updated in place, so the loop gives
                // up and rebuilds everything.
                EntityRegistration registration = registrations.get(entity.getId());
                if (registration != null)
                {
                    String changeKey = getUniqueChangeKey(entity);
                    // A descriptor is rebuilt only when the entity's change key differs from the
                    // stored one, keeping its old index so its position does not move.
                    if (!registration.getUniqueChangeKey().equals(changeKey))
                    {
                        ModuleDescriptor descriptor = createDescriptor(entity, registration.getIndex(), plugin);
                        if (descriptor != null)
                        {
                            registrations.replace(entity.getId(), changeKey, descriptor, plugin);
                            hasUpdates = true;
                        }
                    }
                }
                else
                {
                    updateAllModules();
                    return true;
                }
            }
        }
        catch (Throwable t)
        {
            logConsumerService.errorLogger()
                    .message("Exocet ModuleRegistration was unable to update modules: %s", t.getMessage())
                    .stack(t)
                    .log();

            return updateAllModules();
        }

        return hasUpdates;
    }

    /**
     * The root element name of the fragment picks the descriptor type, for example "web-item". It
     * returns null when the factory gives no fragment for the entity.
     */
    private ModuleDescriptor createDescriptor(T entity, int index, Plugin plugin) throws Exception
    {
        String pluginModuleFragment = factory.createPluginModuleStructure(entity, index);
        if (pluginModuleFragment != null)
        {
            Element element = createDomElement(pluginModuleFragment);

            ModuleDescriptor<?> moduleDescriptor = moduleDescriptorFactory.getModuleDescriptor(element.getName());
            moduleDescriptor.init(plugin, element);
            return moduleDescriptor;
        }
        return null;
    }

    private List<T> getEntities(List<Integer> entityIds)
    {
        List<T> entities = Lists.newArrayList();
        for (Integer id : entityIds)
        {
            T entity = getEntity(id);
            if (entity != null)
            {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Reindexes from position 0, starting at the moved entity, which now comes first in
     * getAllEntities, and ending at the entity the store still holds above it. For example,
     * A,B,C,D with C moved to the top becomes C,A,B,D; if B is above C, C gets 0, A gets 1 and B
     * gets 2, while D keeps its index.
     */
    private boolean moveToTop(Integer id)
    {
        EntityRegistration elementAbove = registrations.getElementAbove(id);
        if (elementAbove == null)
        {
            return updateAllModules();
        }
        else
        {
            int endId = elementAbove.getId();
            return updateEntities(0, id, endId);
        }
    }

    private boolean moveAfter(Integer id, Integer afterId)
    {
        // Positions come from the store, which still reflects the order before the move; -1 means
        // an id is not registered.
        int startIndex = registrations.getOrderOf(id);
        int endIndex = registrations.getOrderOf(afterId);

        if (startIndex == -1 || endIndex == -1)
        {
            return updateAllModules();
        }
        else
        {
            // An entity that sat before its new predecessor is moving down the list; otherwise it
            // is moving up.
            if (startIndex < endIndex)
            {
                return moveDown(id, afterId);
            }
            else
            {
                return moveUp(id, afterId);
            }
        }
    }

    private boolean moveUp(Integer id, Integer afterId)
    {
        EntityRegistration reference = registrations.get(afterId);
        if (reference == null)
        {
            return updateAllModules();
        }
        else
        {
            // The moved entity takes the slot right after its new predecessor, and the run ends at
            // the entity that was above it. For example, A,B,C,D with D moved after A becomes
            // A,D,B,C, so D gets index 1, B 2 and C 3.
            int startIndex = reference.getIndex() + 1;
            Integer startId = id;

            EntityRegistration endEntity = registrations.getElementAbove(id);
            if (endEntity == null)
            {
                return updateAllModules();
            }
            else
            {
                Integer endId = endEntity.getId();

                return updateEntities(startIndex, startId, endId);
            }
        }
    }

    private boolean moveDown(Integer id, Integer afterId)
    {
        EntityRegistration initialRegistration = registrations.get(id);
        if (initialRegistration == null)
        {
            return updateAllModules();
        }
        else
        {
            // The moved entity's old slot is taken by its old successor, and the run ends at the
            // moved entity. For example, A,B,C,D with B moved after C becomes A,C,B,D, so C gets
            // index 1 and B gets 2.
            int startIndex = initialRegistration.getIndex();

            EntityRegistration startEntity = registrations.getElementBelow(id);
            if (startEntity == null)
            {
                return updateAllModules();
            }
            else
            {
                Integer startId = startEntity.getId();
                Integer endId = id;

                return updateEntities(startIndex, startId, endId);
            }
        }
    }

    /**
     * Walks getAllEntities in its current order, skipping until startId, then gives each entity
     * the next index up to and including endId. If startId is never found, nothing changes and
     * true is still returned.
     */
    private boolean updateEntities(int startIndex, Integer startId, Integer endId)
    {
        Plugin plugin = getPlugin();

        boolean started = false;

        try
        {
            for (T entity : getAllEntities())
            {
                if (entity.getId().equals(startId))
                {
                    started = true;
                }
                if (started)
                {
                    ModuleDescriptor descriptor = createDescriptor(entity, startIndex, plugin);
                    if (descriptor != null)
                    {
                        // The old registration is removed before the new one is added, so the id
                        // is never held twice in the store.
                        registrations.remove(entity.getId());
                        registrations.add(entity.getId(), startIndex, getUniqueChangeKey(entity), descriptor, plugin);
                    }
                    // The index advances even when no descriptor was made, so later entities keep
                    // the positions the new order gives them.
                    startIndex++;

                    if (entity.getId().equals(endId))
                    {
                        return true;
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logConsumerService.errorLogger()
                    .message("Exocet ModuleRegistration was unable to update modules: %s", t.getMessage())
                    .stack(t)
                    .log();

            return updateAllModules();
        }

        return true;
    }

    public boolean configurationChanged(ConfigurationChangedEvent event)
    {
        // Events for other item types, or with empty entity info, are ignored and reported as
        // unchanged.
        if ((event.getItemType() == this.getOwnConfigurationItemType()) && (!event.getEventEntityInfo().isEmpty()))
        {
            // An event with no type, or one that covers all entities, cannot be handled piece by
            // piece, so it triggers a full rebuild.
            if ((event.getEventType() != null) && (!event.getEventEntityInfo().isAll()))
            {
                List<Integer> entityIds = event.getEventEntityInfo().getEntityIds();
                if (entityIds.size() == 0)
                {
                    return false;
                }
                else
                {
                    switch (event.getEventType())
                    {
                        case CREATE:
                            return createModules(entityIds);
                        case DELETE:
                            return deleteModules(entityIds);
                        case UPDATE:
                            return updateModules(entityIds);
                        case MOVE_AFTER:
                            // Move events act only on the first listed id; any further ids are
                            // ignored.
                            return moveAfter(entityIds.iterator().next(), event.getMoveReferenceId());
                        case MOVE_TOP:
                            return moveToTop(entityIds.iterator().next());
                        default:
                            updateAllModules();
                            return true;
                    }
                }
            }
            else
            {
                updateAllModules();
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    protected abstract ConfigurationEventItemType getOwnConfigurationItemType();

    protected abstract List<T> getAllEntities();

    protected abstract T getEntity(Integer id);

    /**
     * The handler compares this key with the stored one to decide whether an update needs a new
     * descriptor.
     */
    protected abstract String getUniqueChangeKey(T entity);
}
