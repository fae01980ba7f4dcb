/*
 * Holds one shared string constant, COMPANY_SN.
 */
package com.jalnenor.commonlibrary.config

const val COMPANY_SN = "6c696e67647571696368656469616e7a69796f757869616e676f6e677369"
