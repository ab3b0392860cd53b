/*
 * Decodes the source photo into a PhotoEditorView and switches on brush drawing so touches paint
 * straight away. Each save tap hands the edited image to PhotoEditor.saveAsFile with the
 * destination path. The save button stays disabled while a save runs: success ends the screen with
 * RESULT_OK, and failure enables the button again and shows a toast.
 */
package com.norveto.scooterCAM.gallery.photoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norveto.scooterCAM.R;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Shows the photo at the extra "srcPath" for drawing on it with a finger and saves the result to
 * the extra "dstPath"; finishes with RESULT_OK once it is saved.
 */
public class EditImageActivity extends AppCompatActivity {

    private PhotoEditor mPhotoEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        final String dstPath = getIntent().getStringExtra("dstPath");
        PhotoEditorView editorView = findViewById(R.id.edit_image_view);
        // decodeFile returns null for a missing or undecodable file, which leaves the editor with
        // no image.
        editorView.getSource().setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("srcPath")));
        mPhotoEditor = new PhotoEditor.Builder(this, editorView).build();
        mPhotoEditor.setBrushDrawingMode(true);

        final Button save = findViewById(R.id.edit_image_save);
        save.setOnClickListener(v -> {
            // Disabled first so a second tap cannot start another save before the first reports
            // back.
            save.setEnabled(false);
            mPhotoEditor.saveAsFile(dstPath, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(String imagePath) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Exception exception) {
                    save.setEnabled(true);
                    Toast.makeText(EditImageActivity.this, getString(R.string.edit_image_failed), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
