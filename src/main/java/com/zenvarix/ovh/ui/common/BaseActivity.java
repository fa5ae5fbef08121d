package com.zenvarix.ovh.ui.common;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the plain screens that set their own content view. */
public class BaseActivity extends AppCompatActivity {
}
