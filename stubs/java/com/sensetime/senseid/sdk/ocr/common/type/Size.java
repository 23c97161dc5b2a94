/* Stand-in for the SenseID OCR SDK (licensed, not served): only what the app calls. */
package com.sensetime.senseid.sdk.ocr.common.type;

public class Size {
    private final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
