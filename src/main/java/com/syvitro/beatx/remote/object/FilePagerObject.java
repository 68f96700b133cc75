/*
 * Holds one page's list of FileObject entries, given to the constructor or replaced through
 * setListFile; the list is stored as passed, not copied.
 */
package com.syvitro.beatx.remote.object;

import java.util.ArrayList;

public class FilePagerObject {
    private ArrayList<FileObject> listFile;

    public FilePagerObject(ArrayList<FileObject> listFile) {
        this.listFile = listFile;
    }

    public ArrayList<FileObject> getListFile() {
        return listFile;
    }

    public void setListFile(ArrayList<FileObject> listFile) {
        this.listFile = listFile;
    }

}
