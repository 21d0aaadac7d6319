/*
 * Finds a converter from a source value class to a target value class for field mapping. Adapters
 * are collected from the Spring context on the first getAdapter call; a lookup tries a direct
 * match first, then joins a source-to-String adapter with a String-to-target adapter.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.project.ProjectConstant;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ValuesAdapterProvider {
    /**
     * Findadapter returns the first match, so the order of this list decides which adapter wins
     * when several fit.
     */
    private final List<ValuesAdapter> adapters;
    private final ApplicationContext applicationContext;
    /**
     * Volatile so the first check, made outside the lock, sees the write made inside it.
     */
    private volatile boolean isInitialised;

    @Autowired
    public ValuesAdapterProvider(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        this.adapters = Lists.newArrayList();
    }

    private void initializeValuesAdapters() {
        if (isInitialised) {
            return;
        }

        synchronized (this) {
            // The second check stops two threads that both passed the first check from adding the
            // beans twice.
            if (isInitialised) {
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, ValuesAdapter> beans = applicationContext.getBeansOfType(ValuesAdapter.class);
            adapters.addAll(beans.values());
            isInitialised = true;
        }
    }

    public <S, T> Option<ValuesAdapter<T>> getAdapter(Class<S> sourceValueClass, Class<T> targetValueClass) {
        initializeValuesAdapters();

        Option<ValuesAdapter<T>> directResult = findAdapter(sourceValueClass, targetValueClass);
        if (directResult.isDefined()) {
            return directResult;
        }

        // no direct adapter: try chaining source -> String -> target
        Option<ValuesAdapter<String>> sourceToStringAdapterOption = findAdapter(sourceValueClass, String.class);
        if (sourceToStringAdapterOption.isEmpty()) {
            return Option.none();
        }
        // Example: if nothing matches User to Version directly, UserToStringAdapter gives the name
        // and StringToVersionAdapter looks it up.
        Option<ValuesAdapter<T>> stringToTargetAdapterOption = findAdapter(String.class, targetValueClass);

        if (stringToTargetAdapterOption.isEmpty()) {
            return Option.none();
        }

        return Option.<ValuesAdapter<T>> some(new CompoundAdapter<String, T>(sourceToStringAdapterOption.get(), stringToTargetAdapterOption.get()));
    }


    private <T, S> Option<ValuesAdapter<T>> findAdapter(final Class<S> sourceValueClass, final Class<T> targetValueClass) {

        // Returns a pass-through IsoAdapter when the source already fits the target; project
        // constants such as versions are excluded so they reach registered adapters like
        // VersionToVersionAdapter.
        if (targetValueClass.isAssignableFrom(sourceValueClass) && !ProjectConstant.class.isAssignableFrom(sourceValueClass)) {
            return Option.<ValuesAdapter<T>>some(new IsoAdapter<T>(targetValueClass));
        }

        for (ValuesAdapter valuesAdapter : adapters) {
            if (valuesAdapter.isValidSourceType(sourceValueClass) && valuesAdapter.isValidTargetType(targetValueClass)) {
                return Option.<ValuesAdapter<T>>some(valuesAdapter);
            }
        }
        return Option.none();
    }


}
