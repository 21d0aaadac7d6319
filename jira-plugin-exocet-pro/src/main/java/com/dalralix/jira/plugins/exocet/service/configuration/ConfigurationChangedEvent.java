/*
 * Immutable record of one configuration change, holding the kind of item touched, the kind of
 * change, the affected entities and an optional reference id for reorderings. The static factories
 * fix the item type, so callers only choose the change type and the entities. Configuration
 * services build these events after a successful write and pass them to
 * ConfigurationEventService.notifyListeners, which hands the same instance to every registered
 * listener. The operationConfiguration and mappings factories have no overload that takes a
 * reference id, so their events always carry null there.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

public class ConfigurationChangedEvent {

    // Item that has been impacted by the change
    private final ConfigurationEventItemType itemType;

    // The list of items that has been changed
    private final EventEntityInfo eventEntityInfo;

    // Event type create/update/delete/move
    private final ConfigurationEventType eventType;

    // Id of the operation/synchro/datapanel that will be used as references or null.
    private final Integer moveReferenceId;

    /**
     * Three-argument form for events that are not moves; it delegates with a null moveReferenceId,
     * so getMoveReferenceId returns null.
     */
    public ConfigurationChangedEvent(final ConfigurationEventItemType itemType, final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        this(itemType, eventType, eventEntityInfo, null);
    }

    /**
     * Stores the arguments as given, without null checks. In the shown callers a reference id is
     * passed only with MOVE_AFTER. For example, moveSynchronisationAfter(5, 3) builds
     * SYNCHRONISATION, MOVE_AFTER, ids [5] and reference 3.
     */
    public ConfigurationChangedEvent(final ConfigurationEventItemType itemType, final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo, final Integer moveReferenceId) {
        this.itemType = itemType;
        this.eventType = eventType;
        this.eventEntityInfo = eventEntityInfo;
        this.moveReferenceId = moveReferenceId;
    }

    /**
     * The two-argument factories pass a null reference id. They suit CREATE, UPDATE, DELETE and
     * MOVE_TOP, where no second entity is involved.
     */
    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent operations(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return operations(eventType, eventEntityInfo, null);
    }
    /**
     * The reference id is kept for MOVE_AFTER, where it names the operation after which the moved
     * one now sits.
     */
    public static ConfigurationChangedEvent operations(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo, final Integer moveReferenceId) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.OPERATION, eventType, eventEntityInfo, moveReferenceId);
    }

    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent synchronisations(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return synchronisations(eventType, eventEntityInfo, null);
    }

    /**
     * Used by ConfigurationService for every synchronisation write. moveSynchronisationAfter is
     * the only caller there that passes a reference id.
     */
    public static ConfigurationChangedEvent synchronisations(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo, final Integer moveReferenceId) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.SYNCHRONISATION, eventType, eventEntityInfo, moveReferenceId);
    }

    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent dataPanels(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return dataPanels(eventType, eventEntityInfo, null);
    }

    public static ConfigurationChangedEvent dataPanels(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo, final Integer moveReferenceId) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.DATAPANEL, eventType, eventEntityInfo, moveReferenceId);
    }

    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent confluenceDataPanels(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return confluenceDataPanels(eventType, eventEntityInfo, null);
    }

    public static ConfigurationChangedEvent confluenceDataPanels(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo, final Integer moveReferenceId) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.CONFLUENCE_DATAPANEL, eventType, eventEntityInfo, moveReferenceId);
    }

    /**
     * Goes through the three-argument constructor, so the reference id is always null.
     */
    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent operationConfiguration(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.OPERATION_CONFIGURATION, eventType, eventEntityInfo);
    }

    @SuppressWarnings("WeakerAccess")
    public static ConfigurationChangedEvent mappings(final ConfigurationEventType eventType, final EventEntityInfo eventEntityInfo) {
        return new ConfigurationChangedEvent(ConfigurationEventItemType.MAPPING, eventType, eventEntityInfo);
    }

    @SuppressWarnings("WeakerAccess")
    public ConfigurationEventItemType getItemType() {
        return itemType;
    }

    public ConfigurationEventType getEventType() {
        return eventType;
    }

    @SuppressWarnings("WeakerAccess")
    public EventEntityInfo getEventEntityInfo() {
        return eventEntityInfo;
    }

    /**
     * Null whenever the event was built without a reference id, so listeners must check before
     * unboxing.
     */
    public Integer getMoveReferenceId() {
        return moveReferenceId;
    }
}
