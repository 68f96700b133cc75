/*
 * Callback passing a FileObject together with an integer position.
 */
package com.syvitro.beatx.remote.listener;

import com.syvitro.beatx.remote.object.FileObject;

public interface ISyrevioFileListener {
    void onAction(FileObject object, int pos);
}
