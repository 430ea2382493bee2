/*
 * Login response: the inherited code and msg plus one nested data object with six string fields
 * and two int fields. All of them are exposed read-only through getters.
 */
package com.zentafen.tqlm.bean;

public class LoginBean extends BaseErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has no setters, so fields can only be read after the object has been filled.
     */
    public static class DataBean {
        private String a;
        private String b;
        private String c;
        private String d;
        private String e;
        private String f;
        /**
         * The int fields stay 0 unless a value is supplied.
         */
        private int g;
        private int h;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public String getE() {
            return e;
        }

        public String getF() {
            return f;
        }

        public int getG() {
            return g;
        }

        public int getH() {
            return h;
        }
    }
}
