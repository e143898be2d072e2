/*
 * Displays one image full screen, scaled by Resources.openImage to a target size picked from
 * paired width and height tables, and lets the user pan, rotate, resize and step through a file
 * list with keyReleased. Callers fill files and fileIndex, then call initial to load the picture
 * and show the canvas. Each key action changes shared state (sizeIndex, panX, panY,
 * orientationIndex, loaded), then reloads or repaints. paint draws the image as a transformed
 * Sprite centred on the screen and offset by the pan. A failed load puts a drawn error picture in
 * the image's place and clears loaded.
 */
package minovex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

public final class PictureViewer extends Canvas 
{
	private Display display;
	private Displayable returnScreen;
	private String fileName = ""; 
	private Image image = null;
	
	PictureViewer(Display display, Displayable returnScreen, String fileName)
	{				
		this.display = display;
		this.returnScreen = returnScreen;		
		this.fileName = fileName;
		flagZoom = false;				
		setFullScreenMode(true);
	}
	                                                                              
	public final void initial()
	{		
		loadPicture();		
		display.setCurrent(this);			
	}
	
	/**
	 * Asks for the target size at sizeIndex, so the default index 2 requests 176x220, and keeps
	 * the picture's original dimensions for the info form.
	 */
	private void loadPicture()
	{
		image = null;		
		ScaledImage res = Resources.openImage(fileName, screenWidth[sizeIndex], screenHeight[sizeIndex]);		
		image = res.image;		
		picWidth = res.imgWidth;
		picHeight = res.imgHeight;
		// With no image, a screen-sized error picture takes its place and panning and zoom stop
		// until a picture loads again.
		loaded = true;
		if(image == null)
			showErrorPicture();
		repaint();		
	}
	
	/**
	 * Draws on a canvas-sized image: a blue fill, the icon centred in a 48-pixel left column, the
	 * file name at the top, and two message lines centred in the remaining width w.
	 */
	private void showErrorPicture()
	{		
		image = null;
		image = Image.createImage(getWidth(), getHeight());
		picWidth = image.getWidth();
		picHeight = image.getHeight();
		int iconWidth = 48;
		int w = getWidth() - iconWidth;
		String str;
		Graphics g = image.getGraphics();
		g.setColor(50, 50, 255);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());	
		try {
			g.drawImage(Resources.errorIcon, iconWidth/2, image.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
		}
		catch(Exception err) {}
		g.setColor(0, 0, 255);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// fileName itself is cut to the part after the last '/', or kept whole when there is none,
		// so later lookups see the short name.
		str = fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
		g.drawString(str, (image.getWidth() - g.getFont().stringWidth(str)) / 2, 4, 0);
		str = "Error";
		// The y value is half the height minus one font height, so "Error" sits directly above
		// "Reading file", which starts at the vertical middle.
		g.drawString(str, iconWidth + (w - g.getFont().stringWidth(str)) / 2, (image.getHeight() - g.getFont().getHeight()*2) / 2, 0);
		str = "Reading file";
		g.drawString(str, iconWidth + (w - g.getFont().stringWidth(str)) / 2, image.getHeight() / 2, 0);
		loaded = false;
	}

	public final void paint(Graphics g) {
		g.setColor(50, 50, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		try {
			Sprite sprite = new Sprite(image);
			sprite.setTransform(orientation[orientationIndex]);
			int w = sprite.getWidth();
			int h = sprite.getHeight();
			// For the quarter-turn transforms the width and height swap, and their halves become
			// the reference pixel that is placed at the screen centre.
			switch(orientation[orientationIndex]) {
				case Sprite.TRANS_NONE: 			w = sprite.getWidth();	h = sprite.getHeight(); break;
				case Sprite.TRANS_MIRROR: 			w = sprite.getWidth();	h = sprite.getHeight(); break;
				case Sprite.TRANS_MIRROR_ROT180: 	w = sprite.getWidth();	h = sprite.getHeight(); break;
				case Sprite.TRANS_ROT180: 			w = sprite.getWidth();	h = sprite.getHeight(); break;
				case Sprite.TRANS_MIRROR_ROT270: 	w = sprite.getHeight();	h = sprite.getWidth(); break;
				case Sprite.TRANS_MIRROR_ROT90: 	w = sprite.getHeight();	h = sprite.getWidth(); break;
				case Sprite.TRANS_ROT270: 			w = sprite.getHeight();	h = sprite.getWidth(); break;
				case Sprite.TRANS_ROT90: 			w = sprite.getHeight();	h = sprite.getWidth(); break;				
			}			
			sprite.defineReferencePixel(w / 2, h / 2);			
			// A larger panX moves the picture left, which shows more of its right side.
			sprite.setRefPixelPosition(getWidth() / 2 - panX, getHeight() / 2 - panY);		
			sprite.paint(g);
			
		} catch(Exception err) {}
	}
	
	/**
	 * Needs returnScreen to be a List, and selects the entry whose text equals the short file name
	 * before showing the list.
	 */
	private void showInList()
	{	
		image = null;
		List list = (List) returnScreen;
		String fileName = Resources.getFilename(this.fileName);
		for(int i = 0; i < list.size(); i++) {
			if(list.getString(i).equals(fileName)) {
				list.setSelectedIndex(i, true);
				break;
			}
		}				
		display.setCurrent(returnScreen);			
	}
	
	public final void keyReleased(int key)
	{
		// negative values are device-specific key codes
		if(key == -23)
		{
			new PictureInfoForm(display, this, fileName, image, picWidth, picHeight);
		}
		else if(key == -21 || key == KEY_NUM0)
		{
			showInList();
		}
		else if(key == KEY_POUND)
		{
			// orientationIndex is static and wraps across four steps, so a rotation carries over
			// to viewers created later.
			orientationIndex++;
			if(orientationIndex >= orientation.length)
				orientationIndex = 0;
			repaint();
		}
		else if(key == KEY_STAR)
		{
			orientationIndex--;
			if(orientationIndex < 0)
				orientationIndex = orientation.length - 1;
			repaint();
		}
		else if(key == -5)
		{
			// Moves to the next file and wraps, so with 3 files index 2 goes to 0. An index of -1
			// goes to 0 on the first press. Pan resets, while size and rotation stay.
			if(files.size() != 0) {
				fileIndex++;
				if(fileIndex > files.size() - 1)
					fileIndex = 0;
				fileName = "" + files.elementAt(fileIndex);
				panX = panY = 0;
				loadPicture();					
			}
		}
		else if(key == -2)
		{
			if(files.size() != 0) {
				fileIndex--;
				if(fileIndex < 0)
					fileIndex = files.size() - 1;
				fileName = "" + files.elementAt(fileIndex);
				panX = panY = 0;
				loadPicture();
			}
		}
		else if(key == KEY_NUM5)
		{
			// Resets to the default size, centre and no rotation, even after a failed load.
			sizeIndex = 2;
			panX = panY = 0;
			orientationIndex = 0;
			loadPicture();
		}
		else if(key == KEY_NUM4)
		{
			if(loaded) {
				panX -= 20;
				// The pan stops at half the width difference, so a 320-wide image on a 176-wide
				// screen allows |320-176+1|/2 = 72 pixels each way. Because of Math.abs, a picture
				// narrower than the screen can shift by the same amount.
				if(panX < -Math.abs(image.getWidth() - getWidth() + 1) / 2)
					panX = -Math.abs(image.getWidth() - getWidth() + 1) / 2;
				repaint();
			}
		}
		else if(key == KEY_NUM6)
		{
			if(loaded) {
				panX += 20;
				if(panX > Math.abs(image.getWidth() - getWidth() + 1) / 2)
					panX = Math.abs(image.getWidth() - getWidth() + 1) / 2;
				repaint();
			}
		}
		else if(key == KEY_NUM2)
		{
			if(loaded){
				panY -= 20;
				if(panY < -Math.abs(image.getHeight() - getHeight() + 1) / 2)
					panY = -Math.abs(image.getHeight() - getHeight() + 1) / 2;
				repaint();
			}
		}
		else if(key == KEY_NUM8)
		{
			if(loaded) {
				panY += 20;
				if(panY > Math.abs(image.getHeight() - getHeight() + 1) / 2)
					panY = Math.abs(image.getHeight() - getHeight() + 1) / 2;
				repaint();
			}
		}
		else if(key == -1)
		{			
			// Steps the requested size up to 640x480 or down to 128x96, but only while a picture
			// is loaded.
			if(loaded && sizeIndex < screenWidth.length - 1) {
				panX = panY = 0;
				sizeIndex++;			
				loadPicture();							
			}
		}				
		else if(key == -6)
		{			
			if(loaded && sizeIndex != 0) {
				panX = panY = 0;
				sizeIndex--;			
				loadPicture();							
			}
		}			
	}				
	
	/**
	 * Paired tables indexed by sizeIndex give the width and height that Resources.openImage scales
	 * to.
	 */
	private final static int screenWidth[] = new int[]{128, 160, 176, 320, 640};
	private final static int screenHeight[] = new int[]{96, 120, 220, 240, 480};
	private int sizeIndex = 2;	
	private int panX = 0;
	private int panY = 0;
	private boolean loaded = true;
	/**
	 * Set by the caller. fileIndex points into files.
	 */
	public Vector files = null;
	public int fileIndex = -1;	
	private static int orientation[] = new int[]{Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
	private static int orientationIndex = 0;
	private int picWidth;
	private int picHeight;
	private boolean flagZoom = false;
}
