// Stand-in for Kongzue DialogV3 (com.kongzue.dialog, not served): dialog look; one look here.
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_IOS }
}
