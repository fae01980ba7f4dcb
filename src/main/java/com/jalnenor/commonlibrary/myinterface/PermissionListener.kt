package com.jalnenor.commonlibrary.myinterface

/**
 * 对权限申请方法的回调接口进行封装
 */
interface PermissionListener {

    /**
     * 权限申请成功，依次回调
     */
    fun onGranted()

    /**
     * 权限申请失败，依次回调
     * @param deniedPermissions 该字符串集合存储了用户拒绝授权的权限
     */
    fun onDenied(deniedPermissions : List<String>)
}
