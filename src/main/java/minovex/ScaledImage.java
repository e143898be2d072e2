package minovex;

import javax.microedition.lcdui.Image;

/**
 * A picture read by Resources.openImage: image is the picture scaled to the requested size, or null
 * when the file can't be read; imgWidth and imgHeight are the picture's own size.
 */
public final class ScaledImage {
	public Image image;
	public int imgWidth;
	public int imgHeight;
}
