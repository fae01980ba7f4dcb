/*
 * Holds one string constant, SN, and nothing else.
 */
package com.jalnenor.devicemodule.constants;

public class DeviceConstant {

    public static final String SN  = "6c696e67647571696368656469616e7a69796f757869616e676f6e677369";
}
