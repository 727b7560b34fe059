/*
 * Copies a FrameData by writing it with Java serialization into an in-memory byte array and
 * reading it back, so the copy shares no objects with the original. The frame data and everything
 * it refers to must be serializable for this to work.
 */
package com.velvevex.android.camera;

import com.velvevex.android.camera.data.FrameData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataUtil {

	/**
	 * A copy that shares nothing with the original, made through Java serialization.
	 */
	public static FrameData deepcopy(FrameData frameData) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(frameData);
		oos.close();
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
		return (FrameData) ois.readObject();
	}
}
