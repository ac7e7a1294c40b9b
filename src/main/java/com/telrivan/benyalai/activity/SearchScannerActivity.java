package com.telrivan.benyalai.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner screen SearchActivity hands to IntentIntegrator. It is the library's own capture
 * activity under the app's name, so the scan result comes back to SearchActivity's
 * onActivityResult unchanged.
 */
public class SearchScannerActivity extends CaptureActivity {
}
