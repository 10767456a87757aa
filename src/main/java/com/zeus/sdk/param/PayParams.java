/*
 * Holds what the game asks to buy; AresPlatform.pay reads it into the pay event, the pay log and
 * the channel order.
 */
package com.zeus.sdk.param;

/**
 * What the game pays for.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The count goes only into the pay log.
     */
    private int buyNum;
    /**
     * Passed unchanged to the pay event, the pay log and ChannelSdk.pay.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
