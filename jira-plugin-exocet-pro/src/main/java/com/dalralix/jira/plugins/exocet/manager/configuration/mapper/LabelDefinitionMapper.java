/*
 * Converts a localized label definition, a locale, default flag, name and description, between
 * model and entity, copying each of the four fields straight across in both directions.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class LabelDefinitionMapper extends EntityMapper<LabelDefinition, CurrentSchema.LabelDefinitionAO> {

    public LabelDefinition toModel(final CurrentSchema.LabelDefinitionAO aoEntity) {
        final LabelDefinition labelDefinition = new LabelDefinition();
        labelDefinition.setLocale(aoEntity.getLocale());
        // The default flag is read with isDefault and stored under IS_DEFAULT; the model id is not
        // set.
        labelDefinition.setIsDefault(aoEntity.isDefault());
        labelDefinition.setName(aoEntity.getName());
        labelDefinition.setDescription(aoEntity.getDescription());
        return labelDefinition;
    }

    public Map<String, Object> toAO(final LabelDefinition model) {
        final Map<String, Object> map = Maps.newHashMap();
        map.put("NAME", model.getName());
        map.put("DESCRIPTION", model.getDescription());
        map.put("IS_DEFAULT", model.isDefault());
        map.put("LOCALE", model.getLocale());
        return map;
    }

    /**
     * Writes the same four fields as toAO, so a definition created from the map and one updated in
     * place hold the same values.
     */
    public void updateEntity(final LabelDefinition source, CurrentSchema.LabelDefinitionAO target) {
        target.setName(source.getName());
        target.setDescription(source.getDescription());
        target.setLocale(source.getLocale());
        target.setDefault(source.isDefault());
    }
}
