package com.evletix.smart.restaurant.menu;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * zxing's scanner screen. The manifest holds it in portrait.
 */
public class CaptureActivityPortrait extends CaptureActivity {
}
