/*
 * Holds the default API base URL, which is mutable at runtime.
 */
package com.jalnenor.commonlibrary.net.config;

public class Config {
    public static String BASE_URL = "http://test.api-host.example:7771/";
}
