/*
 * Central builder of ValueProvider objects, holding the one VelocityEngine shared by every
 * template provider it creates. The engine is set up once in the constructor. Field mappings are
 * then split into two kinds. Template mappings are rendered with a DefaultVelocityContextFactory,
 * and field-to-field mappings become SourceFieldValueProvider instances for the named source
 * field. getValues chains provider selection and evaluation for callers that only want the values.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.atlassian.jira.config.util.JiraHome;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.ExocetLabelResolver;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.log.VelocityLogChute;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ValueProviderService {
    private final JiraHome jiraHome;

    /**
     * Not final because initVelocity assigns it; it stays null when engine setup failed, and that
     * null is then handed to every template provider.
     */
    private VelocityEngine velocityEngine;
    private final ExocetLabelResolver exocetLabelResolver;
    private final ExocetFieldService exocetFieldService;
    private final LogConsumerService logConsumerService;

    @Autowired
    public ValueProviderService(ExocetLabelResolver exocetLabelResolver,
            ExocetFieldService exocetFieldService,
            LogConsumerService logConsumerService,
            @ComponentImport JiraHome jiraHome) {
        this.exocetLabelResolver = exocetLabelResolver;
        this.exocetFieldService = exocetFieldService;
        this.logConsumerService = logConsumerService;
        this.jiraHome = jiraHome;
        initVelocity();
    }

    private void initVelocity() {
        // Kept so the finally block can restore the calling thread's class loader, whether init
        // succeeds or throws.
        ClassLoader initialClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            velocityEngine = new VelocityEngine();
            // initialize Velocity with its own class loader as context class loader
            Thread.currentThread().setContextClassLoader(velocityEngine.getClass().getClassLoader());
            // Velocity's own log output goes through a VelocityLogChute built around
            // logConsumerService.
            velocityEngine.addProperty("runtime.log.logsystem", new VelocityLogChute(logConsumerService));
            // The runtime.log property points at Jira home's log directory as an absolute path.
            velocityEngine.addProperty("runtime.log", jiraHome.getLogDirectory().getAbsolutePath());
            velocityEngine.init();
        } catch (Throwable t) {
            logConsumerService.error("Exocet error while initializing Velocity Runtime %s",t.getClass().getName());
            velocityEngine = null;
        } finally {
            Thread.currentThread().setContextClassLoader(initialClassLoader);
        }
    }

    public Option<ValueProvider> getValueProvider(FieldMapping fieldMapping) {
        if (fieldMapping instanceof AdvancedFieldMapping) {
            AdvancedFieldMapping advancedMapping = (AdvancedFieldMapping) fieldMapping;

            return Option.<ValueProvider> some(new AdvancedMappingValueProvider(advancedMapping.getVelocityContent(), velocityEngine,
                    new DefaultVelocityContextFactory(exocetLabelResolver), logConsumerService));

        } else {
            // Anything that is not an AdvancedFieldMapping must be a FieldToFieldMapping, or this
            // cast throws ClassCastException; an unknown source field id becomes null, and so none
            // via the overload below.
            Option<ExocetSourceField> sourceFieldOption = exocetFieldService.getSourceField(((FieldToFieldMapping)fieldMapping).getSourceFieldId());
            return getValueProvider(sourceFieldOption.getOrNull());
        }
    }
    /**
     * Always defined; the caller decides which objects the template can see through the context
     * factory it passes.
     */
    public Option<ValueProvider> getVelocityProvider(String content, VelocityContextFactory velocityContextFactory) {
        return Option.<ValueProvider>some(new AdvancedMappingValueProvider(content, velocityEngine, velocityContextFactory, logConsumerService));

    }

    public Option<ValueProvider> getValueProvider(ExocetSourceField<?> sourceField) {
        if (sourceField == null) {
            return Option.none();
        } else {
            return Option.<ValueProvider> some(new SourceFieldValueProvider<>(sourceField));
        }
    }

    /**
     * Chooses the provider for the mapping, then evaluates it against the source; none means a
     * field-to-field mapping named no known source field.
     */
    public Option<Collection> getValues(FieldMapping fieldMapping, MappingSource mappingSource) {
        Option<ValueProvider> valueProvider = getValueProvider(fieldMapping);
        if (valueProvider.isEmpty()) {
            return Option.none();
        }

        return valueProvider.get().getValues(mappingSource);
    }
}
