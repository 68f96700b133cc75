/*
 * Gson target for a paged response: the "data" array becomes MixCloud items, and the "paging"
 * object becomes a PagingMixCloud whose next value is kept as a plain string.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixCloudObject {
    @SerializedName("data")
    List<MixCloud> lstMixCloudData;
    @SerializedName("paging")
    PagingMixCloud paging;

    public PagingMixCloud getPaging() {
        return paging;
    }

    public void setPaging(PagingMixCloud paging) {
        this.paging = paging;
    }

    public List<MixCloud> getLstMixCloudData() {
        return lstMixCloudData;
    }

    public void setLstMixCloudData(List<MixCloud> lstMixCloudData) {
        this.lstMixCloudData = lstMixCloudData;
    }
}
