/*
 * Holds a payment order that arrives as a JSON object under "payInfo". Gson sets the private
 * fields directly, so there are no setters, and any key missing from the JSON leaves its field
 * null. Every value, numbers included, stays the string it came in as, and callers read it through
 * the nested bean's getters.
 */
package com.huawei.android.model;

/** The server-prepared Huawei payment order ("payInfo"), parsed by Gson. */
public class HuaweiPayInfo {

    /**
     * Null when the JSON has no "payInfo" object, so check it before reading any order field.
     */
    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    public static class PayInfoBean {
        private String productName;
        private String productDesc;
        private String merchantId;
        private String applicationId;
        private String amount;
        private String requestId;
        private String url;
        /** A decimal integer. */
        private String sdkChannel;
        private String merchantName;
        private String serviceCatalog;
        private String sign;

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public String getAmount() {
            return amount;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getUrl() {
            return url;
        }

        public String getSdkChannel() {
            return sdkChannel;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getServiceCatalog() {
            return serviceCatalog;
        }

        public String getSign() {
            return sign;
        }
    }
}
