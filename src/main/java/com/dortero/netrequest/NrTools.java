/*
 * Replaces the loan and mall base URLs in NrConstant; Retrofit instances already built keep their
 * old URL.
 */
package com.dortero.netrequest;

public class NrTools {
    public static void setBaseLoanUrl(String baseLoanUrl) {
        NrConstant.BASE_LOAN_URL = baseLoanUrl;
    }

    public static void setBaseMallUrl(String baseMallUrl) {
        NrConstant.BASE_MALL_URL = baseMallUrl;
    }
}
