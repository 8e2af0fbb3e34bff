package app;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the application's resources. A failed load is printed and gives null.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Reads through a stream rather than Image.createImage(String), which fails on the event
	 * thread of some hosts.
	 */
	public final Image load(String path) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			if (in == null) {
				throw new IOException(path + " could not be found");
			}
			try {
				return Image.createImage(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			System.out.println("Image load failed: " + e);
			return null;
		}
	}
}
