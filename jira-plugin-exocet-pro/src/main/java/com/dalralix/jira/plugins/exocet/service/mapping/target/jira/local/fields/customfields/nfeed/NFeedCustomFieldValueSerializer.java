/*
 * Converts NFeedContent to and from XML with an XStream instance configured once in the
 * constructor. read returns none for null or empty input, and write returns null for a null value.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed;

import com.atlassian.fugue.Option;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import org.springframework.stereotype.Component;

import java.util.Collection;
import java.util.Map;

@Component
public class NFeedCustomFieldValueSerializer {
	private XStream serializer;

	public NFeedCustomFieldValueSerializer() {
        initSerializer();
    }

    private void initSerializer() {
		serializer = new XStream();

		serializer.alias("content", NFeedContent.class);

        serializer.autodetectAnnotations(true);

		// References are not used, so an object reached twice is written out in full each time.
		serializer.setMode(XStream.NO_REFERENCES);

		// Permissions start from no types allowed, then admit null, primitives, String,
		// NFeedContent and its package, and any Collection or Map type. Other types in the XML
		// make fromXML throw.
		serializer.addPermission(NoTypePermission.NONE);
		serializer.addPermission(NullPermission.NULL);
		serializer.addPermission(PrimitiveTypePermission.PRIMITIVES);
		serializer.allowTypes(new Class[] { NFeedContent.class, String.class });
		serializer.allowTypesByWildcard(new String[] { NFeedContent.class.getPackage().getName() + ".*" });
		serializer.allowTypeHierarchy(Collection.class);
		serializer.allowTypeHierarchy(Map.class);
	}

    public Option<NFeedContent> read(String aContent) throws XStreamException {
        if (aContent == null || aContent.length() == 0) return Option.none();

        // The fresh NFeedContent is passed as the root, so XStream fills that instance instead of
        // creating one.
        return Option.some((NFeedContent) serializer.fromXML(aContent, new NFeedContent()));
	}

    public String write(NFeedContent aValue) throws XStreamException {
		if (aValue == null) return null;

		try {
			return serializer.toXML(aValue);
		} catch (XStreamException e) {
			throw new XStreamException("Error writing NFeedContent '" + aValue + "'", e);
		}
	}
}
