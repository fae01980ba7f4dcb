// Stand-in for the outside tool library com.lingdian.common.tools (not served): only the member the
// app calls.
package com.lingdian.common.tools.util;

public class Tools {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
