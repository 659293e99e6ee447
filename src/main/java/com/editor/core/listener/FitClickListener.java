/*
 * Runs the shared ad gate of SplashClickListener, then switches the splash screen to fit mode.
 */
package com.editor.core.listener;

import com.pelmeza.photoeditorlite.layout.SplashLayout;

/** The splash screen's Fit button. */
public class FitClickListener extends SplashClickListener {

    public FitClickListener(SplashLayout splashLayout) {
        super(splashLayout);
    }

    @Override
    protected void apply() {
        splashLayout.showFitMode();
    }
}
