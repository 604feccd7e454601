/*
 * Holds the error-correction codewords computed from the padded data at the chosen level, and is
 * empty before that.
 */
package com.evnerio.render;

class ErrorCodewords {
    int[] codewords;

    public ErrorCodewords() {
        this.codewords = new int[0];
    }

    public ErrorCodewords(int[] codewords, ErrorLevel errorLevel) {
        this.codewords = CodewordEncoder.errorCorrection(codewords, errorLevel);
    }
}
