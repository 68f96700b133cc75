/*
 * Callback that receives a whole ArrayList of SyrevioDataObject results at once.
 */
package com.syvitro.beatx.remote.listener;

import com.syvitro.beatx.remote.object.SyrevioDataObject;

import java.util.ArrayList;

public interface NewpipeListener {
    void onListener(ArrayList<SyrevioDataObject> list);
}
