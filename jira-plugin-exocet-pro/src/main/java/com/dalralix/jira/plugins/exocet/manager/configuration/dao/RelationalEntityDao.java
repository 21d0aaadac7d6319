/*
 * Contract for child-entity DAOs: list, create and bulk delete the children of one parent model,
 * on top of the general entity operations.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;

import java.util.List;

public interface RelationalEntityDao<CM, PM, CE extends CurrentSchema.ExocetSchemaEntity, PE extends CurrentSchema.ExocetSchemaEntity> extends EntityDao<CM, CE> {
    List<CE> findByParent(PM parentModel);

    Either<ErrorCollection, CE> create(PM parent, CM model);

    void deleteAllByParent(PM parentModel);
}
