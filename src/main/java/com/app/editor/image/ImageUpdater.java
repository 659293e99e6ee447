package com.app.editor.image;

import android.graphics.BitmapFactory;

import com.pelmeza.photoeditorlite.layout.BlurLayout;

/** Loads the image picked for the blur screen (its imagePath) and starts the drawing over on it. */
public class ImageUpdater implements Runnable {

    private final BlurLayout blurLayout;

    public ImageUpdater(BlurLayout blurLayout) {
        this.blurLayout = blurLayout;
    }

    @Override
    public void run() {
        // Order matters: the blur is made from originalBitmap, and currentBitmap then picks one of
        // the two.
        BlurLayout.originalBitmap = BitmapFactory.decodeFile(blurLayout.imagePath);
        BlurLayout.blurredBitmap = BlurLayout.blurBitmap(blurLayout, BlurLayout.originalBitmap, BlurLayout.blurView.dRadius);
        // Erase mode draws the original image; otherwise the blurred one.
        BlurLayout.blurView.currentBitmap = blurLayout.eraseMode ? BlurLayout.originalBitmap : BlurLayout.blurredBitmap;
        BlurLayout.blurView.clear();
    }
}
