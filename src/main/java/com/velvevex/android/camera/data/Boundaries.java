/*
 * Holds one boundary entry of a frame layout, filled by FrameDataLoader from the "boundaries"
 * array of a model JSON asset: an index, a direction, a movable value and start and end x and y
 * values. Keys missing from an entry leave their field at 0.
 */
package com.velvevex.android.camera.data;

import java.io.Serializable;

public class Boundaries implements Serializable {

    private static final long serialVersionUID = 1L;

    int index;
    int direction;
    /**
     * The loader reads these four values as doubles and narrows them to float, so 0.333333333 is
     * stored as about 0.33333334.
     */
    float startxPercent;
    float endxPercent;
    float startyPercent;
    float endyPercent;
    /**
     * Kept as an int and read with nextInt, so the JSON must hold a number here, not true or
     * false.
     */
    int movable;
    
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public float getStartxPercent() {
        return startxPercent;
    }
    public void setStartxPercent(float startxPercent) {
        this.startxPercent = startxPercent;
    }
    public float getEndxPercent() {
        return endxPercent;
    }
    public void setEndxPercent(float endxPercent) {
        this.endxPercent = endxPercent;
    }
    public float getStartyPercent() {
        return startyPercent;
    }
    public void setStartyPercent(float startyPercent) {
        this.startyPercent = startyPercent;
    }
    public float getEndyPercent() {
        return endyPercent;
    }
    public void setEndyPercent(float endyPercent) {
        this.endyPercent = endyPercent;
    }
    public int getDirection() {
        return direction;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }
    public int getMovable() {
        return movable;
    }
    public void setMovable(int movable) {
        this.movable = movable;
    }
}
