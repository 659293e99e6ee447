package com.editor.core.base;

import android.app.Activity;

/** The base of every screen of the editor. */
public class BaseActivity extends Activity {
}
