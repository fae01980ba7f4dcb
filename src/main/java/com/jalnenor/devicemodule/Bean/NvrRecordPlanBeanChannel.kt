package com.jalnenor.devicemodule.Bean

/**
 * Holds one channel's record plan as three schedule kinds with seven numbered string fields each
 * (suffixes 0 to 6), plus ScheduleMode; every field is non-null, so each must be present when
 * constructed.
 */
data class NvrRecordPlanBeanChannel(
    var IoRecordSchedule0: String,
    var IoRecordSchedule1: String,
    var IoRecordSchedule2: String,
    var IoRecordSchedule3: String,
    var IoRecordSchedule4: String,
    var IoRecordSchedule5: String,
    var IoRecordSchedule6: String,
    var MotionRecordSchedule0: String,
    var MotionRecordSchedule1: String,
    var MotionRecordSchedule2: String,
    var MotionRecordSchedule3: String,
    var MotionRecordSchedule4: String,
    var MotionRecordSchedule5: String,
    var MotionRecordSchedule6: String,
    var NormalRecordSchedule0: String,
    var NormalRecordSchedule1: String,
    var NormalRecordSchedule2: String,
    var NormalRecordSchedule3: String,
    var NormalRecordSchedule4: String,
    var NormalRecordSchedule5: String,
    var NormalRecordSchedule6: String,
    var ScheduleMode: Int,
    var channel: Int
)
