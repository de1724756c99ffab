/* Stand-in for the barcode scanner library's CaptureManager (an AAR): it drives the scanner activity. */
package com.journeyapps.barcodescanner

import android.app.Activity

/**
 * Only keeps the activity, while the library's CaptureManager also runs decoding and the camera.
 */
class CaptureManager(val activity: Activity)
