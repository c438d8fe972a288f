package com.yc.basis.entity;

/**
 * A VIP plan with its price for each payment channel.
 */
public class VipEntity {
    public String id;
    public String name;
    public String zfbMoney;
    public String wxMoney;
}
