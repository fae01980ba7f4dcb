/*
 * Plain holder for a name and two nullable icon values, normal and clicked.
 */
package com.jalnenor.devicemodule.Bean

class AddModeBean(var icon: Int?, var icon_clicked: Int?, var name: String?)
