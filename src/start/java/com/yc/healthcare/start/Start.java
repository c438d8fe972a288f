package com.yc.healthcare.start;

import apistub.ApiStub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the API stand-in on this machine, points the app at it with the setting
 * api.host, and shows the app's first screen in Robolectric (FirstScreen).
 */
public class Start {
    public static void main(String[] args) {
        ApiStub api = ApiStub.start(Integer.getInteger("api.port", 0));
        System.setProperty("api.host", api.url());
        System.out.println("API stand-in: " + api.url());
        Result result = JUnitCore.runClasses(FirstScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
