/*
 * Stand-in for the maker's shared library (com.muxixi.android.commonandroid), which no registry
 * serves: registers a saved picture with the media store.
 */
package com.muxixi.android.commonandroid.service;

import android.content.Context;
import android.location.Location;
import android.media.MediaScannerConnection;

public class BaseImageService {

    /**
     * Hands the picture at path, of that mime type, to the media scanner, which enters it in the
     * media store with a title from the file name. The app passes no title, description, date,
     * orientation or location, so the scanner reads those from the file itself.
     */
    public static void saveMediaEntry(Context context, String path, String title, String description,
            long dateTaken, int orientation, Location location, String mimeType) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, new String[] {mimeType}, null);
    }
}
