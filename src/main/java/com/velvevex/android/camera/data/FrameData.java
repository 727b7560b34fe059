/*
 * Describes one frame layout, as built by FrameDataLoader from one model JSON asset: an id, a
 * photo count, an orientation value, a list of boundaries and a list of rects. The loader sets
 * neither bLocked nor storeItemId, so after loading they stay false and null until their setters
 * are called.
 */
package com.velvevex.android.camera.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FrameData implements Serializable {

    private static final long serialVersionUID = 1L;

    String id;
    int photos;
    /**
     * Filled from the JSON key "oritation", without the trailing s.
     */
    int oritations;
    /**
     * Both lists start empty so the loader can add entries through the getters. The getters hand
     * out the list itself, so changes made through them change this frame, and the setters replace
     * the list reference.
     */
    List<Boundaries> boundarList = new ArrayList<Boundaries>();
    List<FrameRects> rectList = new ArrayList<FrameRects>();
    
    boolean bLocked;

    String storeItemId;
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getPhotos() {
        return photos;
    }
    public void setPhotos(int photos) {
        this.photos = photos;
    }
    public List<Boundaries> getBoundarList() {
        return boundarList;
    }
    public void setBoundarList(List<Boundaries> boundarList) {
        this.boundarList = boundarList;
    }
    public List<FrameRects> getRectList() {
        return rectList;
    }
    public void setRectList(List<FrameRects> rectList) {
        this.rectList = rectList;
    }
    public boolean isbLocked() {
        return bLocked;
    }
    public void setbLocked(boolean bLocked) {
        this.bLocked = bLocked;
    }
    public String getStoreItemId() {
        return storeItemId;
    }
    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }
    public int getOritations() {
        return oritations;
    }
    public void setOritations(int oritations) {
        this.oritations = oritations;
    }
}
