/*
 * Adds nothing to the ultra-ptr classic header. Only the one-argument constructor exists, so it
 * has to be built from code rather than inflated from XML.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/** The pull-to-refresh header of the chain screens: ultra-ptr's classic header (arrow, text, time). */
public class FYPtrClassicHeader extends PtrClassicDefaultHeader {

    public FYPtrClassicHeader(Context context) {
        super(context);
    }
}
