package com.velvevex.android.camera.activities;

import android.media.CameraProfile;
import android.os.Build;
import android.util.Log;

import com.velvevex.android.camera.Util;

import java.util.HashMap;

/**
 * Mappings from quality Jpeg encoding quality parameters to the corresponding
 * integer values.
 */
public class JpegEncodingQualityMappings {
    private static final String TAG = "JpegEncodingQualityMappings";

    private static final int DEFAULT_QUALITY = 85;
    private static final String NORMAL = "normal";
    private static final String FINE = "fine";
    private static final String SUPERFINE = "superfine";
    private static HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();

    static {
        // From API level 8 the map holds CameraProfile quality levels. Older devices get 0, 1 and
        // 2, which only mark a name as known, since the number then comes from mQualityNumbers.
        mHashMap.put(NORMAL, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                ? CameraProfile.QUALITY_LOW
                : 0);
        mHashMap.put(FINE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                ? CameraProfile.QUALITY_MEDIUM
            : 1);
        mHashMap.put(SUPERFINE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                ? CameraProfile.QUALITY_HIGH
                : 2);
    }

    // A list of all the quality setting strings and their corresponding
    // numbers
    private static String[] mQualityStrings = {
        SUPERFINE, FINE, NORMAL
    };

    /**
     * Parallel to mQualityStrings by index: superfine is 85, fine is 75, normal is 65. Both arrays
     * must keep the same length and order.
     */
    private static int[] mQualityNumbers = {
        85, 75, 65
    };

    /**
     * Retrieves the quality value for the given Jpeg quality level.
     *
     * @param jpegQuality The quality level indicated by a string, exampe
     *     being "normal" for normal level quality.
     * @return The quality in integer.
     */
    public static int getQualityNumber(final String jpegQuality) {

        // Unknown names, including null, fall back to 85.
        int quality = DEFAULT_QUALITY;
        Integer quality_id = mHashMap.get(jpegQuality);
        if (quality_id == null) {
            // If we cannot find the quality level in our map, just use the
            // default jpeg encoding.
            Log.w(TAG, "Unknown Jpeg quality: " + jpegQuality);
        } else {
            // From API level 8 the device's camera profile decides the JPEG quality for the level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                quality = CameraProfile.getJpegEncodingQualityParameter(
                        quality_id.intValue());
            } else {
                // Before API level 8 the name's position in mQualityStrings selects the number.
                int index = Util.indexOf(mQualityStrings, jpegQuality);
                if (index != -1 && index <= mQualityNumbers.length - 1) {
                    try {
                        quality = mQualityNumbers[index];
                    } catch (NumberFormatException ex) {
                        // do nothing
                    }
                }
            }
        }
        return quality;
    }
}
