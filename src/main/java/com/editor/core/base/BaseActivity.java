package com.editor.core.base;

/** The base of every screen of the editor. */
public class BaseActivity extends b.b.c.j {
}
