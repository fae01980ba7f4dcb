/*
 * Maps each camera control action (moves, focus, iris, zoom, presets and scans) to the integer
 * code it carries in cmd. The codes skip ranges such as 9–17 and 23–34.
 */
package com.jalnenor.devicemodule.constants

enum class PtzCtrlCmd(val cmd:Int) {
    CMD_STOP(0),
    CMD_LEFT(1),
    CMD_RIGHT(2),
    CMD_UP(3),
    CMD_DOWN(4),
    CMD_LEFT_UP(5),
    CMD_LEFT_DOWN(6),
    CMD_RIGHT_UP(7),
    CMD_RIGHT_DOWN(8),

    /**
     * From here on, ordinal and cmd differ. CMD_CALL_CRIUSE has ordinal 9 but cmd 18, so send cmd
     * rather than ordinal.
     */
    CMD_CALL_CRIUSE(18),  // 走线扫描
    CMD_AUTOSCAN(19),   // 自动扫描
    CMD_CALLPRESET(21), // 开始预置点巡航
    CMD_CALL_KINDSCAN(22), // 开始开合扫描

    CMD_FOCUSFAR(35),
    CMD_FOCUSNAER(36),
    CMD_IRISOPEN(37),
    CMD_IRISCLOSE(38),
    CMD_ZOOMTELE(39),
    CMD_ZOOMWIDE(40),

    CMD_SET_CRIUSE_P(50), //走线速度
    CMD_SETPRESET(53),
    CMD_CRIUSE(54),
    CMD_CLRPRESET(55),
    CMD_STOPSCAN(56),
    CMD_SET_DWELLTIME(57),

    CMD_KINDSCAN_START(64),
    CMD_KINDSCAN_END(65),
    CMD_CLRCRIUES_LINE(66),
    CMD_CLR_SCAN_LINE(67),
    CMD_CLR_KINDSCAN(68),
}
