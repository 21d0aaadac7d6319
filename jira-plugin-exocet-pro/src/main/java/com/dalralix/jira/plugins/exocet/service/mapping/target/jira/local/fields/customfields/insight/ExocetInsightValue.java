/*
 * Holds a raw Insight value and derives display names from it by calling a public no-argument
 * getName method found by reflection, so no Insight type is referenced directly.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public class ExocetInsightValue {

    // This field is an Insight object
    private Object insightField;

    public ExocetInsightValue(Object insightField) {
        this.insightField = insightField;
    }

    public Object getInsightField() {
        return insightField;
    }

    /**
     * A collection gives one name per element; any other value gives at most one name. Unreadable
     * names are left out, so for [x, y] where y lacks getName, only the name of x is returned.
     */
    public List<String> getNames() {
        Object field = getInsightField();
        List<String> names = Lists.newArrayList();
        if (field instanceof Collection) {
            Collection collection = (Collection)field;
            for (Object currentField : collection) {
                String name = getName(currentField);
                if (name != null) {
                    names.add(name);
                }
            }
        } else {
            String name = getName(field);
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Any failure, including a null object, a missing method or a result that is not a String, is
     * caught and gives null.
     */
    private String getName(Object insightObject) {
        try {
            Method getNameMethod = insightObject.getClass().getMethod("getName");
            if (getNameMethod == null) {
                return null;
            }
            else {
                return (String)getNameMethod.invoke(insightObject);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
