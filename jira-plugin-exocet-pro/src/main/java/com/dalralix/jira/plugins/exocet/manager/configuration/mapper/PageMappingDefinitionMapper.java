/*
 * Converts page mapping definitions between their stored row and the model. On read it splits the
 * flat title and body columns into TitleMapping and BodyMapping objects, and on write it flattens
 * them back into columns. Labels go through the serializeLabels and deserializeLabels helpers
 * inherited from EntityMapper. Title and body share one stored mode enum: the body uses FIELD,
 * TEXT and PAGE, while the title uses only FIELD and TEXT. The private getTitleMode, getBodyMode
 * and getMode helpers translate in each direction and fall back to FIELD.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMappingMode;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PageMappingDefinitionMapper extends EntityMapper<PageMappingDefinition, CurrentSchema.PageMappingDefinitionAO> {

    @Override
    public PageMappingDefinition toModel(CurrentSchema.PageMappingDefinitionAO aoEntity) {
        PageMappingDefinition model = new PageMappingDefinition();
        model.setId(aoEntity.getDatabaseID());
        model.setName(aoEntity.getName());
        model.setDescription(aoEntity.getDescription());
        // getOrNull gives null when deserialization yields no value, and in that case the model's
        // labels are set to null.
        model.setLabels(deserializeLabels(aoEntity.getLabels()).getOrNull());
        model.setTargetInstanceId(aoEntity.getInstanceId());
        model.setCopyIssueAttachments(aoEntity.getCopyIssueAttachments());
        model.setLabelFieldMappings(aoEntity.getLabelFieldMappings());
        model.setLabelFreeMappings(aoEntity.getLabelFreeMappings());
        // Title and body objects are built every time, even when their columns are empty, so a
        // model read here never has them null.
        model.setTitleMapping(createTitleMapping(aoEntity));
        model.setBodyMapping(createBodyMapping(aoEntity));

        return model;
    }

    private TitleMapping createTitleMapping(CurrentSchema.PageMappingDefinitionAO aoEntity) {
        TitleMapping mapping = new TitleMapping();
        CurrentSchema.MappingModeAO titleMappingMode = aoEntity.getTitleMappingMode();
        mapping.setMode(getTitleMode(titleMappingMode));
        mapping.setSourceFieldId(aoEntity.getTitleFieldId());
        mapping.setContent(aoEntity.getTitleContent());
        return mapping;
    }

    private BodyMapping createBodyMapping(CurrentSchema.PageMappingDefinitionAO aoEntity) {
        BodyMapping mapping = new BodyMapping();
        mapping.setMode(getBodyMode(aoEntity.getBodyMappingMode()));
        mapping.setSourceFieldId(aoEntity.getBodyFieldId());
        mapping.setContent(aoEntity.getBodyContent());
        mapping.setPageId(aoEntity.getBodyPageId());
        mapping.setReplacementMacroName(aoEntity.getReplacementMacroName());
        return mapping;
    }

    private TitleMappingMode getTitleMode(CurrentSchema.MappingModeAO mode) {
        // A stored PAGE mode has no title counterpart and reads as FIELD, and so does a null mode.
        if (mode == null)
            return TitleMappingMode.FIELD;

        switch (mode) {
            case TEXT:
                return TitleMappingMode.TEXT;
            default:
                return TitleMappingMode.FIELD;
        }
    }

    private BodyMappingMode getBodyMode(CurrentSchema.MappingModeAO mode) {
        // A null mode and any mode other than TEXT or PAGE fall back to FIELD.
        if (mode == null)
            return BodyMappingMode.FIELD;

        switch (mode) {
            case TEXT:
                return BodyMappingMode.TEXT;
            case PAGE:
                return BodyMappingMode.PAGE;
            default:
                return BodyMappingMode.FIELD;
        }
    }

    @Override
    public Map<String, Object> toAO(PageMappingDefinition model) {
        // Keys are column names. The database id is not included.
        Map<String, Object> map = Maps.newHashMap();
        map.put("NAME", model.getName());
        map.put("DESCRIPTION", model.getDescription());
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());
        map.put("INSTANCE_ID", model.getTargetInstanceId());
        map.put("ISSUE_ATT", model.getCopyIssueAttachments());
        map.put("LABEL_FIELD_MAPPINGS", model.getLabelFieldMappings());
        map.put("LABEL_FREE_MAPPINGS", model.getLabelFreeMappings());
        // When there is no title mapping or no body mapping, that group's keys are left out of the
        // map entirely.
        if (model.getTitleMapping() != null) {
            map.put("TITLE_MODE", getMode(model.getTitleMapping().getMode()));
            map.put("TITLE_FIELD", model.getTitleMapping().getSourceFieldId());
            map.put("TITLE_CONTENT", model.getTitleMapping().getContent());
        }
        if (model.getBodyMapping() != null) {
            map.put("BODY_MODE", getMode(model.getBodyMapping().getMode()));
            map.put("BODY_FIELD", model.getBodyMapping().getSourceFieldId());
            map.put("BODY_CONTENT", model.getBodyMapping().getContent());
            map.put("BODY_PAGE", model.getBodyMapping().getPageId());
            map.put("REPLACEMENT_MACRO", model.getBodyMapping().getReplacementMacroName());
        }
        return map;
    }

    @Override
    public void updateEntity(PageMappingDefinition source, CurrentSchema.PageMappingDefinitionAO target) {
        // Copies the model's fields onto the existing row. A null title or body mapping leaves
        // that group's columns untouched instead of clearing them.
        target.setName(source.getName());
        target.setDescription(source.getDescription());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
        target.setInstanceId(source.getTargetInstanceId());
        target.setCopyIssueAttachments(source.getCopyIssueAttachments());
        target.setLabelFieldMappings(source.getLabelFieldMappings());
        target.setLabelFreeMappings(source.getLabelFreeMappings());
        if (source.getTitleMapping() != null) {
            target.setTitleMappingMode(getMode(source.getTitleMapping().getMode()));
            target.setTitleContent(source.getTitleMapping().getContent());
            target.setTitleFieldId(source.getTitleMapping().getSourceFieldId());
        }
        if (source.getBodyMapping() != null) {
            target.setBodyMappingMode(getMode(source.getBodyMapping().getMode()));
            target.setBodyContent(source.getBodyMapping().getContent());
            target.setBodyFieldId(source.getBodyMapping().getSourceFieldId());
            target.setBodyPageId(source.getBodyMapping().getPageId());
            target.setReplacementMacroName(source.getBodyMapping().getReplacementMacroName());
        }
    }

    /**
     * Only TEXT maps to TEXT. A null mode and FIELD both store FIELD, so a title never stores
     * PAGE.
     */
    private CurrentSchema.MappingModeAO getMode(TitleMappingMode mode) {
        if (mode == null)
            return CurrentSchema.MappingModeAO.FIELD;

        switch (mode) {
            case TEXT:
                return CurrentSchema.MappingModeAO.TEXT;
            default:
                return CurrentSchema.MappingModeAO.FIELD;
        }
    }

    /**
     * Reverse of getBodyMode: a null mode stores FIELD, while TEXT and PAGE keep their own values.
     */
    private CurrentSchema.MappingModeAO getMode(BodyMappingMode mode) {
        if (mode == null)
            return CurrentSchema.MappingModeAO.FIELD;

        switch (mode) {
            case TEXT:
                return CurrentSchema.MappingModeAO.TEXT;
            case PAGE:
                return CurrentSchema.MappingModeAO.PAGE;
            default:
                return CurrentSchema.MappingModeAO.FIELD;
        }
    }
}
