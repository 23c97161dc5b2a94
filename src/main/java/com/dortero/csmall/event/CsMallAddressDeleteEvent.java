/*
 * Event payload that carries one address list entry in a final field set by the constructor.
 */
package com.dortero.csmall.event;

import com.dortero.library_csmall_api.model.CsMallAddressListInfo;

public class CsMallAddressDeleteEvent {

    public final CsMallAddressListInfo.ResultBean.ListBean address;
    public CsMallAddressDeleteEvent(CsMallAddressListInfo.ResultBean.ListBean address) {
        this.address = address;
    }
}
