package com.jalnenor.routerlibrary

import androidx.fragment.app.Fragment

/**
 * Hands out the device module's tab (implemented by the device module, handed out by AppJoint).
 */
interface DeviceRouter {
    /**
     * The return type is non-null, so an implementation must always give a fragment.
     */
    fun obtainDeviceModuleFragment(): Fragment
}
