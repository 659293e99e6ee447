package com.editor.core.listener;

import com.pelmeza.photoeditorlite.layout.SplashLayout;

/** Starts the splash drawing over on the screen's working copy once its layout is ready. */
public class SplashRefreshRunnable implements Runnable {

    private final SplashLayout splashLayout;

    public SplashRefreshRunnable(SplashLayout splashLayout) {
        this.splashLayout = splashLayout;
    }

    @Override
    public void run() {
        // Replaced first, so that the reset below starts again from the new gray copy of the
        // original.
        SplashLayout.workingBitmap = splashLayout.createGrayscaleCopy(SplashLayout.originalBitmap);
        SplashLayout.drawingView.resetDrawing();
    }
}
