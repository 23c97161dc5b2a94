/* Stand-in for the SenseID OCR SDK (licensed, not served): where a card image came from. */
package com.sensetime.senseid.sdk.ocr.id;

public enum IdCardSource {
    NORMAL, UNKNOWN
}
