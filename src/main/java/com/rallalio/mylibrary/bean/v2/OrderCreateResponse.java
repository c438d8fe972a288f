/*
 * Holds the server's answer to creating an order, read from JSON by Gson: the order number, which
 * BasisVipActivity passes to its poller, and a nested Params with what a payment channel needs to
 * start paying. Params groups fields for several ways to pay: signed app-pay fields, an order
 * string, links and schemes, and a mini-program id and path. It offers only getters, so its values
 * come only from parsing.
 */
package com.rallalio.mylibrary.bean.v2;

import com.google.gson.annotations.SerializedName;

/**
 * An order the server created, with what the payment channel needs to start paying it.
 */
public class OrderCreateResponse {
    private String order_no;
    private Params params;

    public String getOrder_no() {
        return order_no;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String launch_type;
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field has another name and this annotation maps the
         * JSON key onto it; the other fields must keep their JSON key names exactly.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String order_string;
        private String open_link;
        private String alipay_scheme;
        private String alipay_h5_url;
        private String mini_program_id;
        private String mini_program_path;

        public String getLaunch_type() {
            return launch_type;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrder_string() {
            return order_string;
        }

        public String getOpen_link() {
            return open_link;
        }

        public String getAlipay_scheme() {
            return alipay_scheme;
        }

        public String getAlipay_h5_url() {
            return alipay_h5_url;
        }

        public String getMini_program_id() {
            return mini_program_id;
        }

        public String getMini_program_path() {
            return mini_program_path;
        }
    }
}
