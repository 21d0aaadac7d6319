/*
 * Treats any object with public size() and apply(int) as an indexed list, resolving both methods
 * once at construction.
 */
package com.dalralix.jsd.api.util.reflection;

import java.lang.reflect.Method;

public class ReflectionScalaList {
    private final Object object;
    private final Method applyMethod;
    private final Method sizeMethod;

    public ReflectionScalaList(Object object) {
        this.object = object;
        this.applyMethod = MethodHelper.getMethod(object, "apply", int.class);
        this.sizeMethod = MethodHelper.getMethod(object, "size");
    }

    public int size() {
        // A missing or failing size method reads as 0, so an index loop over this list does
        // nothing.
        return TypeHelper.asInt(MethodHelper.invoke(object, sizeMethod));
    }

    public Object get(int index) {
        return MethodHelper.invoke(object, this.applyMethod, index);
    }
}
