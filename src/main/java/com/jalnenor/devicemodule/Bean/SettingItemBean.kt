package com.jalnenor.devicemodule.Bean

/**
 * @param settingName 设置名称
 * @param hasSpace 是否分割带下以示区分
 * @param isSubset 是否次级
 * @param isExpanded 是否展开
 * @param value 其值
 */
data class SettingItemBean(var settingName:String,var value:String,var hasSpace:Boolean,var isExpanded:Boolean,var isSubset:Boolean){
    /**
     * Secondary constructor for a top-level row that starts collapsed and is not a subset item.
     */
    constructor(
        settingName:String,
        value:String,
        hasSpace:Boolean)
            : this(settingName,value,hasSpace,false,false){
    }

    /**
     * Same as above but lets the caller set the expanded state; isSubset is still false.
     */
    constructor(
        settingName:String,
        value:String,
        hasSpace:Boolean,
        isExpanded:Boolean)
            : this(settingName,value,hasSpace,isExpanded,false){
    }
}
