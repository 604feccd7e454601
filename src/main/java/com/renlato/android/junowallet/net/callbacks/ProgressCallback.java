/*
 * Reports progress as a value within a range, with an animate flag.
 */
package com.renlato.android.junowallet.net.callbacks;

public interface ProgressCallback {
    void onProgress(int value, int range, boolean animate);
}
