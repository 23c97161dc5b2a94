/*
 * Process-wide mutable state shared across the loan API: the chosen environment, the account id
 * and session token written during login, and the string code carried by each verification-code
 * type.
 */
package com.dortero.library_csloan_api;

public class Constant {

    public static int environment = 1;
    public static String userAccount = null;
    public static String token = null;
    public enum EMS_VERIFY_CODE{
        REGISTER("1"), SAVE_BASE_INFO("2"),  CHANGE_MOBILE("3"), NEW_MOBILE("4"),SET_PAY_PWD("5"),CHANGE_PAY_PWD("6");

        private String code;

        EMS_VERIFY_CODE(String code) {
            this.code = code;
        }
        public String getCode(){
            return code;
        }
    }
}
