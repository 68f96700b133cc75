/*
 * Wraps one directory listing: the parent path, its FileObject entries and a typeBox value that
 * picks which root path the parent is compared with. isCheckConnectUsb combines the list size with
 * that comparison and with isCheckUrlRoot, which reports whether the parent parses as an int.
 */
package com.syvitro.beatx.remote.object;

import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;

import java.util.ArrayList;

public class DataReceiveFileObject implements ISyrevioConstants, ICommandConstants {
    private ArrayList<FileObject> listFileObjects;
    private String parent;
    private int typeBox;

    public DataReceiveFileObject(String parrent, ArrayList<FileObject> listFileObjects, int typeBox) {
        this.parent = parrent;
        this.listFileObjects = listFileObjects;
        this.typeBox = typeBox;
    }

    public String getParentDirectory() {
        return parent;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parent = parentDirectory;
    }

    public ArrayList<FileObject> getListFileObjects() {
        return listFileObjects;
    }

    public void setListFileObjects(ArrayList<FileObject> listFileObjects) {
        this.listFileObjects = listFileObjects;
    }

    /**
     * Returns true when the list has entries. With a null or empty list it returns true only if
     * parent differs from the root path ("/storage" when typeBox is 96, "/mnt/usb_storage"
     * otherwise) and does not parse as an int. Example: with typeBox 96 and an empty list, parent
     * "/storage" gives false and "/storage/music" gives true. parent must be non-null in that
     * case.
     */
    public boolean isCheckConnectUsb() {
        if (listFileObjects != null) {
            if (listFileObjects.size() > 0) {
                return true;
            }
            return !parent.equals(typeBox != 96 ?
                    "/mnt/usb_storage" : "/storage") && !isCheckUrlRoot();
        }
        return !parent.equals(typeBox != 96 ?
                "/mnt/usb_storage" : "/storage") && !isCheckUrlRoot();
    }

    public boolean isCheckUrlRoot() {
        // Integer.parseInt accepts only an optionally signed base-10 int, so "12" gives true,
        // while "12a", an out-of-range number or a null parent gives false.
        try {
            Integer.parseInt(parent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
