/*
 * Holds one page of SyrevioDataObject items and reports whether that page is full.
 */
package com.syvitro.beatx.remote.object;

import java.util.ArrayList;

public class PageObject {
    private ArrayList<SyrevioDataObject> listSyrevioDataObjects;

    public PageObject(ArrayList<SyrevioDataObject> listSyrevioDataObjects) {
        this.listSyrevioDataObjects = listSyrevioDataObjects;
    }

    public ArrayList<SyrevioDataObject> getListSyrevioDataObjects() {
        return listSyrevioDataObjects;
    }

    public void setListSyrevioDataObjects(ArrayList<SyrevioDataObject> listSyrevioDataObjects) {
        this.listSyrevioDataObjects = listSyrevioDataObjects;
    }

    public boolean isFullPage() {
        // Full means exactly 10 items, so 9 or 11 items both count as not full, and a null list is
        // never full.
        return listSyrevioDataObjects != null && listSyrevioDataObjects.size() == 10;
    }

    public void addObject(SyrevioDataObject syrevioDataObject) {
       // With a null list the item is dropped silently. Otherwise the add runs while holding the
       // list's own monitor, so concurrent addObject calls do not interleave.
       if (listSyrevioDataObjects != null){
           synchronized (listSyrevioDataObjects) {
               listSyrevioDataObjects.add(syrevioDataObject);
           }
       }
    }


}
