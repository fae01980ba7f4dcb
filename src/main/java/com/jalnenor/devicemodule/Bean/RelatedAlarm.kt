/*
 * Keeps an enable flag and a count beside a list of RelatedModule entries; the count is stored,
 * not derived from the list.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class RelatedAlarm(
    val enable: Boolean,
    val relatedCount: Int,
    val relatedMoudle: List<RelatedModule>
) : Serializable
