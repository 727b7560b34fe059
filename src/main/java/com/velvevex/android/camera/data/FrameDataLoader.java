/*
 * Reads every file in the "model" asset folder as JSON and turns each into a FrameData, keeping
 * them in one list held by a lazily created singleton. Callers use getFrameData, which runs
 * reloadFrameData when the list is null or empty and then returns that list. Each file must be one
 * JSON object whose keys id, photos, oritation, boundaries and rects fill the frame; boundaries
 * and rects are arrays of objects mapped to Boundaries and FrameRects. Parsing goes through Gson's
 * streaming JsonReader, so every beginObject or beginArray has to be matched by its endObject or
 * endArray in the same order.
 */
package com.velvevex.android.camera.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FrameDataLoader {

    /**
     * Created on the first getInstance call and then shared; lock guards that creation.
     */
    private static FrameDataLoader instance = null;
    private static Object lock = new Object();
    private static String[] idslockedArr = {"01-01"};
    
    /**
     * The first check avoids taking the lock once the loader exists. The second check, inside the
     * lock, stops a thread that waited on the lock from creating a second loader after another
     * thread already did.
     */
    public static final FrameDataLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        
        synchronized(lock) {
            if (instance != null) {
                return instance;
            }
            
            instance = new FrameDataLoader();
            return instance;
        }
    }
    
    /**
     * Null until the first reload. getFrameData returns this same list, not a copy, so callers see
     * frames appended later.
     */
    List<FrameData> frameDataList = null;
    
    /**
     * Appends one FrameData per parsed file to frameDataList without clearing it first;
     * getFrameData calls it only while the list is null or empty, so on that path it fills an
     * empty list.
     */
    public void reloadFrameData(Context ctx) {
        
        if (frameDataList == null) {
            frameDataList = new ArrayList<FrameData>();
        }
        
        AssetManager amanager = ctx.getAssets();
        JsonReader reader = null;
        
        try {
            // list returns names relative to "model", which is why each name is prefixed with
            // "model/" before opening.
            String[] ress = amanager.list("model");
            
            for (String res : ress) {
                
                FrameData frame = new FrameData();
                InputStream is = amanager.open("model/" + res);
                
                // Bytes are decoded as UTF-8.
                reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                
                // The file's top level must be a JSON object; anything else makes beginObject
                // throw, which ends up in the catch below.
                reader.beginObject();
                
                // Dispatches on each key of the object. For {"id":"a","photos":2} the frame gets
                // id "a" and photos 2, while oritation stays 0 and both lists stay empty.
                while(reader.hasNext()) {
                    String tagName = reader.nextName();
                    if (tagName.equals("id")) {
                        String sid = reader.nextString();
                        frame.setId(sid);
                    }
                    else if (tagName.equals("photos")) {
                        frame.setPhotos(reader.nextInt());
                    }
                    else if (tagName.equals("oritation")) {
                        frame.setOritations(reader.nextInt());
                    }
                    else if (tagName.equals("boundaries")) {
                        // Each element of the array becomes one Boundaries, added in array order.
                        reader.beginArray();
                        while(reader.hasNext()) {
                            Boundaries boundry = new Boundaries();
                            reader.beginObject();
                            while(reader.hasNext()) {
                                String tTagName = reader.nextName();
                                if (tTagName.equals("index")) {
                                    boundry.setIndex(reader.nextInt());
                                }
                                else if (tTagName.equals("direction")) {
                                    boundry.setDirection(reader.nextInt());
                                }
                                else if (tTagName.equals("startxPercent")) {
                                    boundry.setStartxPercent((float)(reader.nextDouble()));
                                }
                                else if (tTagName.equals("endxPercent")) {
                                    boundry.setEndxPercent((float)(reader.nextDouble()));
                                }
                                else if (tTagName.equals("startyPercent")) {
                                    boundry.setStartyPercent((float)(reader.nextDouble()));
                                }
                                else if (tTagName.equals("endyPercent")) {
                                    boundry.setEndyPercent((float)(reader.nextDouble()));
                                }
                                else if (tTagName.equals("movable")) {
                                    boundry.setMovable((reader.nextInt()));
                                }                                
                            }
                            // The element's object is closed before it is added, keeping the
                            // reader aligned for the next array element.
                            reader.endObject();
                            
                            frame.getBoundarList().add(boundry);
                        }
                        reader.endArray();
                    }
                    else if (tagName.equals("rects")) {
                        reader.beginArray();
                        while(reader.hasNext()) {
                            FrameRects rect = new FrameRects();
                            reader.beginObject();
                            while(reader.hasNext()) {
                                String tTagName = reader.nextName();
                                // The JSON keys left, top, right and bottom feed leftId, topId,
                                // rightId and bottomId.
                                if (tTagName.equals("left")) {
                                    rect.setLeftId(reader.nextInt());
                                }
                                else if (tTagName.equals("top")) {
                                    rect.setTopId(reader.nextInt());
                                }
                                else if (tTagName.equals("right")) {
                                    rect.setRightId(reader.nextInt());
                                }
                                else if (tTagName.equals("bottom")) {
                                    rect.setBottomId(reader.nextInt());
                                } 
                            }
                            reader.endObject();
                            
                            frame.getRectList().add(rect);
                        }
                        reader.endArray();
                    }
                }
                // Closing the reader also closes the asset stream it wraps, so each file is
                // released before the next one is opened.
                reader.close();
                
                
                if(frameDataList == null) {
                    frameDataList = new ArrayList<FrameData>();
                }
                
                // A frame is added only after its whole file has parsed, so a file that fails
                // partway adds nothing.
                frameDataList.add(frame);
                
            }
        } catch (Exception e) {
            // Any failure stops the loop. Frames added before it stay in the list; the failing
            // file and all later ones are skipped. The failing file's reader is closed too.
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    /**
     * An empty list makes each call parse the assets again. After a partial failure the list is
     * not empty, so later calls return the partial list without retrying.
     */
    public List<FrameData> getFrameData(Context ctx) {
        if (frameDataList == null || frameDataList.size() == 0) {
            reloadFrameData(ctx);
        }
        
        return frameDataList;
    }
}
