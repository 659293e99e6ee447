/*
 * Runs the shared ad gate of SplashClickListener, then resets the splash screen's edits.
 */
package com.editor.core.listener;

import com.pelmeza.photoeditorlite.layout.SplashLayout;

/** The splash screen's Reset button. */
public class ResetClickListener extends SplashClickListener {

    public ResetClickListener(SplashLayout splashLayout) {
        super(splashLayout);
    }

    @Override
    protected void apply() {
        splashLayout.resetEditing();
    }
}
