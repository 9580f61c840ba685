/*
 * Holds a recharge page's data: balance, notices, several payment-page URLs and a list of price
 * options, all set and read through plain accessors. PriceItem describes one option and defines
 * equality by its id and price. Because of that, list methods that rely on equals, such as indexOf
 * or contains, can match an item taken from another list.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class RechargeInfoBean {

    private String activeDescv;
    /**
     * Kept as text rather than a number, so callers must parse it for any arithmetic.
     */
    private String balance;
    private List<PriceItem> priceList;
    private String bankCardUrl;
    private String phoneBillUrl;
    private String yeePayUrl;
    private String reminder;
    private String rechargeAgreemenUrlt;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getActiveDescv() {
        return activeDescv;
    }

    public void setActiveDescv(String activeDescv) {
        this.activeDescv = activeDescv;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getBankCardUrl() {
        return bankCardUrl;
    }

    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }

    public String getPhoneBillUrl() {
        return phoneBillUrl;
    }

    public void setPhoneBillUrl(String phoneBillUrl) {
        this.phoneBillUrl = phoneBillUrl;
    }

    public String getYeePayUrl() {
        return yeePayUrl;
    }

    public void setYeePayUrl(String yeePayUrl) {
        this.yeePayUrl = yeePayUrl;
    }

    public String getRechargeAgreemenUrlt() {
        return rechargeAgreemenUrlt;
    }

    public void setRechargeAgreemenUrlt(String rechargeAgreemenUrlt) {
        this.rechargeAgreemenUrlt = rechargeAgreemenUrlt;
    }

    /**
     * Returns the stored list itself, or null until set.
     */
    public List<PriceItem> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceItem> priceList) {
        this.priceList = priceList;
    }

    /**
     * One purchasable option; every field is a string.
     */
    public static class PriceItem {

        private String priceId;
        private String price;
        private String bookCurrency;
        private String bookVoucher;
        private String rechargewelfare;

        public String getPriceId() {
            return priceId;
        }

        public void setPriceId(String priceId) {
            this.priceId = priceId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBookCurrency() {
            return bookCurrency;
        }

        public void setBookCurrency(String bookCurrency) {
            this.bookCurrency = bookCurrency;
        }

        public String getBookVoucher() {
            return bookVoucher;
        }

        public void setBookVoucher(String bookVoucher) {
            this.bookVoucher = bookVoucher;
        }

        public String getRechargewelfare() {
            return rechargewelfare;
        }

        public void setRechargewelfare(String rechargewelfare) {
            this.rechargewelfare = rechargewelfare;
        }

        /**
         * Two items match only when this item's priceId and price are both non-null and equal
         * those of the other; all other fields are ignored. For example, id "6" with price "6.00"
         * equals another item with id "6" and price "6.00" even if their bookCurrency differs. An
         * item with a null priceId equals nothing but itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PriceItem)) return false;
            PriceItem item = (PriceItem) obj;
            return priceId != null && price != null && priceId.equals(item.getPriceId()) && price.equals(item.getPrice());
        }
    }
}
