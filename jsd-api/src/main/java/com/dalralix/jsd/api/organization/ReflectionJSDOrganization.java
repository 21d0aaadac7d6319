/*
 * Adapts any object to JSDOrganization by reading its values named id and name as strings through
 * an ObjectFieldAccessor, on every getter call.
 */
package com.dalralix.jsd.api.organization;

import com.dalralix.jsd.api.util.reflection.ObjectFieldAccessor;

public class ReflectionJSDOrganization implements JSDOrganization {
    private final ObjectFieldAccessor object;

    public ReflectionJSDOrganization(Object organization) {
        this.object = new ObjectFieldAccessor(organization);
    }

    @Override
    public String getId() {
        return object.getStringField("id");
    }

    @Override
    public String getName() {
        return object.getStringField("name");
    }
}
