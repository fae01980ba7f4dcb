package com.jalnenor.devicemodule.utils;

import com.welteren.gcd10000.core.P2PInterface.ISettingListener;

/**
 * Listener of the device module for the device layer's replies (DevicesOperate.setCallBack).
 */
public interface IReceiveSettingListener extends ISettingListener {
}
