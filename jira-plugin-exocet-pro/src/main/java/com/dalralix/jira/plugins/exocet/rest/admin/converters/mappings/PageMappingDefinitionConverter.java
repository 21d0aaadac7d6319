/*
 * Converts a Confluence page mapping definition between its stored form and the REST model used by
 * the admin screens. Simple fields are copied, label settings change between delimited strings and
 * lists, and the title and body mappings are translated through separate mode enums by toRest and
 * toSource overloads chosen by argument type. ConfluenceContentService decides whether a macro
 * name is the status macro and supplies that name back, while FieldManager and the inherited i18n
 * lookup turn stored label field ids into display names. Both directions start a fresh
 * ExocetErrorCollection and finish with toEither.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMappingMode;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.BodyMappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MacroType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingMode;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.PageMappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.TitleMappingRestModel;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.ConfluenceContentService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PageMappingDefinitionConverter extends ModelConverter<PageMappingDefinition, PageMappingRestModel> {

    /**
     * Used only for body mappings, to recognise the status macro name and to supply it when
     * storing.
     */
    private final ConfluenceContentService confluenceContentService;
    /**
     * Resolves stored label field ids to Jira fields so their name keys can be translated for
     * display.
     */
    private final FieldManager fieldManager;

    @Autowired
    public PageMappingDefinitionConverter(
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            ConfluenceContentService confluenceContentService,
            FieldManager fieldManager
    ) {
        super(jiraAuthenticationContext);
        this.confluenceContentService = confluenceContentService;
        this.fieldManager = fieldManager;
    }

    @Override
    public Either<ErrorCollection, PageMappingRestModel> toTarget(PageMappingDefinition model) {

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        PageMappingRestModel restModel = new PageMappingRestModel();
        restModel.setId(model.getId());
        restModel.setName(model.getName());
        restModel.setDescription(model.getDescription());
        restModel.setLabelsToFilter(model.getLabels());
        // A stored null becomes "" for the client; toSource turns "" back into null.
        restModel.setTargetInstanceId(Strings.nullToEmpty(model.getTargetInstanceId()));

        restModel.setCopyIssueAttachments(model.getCopyIssueAttachments());

        // Label settings are stored as delimited strings; these helpers split them into lists for
        // the client.
        restModel.setLabelFieldMappings(toRestLabelFields(model.getLabelFieldMappings()));
        restModel.setLabelFreeMappings(toRestLabelFree(model.getLabelFreeMappings()));

        restModel.setTitleMapping(toRest(model.getTitleMapping()));
        restModel.setBodyMapping(toRest(model.getBodyMapping()));

        return toEither(errorCollection, restModel);
    }

    /**
     * A missing title mapping stays null on the REST side; otherwise the mode is translated and
     * the content copied whatever the mode is.
     */
    private TitleMappingRestModel toRest(TitleMapping titleMapping) {
        if (titleMapping == null) {
            return null;
        }

        TitleMappingRestModel model = new TitleMappingRestModel();
        model.setMode(toRest(titleMapping.getMode()));
        model.setContent(titleMapping.getContent());
        return model;
    }

    private BodyMappingRestModel toRest(BodyMapping bodyMapping) {
        if (bodyMapping == null) {
            return null;
        }

        // Content and page id are copied for every mode; toSource later keeps only the one that
        // the chosen mode uses.
        BodyMappingRestModel model = new BodyMappingRestModel();
        model.setMode(toRest(bodyMapping.getMode()));
        model.setContent(bodyMapping.getContent());
        model.setPageId(bodyMapping.getPageId());
        // The macro type comes from the stored replacement macro name: NONE for an empty name,
        // STATUS when the Confluence service recognises it, otherwise CUSTOM.
        MacroType macroType = getMacroType(bodyMapping.getReplacementMacroName());
        model.setMacroType(macroType);
        // Only a custom macro needs its name sent to the client; a status macro is identified by
        // type alone, and toSource restores its name from the service.
        if (macroType == MacroType.CUSTOM) {
            if (Strings.isNullOrEmpty(bodyMapping.getReplacementMacroName())) {
                model.setMacroType(MacroType.NONE);
            } else {
                model.setMacroName(bodyMapping.getReplacementMacroName());
            }
        }
        return model;
    }

    private MacroType getMacroType(String macroName) {
        if (Strings.isNullOrEmpty(macroName)) {
            return MacroType.NONE;
        }

        if (confluenceContentService.isStatusMacro(macroName)) {
            return MacroType.STATUS;
        } else {
            return MacroType.CUSTOM;
        }
    }

    /**
     * Stored body mode to REST mode: null gives PAGE, TEXT and PAGE map to themselves, and every
     * other stored mode, such as FIELD, becomes DESCRIPTION.
     */
    private MappingMode toRest(BodyMappingMode mode) {
        if (mode == null) {
            return MappingMode.PAGE;
        }

        switch (mode) {
            case TEXT:
                return MappingMode.TEXT;
            case PAGE:
                return MappingMode.PAGE;
        }
        return MappingMode.DESCRIPTION;
    }

    /**
     * Stored title mode to REST mode: only TEXT stays TEXT; null and every other mode become
     * SUMMARY.
     */
    private MappingMode toRest(TitleMappingMode mode) {
        if (mode == null) {
            return MappingMode.SUMMARY;
        }

        switch (mode) {
            case TEXT:
                return MappingMode.TEXT;
        }
        return MappingMode.SUMMARY;
    }

    @Override
    public Either<ErrorCollection, PageMappingDefinition> toSource(PageMappingRestModel restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        PageMappingDefinition model = new PageMappingDefinition();
        model.setId(restModel.getId());
        model.setName(restModel.getName());
        model.setDescription(restModel.getDescription());
        model.setLabels(restModel.getLabelsToFilter());
        model.setTargetInstanceId(Strings.emptyToNull(restModel.getTargetInstanceId()));

        model.setCopyIssueAttachments(restModel.getCopyIssueAttachments());

        // Lists from the client are joined back into the stored delimited strings.
        model.setLabelFieldMappings(toSourceLabelFields(restModel.getLabelFieldMappings()));
        model.setLabelFreeMappings(toSourceLabelFree(restModel.getLabelFreeMappings()));

        model.setTitleMapping(toSource(restModel.getTitleMapping()));
        model.setBodyMapping(toSource(restModel.getBodyMapping()));

        return toEither(errorCollection, model);
    }

    private BodyMapping toSource(BodyMappingRestModel bodyMapping) {
        if (bodyMapping == null) {
            return null;
        }

        // Only the fields that the chosen mode uses are set on the new mapping; all others stay at
        // their defaults.
        BodyMapping mapping = new BodyMapping();
        BodyMappingMode mode = toBodyMode(bodyMapping.getMode());
        mapping.setMode(mode);
        switch (mode) {
            case PAGE:
                mapping.setPageId(bodyMapping.getPageId());
                // A status macro takes its name from the Confluence service, not from the client's
                // macroName, and the break skips the custom check.
                if (bodyMapping.getMacroType() == MacroType.STATUS) {
                    mapping.setReplacementMacroName(confluenceContentService.getStatusMacroName());
                    break;
                }
                // With a NONE or null macro type, no replacement macro name is set.
                if (bodyMapping.getMacroType() == MacroType.CUSTOM) {
                    mapping.setReplacementMacroName(bodyMapping.getMacroName());
                }
                break;
            case TEXT:
                mapping.setContent(bodyMapping.getContent());
                break;
            // Field mode, reached for DESCRIPTION, SUMMARY or a null REST mode, always reads the
            // body from the issue's description field.
            default:
                mapping.setSourceFieldId("description");
                break;
        }
        return mapping;
    }

    /**
     * REST mode to stored body mode: PAGE and TEXT map across, and null or any other value, such
     * as DESCRIPTION, becomes FIELD. Example round trip: stored FIELD becomes REST DESCRIPTION,
     * which comes back as FIELD with source field "description".
     */
    private BodyMappingMode toBodyMode(MappingMode mode) {
        if (mode == null) {
            return BodyMappingMode.FIELD;
        }

        switch (mode) {
            case PAGE:
                return BodyMappingMode.PAGE;
            case TEXT:
                return BodyMappingMode.TEXT;
        }
        return BodyMappingMode.FIELD;
    }

    /**
     * A missing title mapping stays null. Otherwise only TEXT mode keeps the client's content, and
     * field mode always takes the title from the issue's summary field.
     */
    private TitleMapping toSource(TitleMappingRestModel titleMapping) {
        if (titleMapping == null) {
            return null;
        }

        TitleMapping mapping = new TitleMapping();
        TitleMappingMode mode = toTitleMode(titleMapping.getMode());
        mapping.setMode(mode);
        switch (mode) {
            case TEXT:
                mapping.setContent(titleMapping.getContent());
                break;
            default:
                mapping.setSourceFieldId("summary");
                break;
        }
        return mapping;
    }

    /**
     * REST mode to stored title mode: only TEXT maps to TEXT; SUMMARY, null or any other value
     * gives FIELD.
     */
    private TitleMappingMode toTitleMode(MappingMode mode) {
        if (mode == null) {
            return TitleMappingMode.FIELD;
        }

        switch (mode) {
            case TEXT:
                return TitleMappingMode.TEXT;
        }
        return TitleMappingMode.FIELD;
    }


    /**
     * Splits the stored comma-separated field ids and pairs each id with a display name; null,
     * empty or blank input gives an empty list. Ids are not trimmed, so "summary, priority" yields
     * the id " priority". A field known to FieldManager is named through its name key; any other
     * id is named from a message key built from the plugin prefix plus the id.
     */
    private List<FieldEntity> toRestLabelFields(String aoLabelFields) {
        List<FieldEntity> result = new ArrayList<FieldEntity>();
        if (Strings.isNullOrEmpty(aoLabelFields) || aoLabelFields.trim().isEmpty()) {
            return result;
        }
        String[] fields = aoLabelFields.split(",");
        for (String fieldId : fields) {
            Field field = fieldManager.getField(fieldId);
            if (field != null) {
                String nameKey = field.getNameKey();
                String name = getI18nHelperText(nameKey);
                result.add(new FieldEntity(fieldId,name));
            } else {
                String name = getI18nHelperText("exocet.admin.confluence.mapping.labels." + fieldId);
                result.add(new FieldEntity(fieldId,name));
            }
        }
        return result;
    }

    /**
     * Splits the stored labels on single spaces; null, empty or blank input gives an empty list.
     * String.split keeps inner empty entries and drops trailing ones, so "a  b " yields ["a", "",
     * "b"].
     */
    private List<String> toRestLabelFree(String aoLabels) {
        List<String> result = new ArrayList<String>();
        if (Strings.isNullOrEmpty(aoLabels) || aoLabels.trim().isEmpty()) {
            return result;
        }
        String[] labels = aoLabels.split(" ");
        for (String label : labels) {
            result.add(label);
        }
        return result;
    }

    /**
     * Joins field ids with commas, with no separator before the first. A null or empty list is
     * stored as null, which toRestLabelFields reads back as an empty list. Example: ids summary
     * and priority give "summary,priority".
     */
    private String toSourceLabelFields(List<FieldEntity> labels) {
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (FieldEntity entity : labels) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(entity.getId());
        }
        return sb.toString();
    }

    /**
     * Joins labels with single spaces, the inverse of toRestLabelFree; a null or empty list is
     * stored as null. Example: ["a", "b"] gives "a b".
     */
    private String toSourceLabelFree(List<String> labels) {
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (String label : labels) {
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(label);
        }
        return sb.toString();
    }
}
