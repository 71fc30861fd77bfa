package com.duoku.dbplatform.ui;

import android.app.Activity;

// SKELETON: downloads helper replaces this
public class DKContainerActivity extends Activity {
}
