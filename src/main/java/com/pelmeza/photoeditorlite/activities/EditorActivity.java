package com.pelmeza.photoeditorlite.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.crop.CropFragment;

import com.editor.core.base.BaseActivity;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.polish.PhotoEditorView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: shows the photo it was opened with (the Intent's data) and opens the tools on it.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener, CropFragment.CropCallback {

    public PhotoEditorView photoEditorView;
    public View mainToolsView;
    public View subToolsLayout;
    public int currentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        photoEditorView = findViewById(R.id.photoEditorView);
        mainToolsView = findViewById(R.id.mainToolsView);
        subToolsLayout = findViewById(R.id.subToolsLayout);
        findViewById(R.id.toolCrop).setOnClickListener(this);

        Uri uri = getIntent().getData();
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                photoEditorView.setImageSource(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("EditorActivity", "Cannot open " + uri, e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolCrop) {
            CropFragment.newInstance(this, this, photoEditorView.source);
        }
    }

    @Override
    public void onCropped(Bitmap croppedBitmap) {
        photoEditorView.setImageSource(croppedBitmap);
    }

    public void viewSlideUp(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up));
    }
}
