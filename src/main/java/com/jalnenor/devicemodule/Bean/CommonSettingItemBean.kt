/*
 * Holds the display state of one settings row, which can be a plain name and value line, an
 * editable text field, a right arrow, a toggle switch or a slider. Each secondary constructor
 * turns on one of these modes and leaves every other field at its primary-constructor default of
 * empty string or false. The slider's progress and maximum are kept as strings.
 */
package com.jalnenor.devicemodule.Bean

/**
 * Every property is mutable and has a default, so a row can be built with named arguments and
 * changed in place afterwards.
 */
data class CommonSettingItemBean(
    var isShowRightArrow: Boolean = false,
    var settingName: String = "",
    var value: String = "",
    var hasSpace: Boolean = false,
    var isEditable: Boolean = false,
    var editedContent: String = "",
    var hasSb: Boolean = false, // 是否含有开关
    var sbstate: Boolean = false, // 开关状态
    var titleTip: String = "", // 提示语
    var hasSlider: Boolean = false, // 是否是滑杆
    var sliderValue: String = "", // 滑杆进度
    var sliderMax: String = "", // 滑杆最大范围
) {
    /**
     * Editable text row: sets isEditable to true and puts the initial text in editedContent,
     * leaving value empty.
     */
    constructor(
        settingName: String,
        editedContent: String
    ) : this(
        settingName = settingName,
        isEditable = true,
        editedContent = editedContent
    )

    // 拥有右箭头
    constructor(
        settingName: String,
        value: String,
        isShowRightArrow: Boolean
    ) : this(
        isShowRightArrow = true,
        settingName = settingName,
        value = value,
        hasSpace = false
    )

    // 拥有右开关
    constructor(
        settingName: String,
        titleTip: String,
        hasSb: Boolean, // 没有存在的意义（但是不能少，因为构造函数冲突了）
        sbstate: Boolean
    ) : this(
        settingName = settingName,
        hasSb = true,
        sbstate = sbstate,
        titleTip = titleTip,
        hasSpace = false
    )

    // 拥有右滑杆
    constructor(
        settingName: String,
        hasSlider: Boolean,
        sliderValue: String,
        sliderMax: String,
    ) : this(
        settingName = settingName,
        hasSlider = hasSlider,
        sliderValue = sliderValue,
        sliderMax = sliderMax,
        hasSpace = false
    )
}
