/*
 * Decides whether a field mapping definition works the same in both directions, and if not, builds
 * its mirror image. A definition with no child mappings counts as symmetric. Any advanced child
 * makes it asymmetric. Otherwise each field-to-field child must map a field onto itself, ignoring
 * case. The reverse copies the definition's instance and appends " reversed" to its name and
 * description, then adds a field-to-field child for each original with source and target swapped.
 * Child lookups load a whole table and filter by parent id in memory.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.mapping;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.AdvancedFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldToFieldMappingAO;

import java.util.List;
import java.util.Map;

public class ReverseMappingService {

    /**
     * The single handle used for every query and insert this class makes.
     */
    private final ActiveObjects ao;

    public ReverseMappingService(ActiveObjects ao) {
        this.ao = ao;
    }

    public boolean isFieldMappingSymetric(FieldMappingDefinitionAO fieldMappingDefinition) {
        int fieldMappingDefinitionId = fieldMappingDefinition.getDatabaseID();
        List<FieldToFieldMappingAO> ftfMappings = getFieldToFieldMappingsByParent(fieldMappingDefinitionId);
        List<AdvancedFieldMappingAO> advancedMappings = getAdvancedMappingsByParent(fieldMappingDefinitionId);

        // A definition with no children at all is treated as symmetric, so the outward
        // synchronisation can reuse it unchanged.
        if (ftfMappings.isEmpty() && advancedMappings.isEmpty()) {
            return true;
        }
        if (!advancedMappings.isEmpty()) { //Advanced mappings present, assume it's not symetric
            return false;
        }
        return isSymetric(ftfMappings);
    }

    /**
     * Reads every field-to-field row and keeps those whose parent definition id matches, so the
     * cost grows with the table size rather than with the number of children.
     */
    private List<FieldToFieldMappingAO> getFieldToFieldMappingsByParent(int fieldMappingDefinitionId) {
        List<FieldToFieldMappingAO> results = Lists.newArrayList();
        List<FieldToFieldMappingAO> existingFTFMappings = Lists.newArrayList(ao.find(FieldToFieldMappingAO.class));

        if (existingFTFMappings != null && !existingFTFMappings.isEmpty()) {
            for (FieldToFieldMappingAO fieldToFieldMappingAO : existingFTFMappings) {
                if (fieldMappingDefinitionId == fieldToFieldMappingAO.getFieldMappingDefinition().getDatabaseID()) {
                    results.add(fieldToFieldMappingAO);
                }
            }
        }
        return results;
    }

    private List<AdvancedFieldMappingAO> getAdvancedMappingsByParent(int fieldMappingDefinitionId) {
        List<AdvancedFieldMappingAO> results = Lists.newArrayList();
        List<AdvancedFieldMappingAO> existingAdvancedMappings = Lists.newArrayList(ao.find(AdvancedFieldMappingAO.class));

        if (existingAdvancedMappings != null && !existingAdvancedMappings.isEmpty()) {
            for (AdvancedFieldMappingAO advancedMappingAO : existingAdvancedMappings) {
                if (fieldMappingDefinitionId == advancedMappingAO.getFieldMappingDefinition().getDatabaseID()) {
                    results.add(advancedMappingAO);
                }
            }
        }
        return results;
    }

    /**
     * Returns false at the first pair whose two ids are both set and differ ignoring case. For
     * example, "summary" to "SUMMARY" passes, but "summary" to "description" fails. A pair with a
     * null side is skipped.
     */
    private boolean isSymetric(List<FieldToFieldMappingAO> fieldMappingsAO) {
        for (FieldMappingAO fieldMappingAO : fieldMappingsAO) {
            if (fieldMappingAO instanceof FieldToFieldMappingAO) {
                FieldToFieldMappingAO fieldToFieldMappingAO = (FieldToFieldMappingAO) fieldMappingAO;

                if (fieldToFieldMappingAO.getSourceFieldId() != null &&
                        fieldToFieldMappingAO.getTargetFieldId() != null &&
                        !fieldToFieldMappingAO.getSourceFieldId().equalsIgnoreCase(fieldToFieldMappingAO.getTargetFieldId())) {

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only field-to-field children are reversed; advanced children of the source are not carried
     * over. For example, "Bugs" with a null description becomes "Bugs reversed" with a null
     * description.
     */
    public FieldMappingDefinitionAO createReversedFieldMapping(FieldMappingDefinitionAO sourceMappingDefinitionAO) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("NAME", sourceMappingDefinitionAO.getName() + " reversed");
        map.put("DESCRIPTION", sourceMappingDefinitionAO.getDescription() != null ? sourceMappingDefinitionAO.getDescription() + " reversed" : null);
        map.put("INSTANCE_ID", sourceMappingDefinitionAO.getInstanceId());
        FieldMappingDefinitionAO reversedMappingDefinitionAO = ao.create(FieldMappingDefinitionAO.class, map);
        createReversedFieldToFieldMappings(reversedMappingDefinitionAO, getFieldToFieldMappingsByParent(sourceMappingDefinitionAO.getDatabaseID()));
        return reversedMappingDefinitionAO;
    }

    private void createReversedFieldToFieldMappings(FieldMappingDefinitionAO reversedMappingDefinitionAO, List<FieldToFieldMappingAO> sourceFieldMappingsAO) {
        for (FieldToFieldMappingAO fieldToFieldMappingAO : sourceFieldMappingsAO) {
            // Pairs with a null source or target are left out of the reversed definition.
            if (fieldToFieldMappingAO.getSourceFieldId() != null && fieldToFieldMappingAO.getTargetFieldId() != null) {
                createFieldToFieldMapping(reversedMappingDefinitionAO, fieldToFieldMappingAO);
            }
        }
    }

    /**
     * Swaps the two ends under the new parent. Source "a" with target "b" becomes source "b" with
     * target "a".
     */
    private FieldToFieldMappingAO createFieldToFieldMapping(FieldMappingDefinitionAO reversedMappingDefinitionAO, FieldToFieldMappingAO fieldToFieldMappingAO) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("PARENT_MAPPINGID", reversedMappingDefinitionAO.getDatabaseID());
        map.put("SOURCE_FIELD_ID", fieldToFieldMappingAO.getTargetFieldId());
        map.put("TARGET_FIELD_ID", fieldToFieldMappingAO.getSourceFieldId());
        return ao.create(FieldToFieldMappingAO.class, map);
    }
}
