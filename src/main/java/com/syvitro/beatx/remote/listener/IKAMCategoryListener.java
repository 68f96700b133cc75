/*
 * Callback passing a CategoryObject, its position, and whether it came from a category.
 */
package com.syvitro.beatx.remote.listener;

import com.syvitro.beatx.remote.object.CategoryObject;

public interface IKAMCategoryListener {
    void onKAMAction(CategoryObject categoryObject, int pos, boolean isFromCategory);
}
