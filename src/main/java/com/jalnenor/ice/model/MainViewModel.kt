/*
 * Empty ViewModel that holds no state and defines no members.
 */
package com.jalnenor.ice.model

import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel()
