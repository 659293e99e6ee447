package com.pelmeza.photoeditorlite.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.crop.CropFragment;
import app.crop.MosaicFragment;

import com.editor.core.base.BaseActivity;
import com.editor.core.data.BitmapHolder;
import com.pelmeza.photoeditorlite.R;
import com.pelmeza.photoeditorlite.layout.BlurLayout;
import com.pelmeza.photoeditorlite.layout.SplashLayout;
import com.pelmeza.photoeditorlite.polish.PhotoEditorView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: shows the photo it was opened with (the Intent's data) and opens the tools on it.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener, CropFragment.CropCallback,
        MosaicFragment.EditorHost {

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
        findViewById(R.id.toolMosaic).setOnClickListener(this);
        findViewById(R.id.toolBlur).setOnClickListener(this);
        findViewById(R.id.toolSplash).setOnClickListener(this);

        // Without data, source stays null and onClick ignores every tool button.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A missing file makes openInputStream throw, which is caught and logged; the screen
            // then opens empty.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream gives null for data it cannot decode, which again leaves the tools
                // inert.
                photoEditorView.setImageSource(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("EditorActivity", "Cannot open " + uri, e);
            }
        }

        // A tool dialog that the system brings back on its own (after it killed the process, or
        // kept across a restart) holds what it was handed only in fields: hand it over again.
        CropFragment crop = (CropFragment) getFragmentManager().findFragmentByTag("CropFragment");
        if (crop != null) {
            // Crop gets the shown bitmap itself; mosaic below gets its own copy, for the reason
            // given in onClick.
            crop.sourceBitmap = photoEditorView.source;
            crop.cropCallback = this;
        }
        MosaicFragment mosaic = (MosaicFragment) getFragmentManager().findFragmentByTag("MosaicFragment");
        if (mosaic != null) {
            mosaic.sourceBitmap = photoEditorView.source.copy(Bitmap.Config.ARGB_8888, true);
            mosaic.host = this;
        }
    }

    @Override
    public void onClick(View view) {
        // Every tool reads source, so nothing opens until a photo is shown.
        if (photoEditorView.source == null) {
            // started without a photo: there is nothing to edit
            return;
        }
        if (view.getId() == R.id.toolCrop) {
            CropFragment.newInstance(this, this, photoEditorView.source);
        } else if (view.getId() == R.id.toolMosaic) {
            // the dialog recycles its source when it closes, so it gets a copy
            MosaicFragment mosaic = new MosaicFragment();
            mosaic.sourceBitmap = photoEditorView.source.copy(Bitmap.Config.ARGB_8888, true);
            mosaic.host = this;
            mosaic.show(getFragmentManager(), "MosaicFragment");
        } else if (view.getId() == R.id.toolBlur) {
            // The blur and splash screens take the photo from this static holder, not from the
            // Intent.
            BitmapHolder.bitmap = photoEditorView.source;
            startActivityForResult(new Intent(this, BlurLayout.class), 1);
        } else if (view.getId() == R.id.toolSplash) {
            BitmapHolder.bitmap = photoEditorView.source;
            startActivityForResult(new Intent(this, SplashLayout.class), 2);
        }
    }

    /** A tool screen that saved hands its result back through BitmapHolder. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any tool that returns RESULT_OK replaces the photo with
        // whatever BitmapHolder then holds.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            photoEditorView.setImageSource(BitmapHolder.bitmap);
        }
    }

    @Override
    public void onCropped(Bitmap croppedBitmap) {
        // Goes through setImageSource so source and the shown image stay the same bitmap.
        photoEditorView.setImageSource(croppedBitmap);
    }

    public void viewSlideUp(View view) {
        // Made visible first; otherwise the slide would animate a view that is not drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up));
    }
}
