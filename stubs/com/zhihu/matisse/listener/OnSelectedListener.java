// Stand-in for the Matisse library (com.zhihu.matisse): told of the items picked in its own gallery
// screen, which the system picker opened here does not report, so it is not called.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
