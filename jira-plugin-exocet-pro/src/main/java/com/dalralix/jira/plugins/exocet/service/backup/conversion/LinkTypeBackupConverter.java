/*
 * Encodes a link type as a single string of link id and direction joined by an underscore, and
 * splits such a string back into a LinkType.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class LinkTypeBackupConverter extends BiDiObjectMapper<LinkType, String> {

   private static final String LINKTYPES_INTERNAL_SEPARATOR = "_";

   @Override
   public Either<ErrorCollection, LinkType> toSource(String target) {
      LinkType linkType = new LinkType();
      // The first part is the id and the second must be an exact LinkDirection name; for example
      // "10000_OUTWARD" gives id 10000 and direction OUTWARD.
      final String[] parts = target.split(LINKTYPES_INTERNAL_SEPARATOR);
      linkType.setLinkId(parts[0]);
      linkType.setLinkDirection(LinkDirection.valueOf(parts[1]));

      return Either.right(linkType);
   }

   @Override
   public Either<ErrorCollection, String> toTarget(LinkType source) {
      return Either.right(source.getLinkId() + LINKTYPES_INTERNAL_SEPARATOR + source.getLinkDirection());
   }
}
