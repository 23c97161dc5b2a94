/* Stand-in for the SenseID OCR SDK (licensed, not served): marks an int card side (0 auto, 1 front, 2 back). */
package com.sensetime.senseid.sdk.ocr.id;

public @interface ScanSide {
}
