/*
 * Holds the data codewords that the renderer encodes, pads and replaces.
 */
package com.evnerio.render;

class DataCodewords {
    int[] codewords;
}
