/*
 * Declares show and remove for a highlight, plus callback interfaces for show, remove and click
 * events.
 */
package com.valnetix.guotaiyayi.widget.highlight.interfaces;

public interface HighLightInterface {

    void remove();

    void show();

    interface OnShowCallback {
        void onShow();
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnClickCallback {
        void onClick();
    }

}
