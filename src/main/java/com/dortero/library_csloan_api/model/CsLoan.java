package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 分期放款结果
 */
public class CsLoan extends BaseModel {
}
