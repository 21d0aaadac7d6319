/*
 * Wraps an opaque sprint object and reads its name by reflection, so no compile-time sprint type
 * is needed. toString returns that name.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import java.lang.reflect.Method;

public class ExocetSprintField {

  private Object sprint;

  public ExocetSprintField(Object sprint) {
    this.sprint = sprint;
  }

  public String getName() {
    try {
      // Looks up a public no-argument getName. A missing method, a null sprint, a non-String
      // result or a failed call all end in the catch and return null.
      Method getNameMethod = sprint.getClass().getMethod("getName");

      if (getNameMethod == null) {
        return null;
      }

      return (String) getNameMethod.invoke(sprint);
    }
    catch (Throwable e) {
      return null;
    }
  }

  @Override public String toString() {
    // May return null when the name cannot be read.
    return this.getName();
  }

  public Object getSprint() {
    return sprint;
  }

  public void setSprint(Object sprint) {
    this.sprint = sprint;
  }
}
