package com.renlato.android.junowallet.wallet.cardview;

/**
 * The object NoOpRunnable holds; it has no members.
 */
class Wrapper {
}
