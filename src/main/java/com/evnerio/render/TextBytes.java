/*
 * Wraps the text's bytes for encoding, replacing a null array with an empty one.
 */
package com.evnerio.render;

@SuppressWarnings("UnusedDeclaration")
class TextBytes {
    byte[] bytes;

    TextBytes() {
        bytes = new byte[0];
    }

    TextBytes(byte[] bytes) {
        this.bytes = bytes;
        if (this.bytes == null) {
            this.bytes = new byte[0];
        }
    }
}
