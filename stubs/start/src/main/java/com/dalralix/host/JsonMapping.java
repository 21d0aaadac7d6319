package com.dalralix.host;

import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.introspect.AnnotatedMember;
import org.codehaus.jackson.map.introspect.AnnotatedMethod;
import org.codehaus.jackson.map.introspect.JacksonAnnotationIntrospector;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): the JSON binding
 * of the REST resources' models, read through their Jackson and JAXB annotations. Where a class
 * has both getX() and isX() for one value, getX() is the property's getter and isX() is left out.
 */
@Provider
final class JsonMapping implements ContextResolver<ObjectMapper> {
    private final ObjectMapper mapper = new ObjectMapper();

    JsonMapping() {
        AnnotationIntrospector jackson = new JacksonAnnotationIntrospector() {
            @Override
            public boolean hasIgnoreMarker(AnnotatedMember member) {
                return super.hasIgnoreMarker(member)
                        || member instanceof AnnotatedMethod && hasGetterOfSameValue((AnnotatedMethod) member);
            }
        };
        mapper.setAnnotationIntrospector(new AnnotationIntrospector.Pair(jackson, new JaxbAnnotationIntrospector()));
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }

    private static boolean hasGetterOfSameValue(AnnotatedMethod method) {
        String name = method.getName();
        if (method.getParameterCount() != 0 || !name.startsWith("is") || name.length() < 3) {
            return false;
        }
        try {
            return method.getDeclaringClass().getMethod("get" + name.substring(2)).getReturnType() == method.getRawType();
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
