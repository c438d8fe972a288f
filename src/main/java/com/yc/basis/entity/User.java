package com.yc.basis.entity;

/**
 * The logged-in user as the server sends it; time is the VIP expiry in milliseconds.
 */
public class User {
    public String id;
    public String name;
    public String photo;
    public boolean vip;
    public String vipId;
    public long time;
}
