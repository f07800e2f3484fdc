/*
 * Base of the app's activities.
 */
package com.torletro.beautycircle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
