// Stand-in for the outside helper library com.lingdian.common.tools (only Tools.isEmpty is used).
package com.lingdian.common.tools.util;

public class Tools {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
