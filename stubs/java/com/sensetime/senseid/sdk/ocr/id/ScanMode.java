/* Stand-in for the SenseID OCR SDK (licensed, not served): marks an int scan mode. */
package com.sensetime.senseid.sdk.ocr.id;

public @interface ScanMode {
}
