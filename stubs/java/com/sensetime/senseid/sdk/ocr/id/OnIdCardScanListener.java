/* Stand-in for the SenseID OCR SDK (licensed, not served): only what the app calls. */
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public interface OnIdCardScanListener {
    void onError(String errorMsg, ResultCode resultCode);

    void onSuccess(String result, IdCardInfo idCardInfo);

    void onOnlineCheckBegin();

    void onOneSideSuccess(IdCardInfo info);
}
