package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/mall/order/update_order_info: callers read only ret/errormsg. */
public class CsMallUpdateOrderInfo extends BaseMallModel {
}
