// Stand-in for the XPopup library (com.lxj.xpopup): where an attached popup opens.
package com.lxj.xpopup.enums;

/**
 * Only Bottom exists in this stub; XPopup's enum also has Left, Right and Top.
 */
public enum PopupPosition {
    /** Below the view it is attached to. */
    Bottom
}
