package com.torletro.you;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo and video import screens.
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
