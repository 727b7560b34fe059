/*
 * Holds the four int values of one entry in a frame's "rects" array, read by FrameDataLoader from
 * keys left, top, right and bottom; keys missing from the entry leave their field at 0.
 */
package com.velvevex.android.camera.data;

import java.io.Serializable;

public class FrameRects implements Serializable {
    
    private static final long serialVersionUID = 1L;

    int leftId;
    int topId;
    int rightId;
    int bottomId;
    public int getLeftId() {
        return leftId;
    }
    public void setLeftId(int leftId) {
        this.leftId = leftId;
    }
    public int getTopId() {
        return topId;
    }
    public void setTopId(int topId) {
        this.topId = topId;
    }
    public int getRightId() {
        return rightId;
    }
    public void setRightId(int rightId) {
        this.rightId = rightId;
    }
    public int getBottomId() {
        return bottomId;
    }
    public void setBottomId(int bottomId) {
        this.bottomId = bottomId;
    }

}
