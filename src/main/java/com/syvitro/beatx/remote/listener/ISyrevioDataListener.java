/*
 * Callback passing a SyrevioDataObject with an integer position and an integer data type.
 */
package com.syvitro.beatx.remote.listener;

import com.syvitro.beatx.remote.object.SyrevioDataObject;

public interface ISyrevioDataListener {
    void onAction(SyrevioDataObject dataObject, int pos, int typeData);
}
