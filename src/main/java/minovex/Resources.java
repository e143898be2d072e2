package minovex;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

/**
 * The shared icons and file helpers. The icons are blank placeholder images.
 */
public final class Resources {
	public static final Image topLeftIcon = Image.createImage(28, 28);
	public static final Image topRightIcon = Image.createImage(28, 28);
	public static final Image volumeIcon = Image.createImage(20, 20);
	public static final Image muteIcon = Image.createImage(20, 20);
	public static final Image errorIcon = Image.createImage(32, 32);

	/**
	 * The part after the last '/', e.g. "a.png" for "//c/a.png".
	 */
	public static String getFilename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Reads the picture at "file:/" + path and scales it to fit inside width x height, its aspect
	 * kept. image stays null when the file can't be read or decoded.
	 */
	public static ScaledImage openImage(String path, int width, int height) {
		ScaledImage res = new ScaledImage();
		try {
			InputStream in = Connector.openInputStream("file:/" + path);
			Image img;
			try {
				img = Image.createImage(in);
			} finally {
				in.close();
			}
			int iw = res.imgWidth = img.getWidth();
			int ih = res.imgHeight = img.getHeight();
			int w = width;
			int h = height;
			if (iw * height > ih * width)
				h = Math.max(1, ih * width / iw);
			else
				w = Math.max(1, iw * height / ih);
			int[] src = new int[iw * ih];
			img.getRGB(src, 0, iw, 0, 0, iw, ih);
			int[] dst = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					dst[y * w + x] = src[(y * ih / h) * iw + x * iw / w];
			res.image = Image.createRGBImage(dst, w, h, true);
		} catch (Exception e) {
		}
		return res;
	}
}
