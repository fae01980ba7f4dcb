package com.jalnenor.devicemodule.utils;

import android.content.Context;
import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;

/**
 * Hands the device layer's results on to the screens over RxBus.
 */
public class ReceiveSettingListener implements IReceiveSettingListener {
    /**
     * Process-wide. It holds the Context from the first getInstance call, and later calls'
     * contexts are ignored.
     */
    private static ReceiveSettingListener instance;
    private final Context context;

    private ReceiveSettingListener(Context context) {
        this.context = context;
    }

    public static synchronized ReceiveSettingListener getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiveSettingListener(context);
        }
        return instance;
    }

    /**
     * Posts GET_DEVICES_STATE with the DID and status "1" when the link is up (0), else "0".
     * Each device's status check calls this on its own thread; synchronized as
     * DevicesOperate.receiveCommand is, so no device's status is lost on RxBus.
     */
    @Override
    public synchronized void vRetGetDeviceStatus(String did, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("DID", did);
        // The value is inverted: device status 0 is posted as "1", which the fragment treats as
        // online.
        bundle.putString("status", status == 0 ? "1" : "0");
        RxBus.get().post("com.welteren.gcd10000.GET_DEVICES_STATE", bundle);
    }
}
