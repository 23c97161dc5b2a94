package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** An answer whose payload no caller reads: only ret/errormsg matter. */
public class CsMallCodeInfo extends BaseMallModel {
}
