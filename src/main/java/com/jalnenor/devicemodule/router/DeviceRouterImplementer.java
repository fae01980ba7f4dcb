/*
 * Hands the shared router the device module's entry screen; each call to
 * obtainDeviceModuleFragment builds a new AddDeviceFragment rather than reusing one.
 */
package com.jalnenor.devicemodule.router;

import androidx.fragment.app.Fragment;

import com.jalnenor.devicemodule.ui.fragment.AddDeviceFragment;
import com.jalnenor.routerlibrary.DeviceRouter;

public class DeviceRouterImplementer implements DeviceRouter {

    @Override
    public Fragment obtainDeviceModuleFragment() {
        return new AddDeviceFragment();
    }
}
