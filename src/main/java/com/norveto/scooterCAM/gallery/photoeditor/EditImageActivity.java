package com.norveto.scooterCAM.gallery.photoeditor;

import androidx.appcompat.app.AppCompatActivity;

public class EditImageActivity extends AppCompatActivity {
}
