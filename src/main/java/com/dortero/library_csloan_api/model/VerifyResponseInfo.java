/*
 * Holds a liveness check result as an integer code and a double score, outside the BaseModel
 * hierarchy.
 */
package com.dortero.library_csloan_api.model;

/**
 * 活体校验结果
 */
public class VerifyResponseInfo {

    private int code;
    private double verification_score;

    public int getCode() {
        return code;
    }

    public double getVerification_score() {
        return verification_score;
    }
}
