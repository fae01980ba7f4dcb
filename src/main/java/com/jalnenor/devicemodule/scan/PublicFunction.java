package com.jalnenor.devicemodule.scan;

/**
 * The byte helpers of the LAN search and Wi-Fi set-up: those of the device core.
 */
public class PublicFunction extends com.welteren.core.utils.PublicFunction {
}
