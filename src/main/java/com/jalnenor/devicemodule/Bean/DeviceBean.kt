/*
 * Mutable holder for nullable did and ip strings, compared by reference.
 */
package com.jalnenor.devicemodule.Bean

class DeviceBean (var did:String?,var ip:String?)
