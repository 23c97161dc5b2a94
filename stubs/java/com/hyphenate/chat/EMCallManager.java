/* Stand-in for the Hyphenate (Easemob) IM SDK: voice/video calls. No call is ever active here. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.EMNoActiveCallException;

public class EMCallManager {
    /**
     * Always throws here, where the SDK ends the active call.
     */
    public void endCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException("no active call");
    }
}
