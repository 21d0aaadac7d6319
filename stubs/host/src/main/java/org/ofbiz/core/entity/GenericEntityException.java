package org.ofbiz.core.entity;

/**
 * Stand-in for the host entity engine's checked exception.
 */
public class GenericEntityException extends Exception {
    public GenericEntityException(String message) {
        super(message);
    }
}
