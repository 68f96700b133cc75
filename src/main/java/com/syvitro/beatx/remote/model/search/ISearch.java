/*
 * Defines the contract between a search view and its presenter. Presenter methods start a search
 * or ask for a further page from one of three result sources. The view receives a list of
 * SyrevioDataObject through the success callback for that source, or a message through onError.
 * The isLoadMore flag on each success callback lets the view tell results of a first search from
 * results of a loadMore call.
 */
package com.syvitro.beatx.remote.model.search;

import com.syvitro.beatx.remote.base.BaseView;
import com.syvitro.beatx.remote.object.SyrevioDataObject;

import java.util.ArrayList;

public interface ISearch {
    interface ISearchView extends BaseView {
        void onSearchSongSyrevioSuccess(ArrayList<SyrevioDataObject> syrevioDataObjects, boolean isLoadMore);

        void onSearchSongYTSuccess(ArrayList<SyrevioDataObject> syrevioDataObjects, boolean isLoadMore);

        void onSearchSongSCSuccess(ArrayList<SyrevioDataObject> syrevioDataObjects, boolean isLoadMore);

        void onError(String error);
    }

    interface ISearchPresenter {

        void loadMore(String keyword, String genreId, int pageIndex, int lastIndex);

        void loadMoreSC(String keyword, String nameServiceDB, int pageIndex, int lengthPageIndex);

        void loadMoreYT(String keyword, String nameSinger, int pageIndex, int lastIndex);

        void searchSongSyrevio(String keyword, String genreId, int currentIndex);

        void searchSongSC(String keyword);

        void searchSongYT(String keyword, boolean isSongVN, boolean isAutoSearch);
    }
}
