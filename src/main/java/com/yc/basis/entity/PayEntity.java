package com.yc.basis.entity;

/**
 * Posted on EventBus with WeChat's payment result.
 */
public class PayEntity {
    public String msg;

    public PayEntity(String msg) {
        this.msg = msg;
    }
}
