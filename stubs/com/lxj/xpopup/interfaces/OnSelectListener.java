// Stand-in for the XPopup library (com.lxj.xpopup): callback of the list popups.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    /** Called with the tapped row's position and text. */
    void onSelect(int position, String text);
}
