/*
 * Event payload with one address entry; CsMallAddressManageActivity finishes when it receives this
 * type.
 */
package com.dortero.csmall.event;

import com.dortero.library_csmall_api.model.CsMallAddressListInfo;

public class CsMallAddressManageEvent {

    public CsMallAddressListInfo.ResultBean.ListBean address;
    public CsMallAddressManageEvent(CsMallAddressListInfo.ResultBean.ListBean address) {
        this.address = address;
    }
}
