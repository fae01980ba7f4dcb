/*
 * Implements PermissionListener with empty grant and denial callbacks, so every permission result
 * is ignored.
 */
package com.jalnenor.devicemodule.ui

import com.jalnenor.commonlibrary.myinterface.PermissionListener

class NoOpPermissionListener internal constructor() : PermissionListener {
    override fun onGranted() {

    }

    override fun onDenied(deniedPermissions: List<String>) {
    }
}
