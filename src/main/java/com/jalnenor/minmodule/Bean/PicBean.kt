package com.jalnenor.minmodule.Bean

/**
 * One saved snapshot or recording.
 */
class PicBean(var path: String)
