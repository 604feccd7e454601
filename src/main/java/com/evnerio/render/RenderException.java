/*
 * Unchecked exception for size-configuration errors and internal failures during rendering.
 */
package com.evnerio.render;

@SuppressWarnings("UnusedDeclaration")
class RenderException extends RuntimeException {

    public RenderException() {
        super();
    }

    public RenderException(String message) {
        super(message);
    }

}
