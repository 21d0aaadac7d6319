/*
 * Base for mappers that convert between Active Objects entities and model objects in both
 * directions, with shared helpers that pack label and link-type collections into single delimited
 * strings for storage. Subclasses supply the single-entity conversion, and the array, collection
 * and Option overloads here all funnel into it.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.atlassian.fugue.Option;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.java.ao.RawEntity;

public abstract class EntityMapper<M, E extends RawEntity<?>> {

    public static final String ID_FIELD = "ID";

    public static final String LABELS_SEPARATOR = ",";
    /**
     * Each stored link-type entry has the form id_direction, and entries are joined with this
     * separator.
     */
    public static final String LINKTYPES_SEPARATOR = ";";
    private static final String LINKTYPES_INTERNAL_SEPARATOR = "_";

    /**
     * A null array gives null, not an empty list; otherwise the array is wrapped and passed to the
     * collection overload.
     */
    public List<M> toModel(E[] entities) {
        if (entities == null) {
            return null;
        }
        return toModel(Arrays.asList(entities));
    }

    public List<M> toModel(final Collection<? extends E> entities) {
        if (entities == null) {
            return null;
        }
        final List<M> result = Lists.newArrayList();
        for (final E entity : entities) {
            result.add(toModel(entity));
        }
        return result;
    }

    public Option<M> toModel(final Option<E> aoEntity) {
        if(aoEntity.isEmpty() ) return Option.none();
        return Option.some(toModel(aoEntity.get()));
    }

    public abstract M toModel(final E aoEntity);
    public abstract Map<String, Object> toAO(M model);
    /**
     * Copies model values onto an existing entity in place; the shown implementations do not save
     * it.
     */
    public abstract void updateEntity(M source, E target);

    protected static Option<String> serializeLabels(final Collection<String> labels) {
        // An empty collection is stored as none, just like null, so the two cannot be told apart
        // after a round trip.
        if(labels==null || labels.isEmpty()) return Option.none();
        return Option.some(Joiner.on(LABELS_SEPARATOR).join(labels));
    }

    protected static Option<Set<String>> deserializeLabels(final String labels) {
        if(labels==null || labels.trim().isEmpty()) return Option.none();
        // Splitting drops trailing empty pieces and the set removes duplicates, so "a,b,a," yields
        // {"a","b"}; pieces are not trimmed.
        return Option.some(Sets.newHashSet(labels.split(LABELS_SEPARATOR)));
    }

    protected static Option<String> serializeLinkTypes(final Collection<LinkType> linkTypes) {
        if(linkTypes==null || linkTypes.isEmpty()) return Option.none();
        return Option.some(Joiner
                .on(LINKTYPES_SEPARATOR)
                .join(
                        linkTypes.stream().map( it -> it.getLinkId()+LINKTYPES_INTERNAL_SEPARATOR+it.getLinkDirection()).collect(Collectors.toSet())
                )
        );
    }

    protected static Option<List<LinkType>> deserializeLinkTypes(final String linkTypes) {
        if(linkTypes==null || linkTypes.trim().isEmpty()) return Option.none();
        return Option.some(Lists.newArrayList(Stream.of(
                linkTypes.split(LINKTYPES_SEPARATOR)
            ).map(EntityMapper::toLinkType).collect(Collectors.toList()))
        );
    }


    private static LinkType toLinkType(String rawLinkType) {
        // The id must not contain an underscore: "10_D" gives parts ["10","D"], but an entry
        // without an underscore has one part and parts[1] throws ArrayIndexOutOfBoundsException.
        final String[] parts = rawLinkType.split(LINKTYPES_INTERNAL_SEPARATOR);
        final LinkType linkType = new LinkType();
        linkType.setLinkId(parts[0]);
        linkType.setLinkDirection(
                LinkDirection.valueOf(parts[1])
        );
        return linkType;
    }
}
