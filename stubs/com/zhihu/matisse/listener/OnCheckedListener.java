// Stand-in for the Matisse library (com.zhihu.matisse): told of its own gallery's "original" check
// box, which the system picker opened here does not have, so it is not called.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
