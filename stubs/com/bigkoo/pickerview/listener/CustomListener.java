// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): lets the app bind its own
// picker layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
