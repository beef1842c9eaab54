/*
 * Collects the data for submitting one order: contact and delivery details, payment and discount
 * settings, and three lists of coupons, order lines and exchange items. Almost every scalar is a
 * String, including amount and forecastId, so numbers such as the int forecastId of
 * RecomOrderEntity must be turned into text before they are set here. CouponsItem and
 * OrderItemBean are static nested, so they can be built with new SubmitOrderEntity.CouponsItem()
 * and then added to the lists. No accessor checks or converts anything, and the list setters keep
 * the caller's list reference.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;
import com.beltarel.entity.ExchangeItem;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderEntity extends BaseEntity {

    /**
     * Only matters to Java serialization; changing it makes streams written with the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String ads;
    /**
     * A String, while the lines in items carry double subtotals; nothing here adds them up, so the
     * caller must keep the two in step, e.g. lines of 7.5 and 2.0 need amount set to a text form
     * of 9.5.
     */
    private String amount;
    private String contact;
    /**
     * Null until setCouponsItem is called; getCouponsItem returns that null rather than an empty
     * list.
     */
    private List<CouponsItem> couponsItem;
    private String delivery;
    private String deliveryDate;
    /**
     * A String, while RecomOrderEntity keeps forecastId as an int, e.g. 42 must be set here as
     * "42".
     */
    private String forecastId;
    private String isDiscount;
    /**
     * A String, matching RecomOrderEntity.OrderInfo.isPaid, so the value passes between the two
     * unchanged.
     */
    private String isPaid;
    private List<OrderItemBean> items;
    /**
     * Holds com.beltarel.entity.ExchangeItem, a different type from
     * RecomOrderEntity.OrdersExchangeItem. Recommended exchange items cannot be added here
     * directly and must be mapped field by field.
     */
    private List<ExchangeItem> orderExchangeItemJson;
    private String orderFrom;
    private String orderType;
    private String payWay;
    private String phone;
    private String source;
    private String telephone;
    private String userId;
    private String userName;

    public String getAds() {
        return ads;
    }

    public String getAmount() {
        return amount;
    }

    public String getContact() {
        return contact;
    }

    public List<CouponsItem> getCouponsItem() {
        return couponsItem;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getForecastId() {
        return forecastId;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public List<OrderItemBean> getItems() {
        return this.items;
    }

    public List<ExchangeItem> getOrderExchangeItemJson() {
        return orderExchangeItemJson;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPhone() {
        return phone;
    }

    public String getSource() {
        return source;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCouponsItem(List<CouponsItem> couponsItem) {
        this.couponsItem = couponsItem;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setForecastId(String forecastId) {
        this.forecastId = forecastId;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public void setItems(List<OrderItemBean> items) {
        this.items = items;
    }

    /**
     * Override required by the supertype; the body is empty, so calling it leaves every field
     * unchanged.
     */
    @Override
    public void setNone() {
    }

    public void setOrderExchangeItemJson(List<ExchangeItem> orderExchangeItemJson) {
        this.orderExchangeItemJson = orderExchangeItemJson;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * All three values are ints that default to 0, so an unset coupon reads as id 0 with value 0.
     */
    public static class CouponsItem implements Serializable {
        private int couponsId;
        private int couponsValue;
        private int shopCouponsId;

        public int getCouponsId() {
            return couponsId;
        }

        public int getCouponsValue() {
            return couponsValue;
        }

        public int getShopCouponsId() {
            return shopCouponsId;
        }

        public void setCouponsId(int couponsId) {
            this.couponsId = couponsId;
        }

        public void setCouponsValue(int couponsValue) {
            this.couponsValue = couponsValue;
        }

        public void setShopCouponsId(int shopCouponsId) {
            this.shopCouponsId = shopCouponsId;
        }
    }

    /**
     * Subtotal is stored, not derived: setQty and setPrice never change it, so with qty 3 and
     * price 2.5 it stays at whatever setSubtotal last stored (0.0 if never set) rather than 7.5.
     */
    public static class OrderItemBean {

        /**
         * Prices here are binary doubles, so sums can carry rounding error, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004; any check against amount needs rounding.
         */
        private double disPrice;
        private String goodsName;
        private String goodsNo;
        /**
         * A double here, while RecomOrderEntity.Order.Goods keeps price as a String, so any copy
         * between them needs a parse.
         */
        private double price;
        /**
         * An int, while Goods.buyQty is a double, so a cast from 2.5 truncates to 2.
         */
        private int qty;
        private double subtotal;
        private String unit;

        public double getDisPrice() {
            return disPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public double getPrice() {
            return price;
        }

        public int getQty() {
            return qty;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public String getUnit() {
            return unit;
        }

        public void setDisPrice(double disPrice) {
            this.disPrice = disPrice;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
