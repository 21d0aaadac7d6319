package com.atlassian.activeobjects.external;

/**
 * Stand-in for a plug-in's schema upgrade task: the model version it brings the tables to, and
 * the work that does it.
 */
public interface ActiveObjectsUpgradeTask {
    ModelVersion getModelVersion();

    void upgrade(ModelVersion currentVersion, ActiveObjects ao);
}
