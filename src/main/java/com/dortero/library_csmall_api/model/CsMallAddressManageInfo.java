package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/mall/addr/opt: callers read only ret/errormsg. */
public class CsMallAddressManageInfo extends BaseMallModel {
}
