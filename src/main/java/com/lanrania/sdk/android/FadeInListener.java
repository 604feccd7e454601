/*
 * Runs when the ad image's fade-in ends: it makes the ad image and close button visible. Only when
 * closing is enabled does it turn the close button on and request the close image again through
 * the activity's image loader.
 */
package com.lanrania.sdk.android;

import android.view.View;
import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener {
    private final FullScreenAdActivity.AdImageListener imageListener;

    FadeInListener(FullScreenAdActivity.AdImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        imageListener.outerActivity.adImageView.setVisibility(View.VISIBLE);
        imageListener.outerActivity.closeButton.setVisibility(View.VISIBLE);

        // If closeEnabled is false the button is shown but stays disabled, so taps on it do
        // nothing.
        if (imageListener.outerActivity.closeEnabled) {
            imageListener.outerActivity.closeButton.setEnabled(true);

            imageListener.outerActivity.imageLoader.get(imageListener.outerActivity.closeImageUrl, imageListener.outerActivity.new CloseImageListener());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
