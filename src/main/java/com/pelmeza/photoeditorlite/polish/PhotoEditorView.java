package com.pelmeza.photoeditorlite.polish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The editor's photo: shows the current image and keeps it for the tools. */
public class PhotoEditorView extends ImageView {

    public Bitmap source;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSource(Bitmap bitmap) {
        // Set the photo only through here, so that the tools always read the bitmap that is shown.
        source = bitmap;
        setImageBitmap(bitmap);
    }
}
