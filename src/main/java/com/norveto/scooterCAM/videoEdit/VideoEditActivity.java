package com.norveto.scooterCAM.videoEdit;

import androidx.appcompat.app.AppCompatActivity;

public class VideoEditActivity extends AppCompatActivity {
}
