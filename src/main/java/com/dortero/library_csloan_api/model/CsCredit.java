package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 授信
 */
public class CsCredit extends BaseModel {
}
