package com.yc.healthcare.entity;

/**
 * The time left on the sleep timer.
 */
public class TimingEntity {
    public int hour;
    public int minute;
    public int second;
}
