/*
 * Draws a menu entry with an icon and text, and passes keys and focus changes to a MenuHandler.
 * The size fields are static, so every item reports the same minimum and preferred content size.
 */
package minovex;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class MenuItem extends CustomItem {
	
	private MenuHandler listener;
	public boolean focused = false;
	public String label;
	public String text;
	public int index;
	public Image image;
	public int iconX;
	/**
	 * Set once for all items and returned as both the minimum and the preferred size.
	 */
	public static int contentWidth = 0;
	public static int contentHeight = 0;

	public MenuItem(MenuHandler listener, int index, String label, String text, Image image, int iconX) {
		super(null);
		this.listener = listener;
		this.index = index;
		this.label = label;
		this.text = text;
		this.image = image;
		this.iconX = iconX;
		setLayout(Item.LAYOUT_LEFT);
	}

	public final int getMinContentWidth() {
			return contentWidth;
		}
		public final int getMinContentHeight() {
			return contentHeight;
		}	
		public final int getPrefContentWidth(int height) {
			return contentWidth;
		}
		public final int getPrefContentHeight(int height) {
			return contentHeight;
		}	

        public final void paint(Graphics g, int width, int height) {
		g.setStrokeStyle(Graphics.SOLID);
		g.setColor(50,50,255);
		g.fillRect(0,0,width,height);
		// The text starts 16 pixels to the right of iconX, which leaves room for an icon up to
		// that width.
		g.drawImage(image,iconX,0,0);
		g.setColor(50,255,50);
		g.drawString(text,iconX+16,0,0);
            // Only the focused item gets the dotted red frame, drawn one pixel inside the edges.
            if(focused ==true)
            {
			g.setStrokeStyle(Graphics.DOTTED);
			g.setColor(255,0,0);
			g.drawRect(0,0,width-1,height-1);
		}
        }

	public final void keyReleased(int key) {
		listener.onItemEvent(this, key);
	}

	/**
	 * Each traversal marks the item focused and notifies the listener with key 0. Returning false
	 * tells the form that the item has no traversal of its own, so focus moves on.
	 */
	public final boolean traverse(int dir, int vWidth, int vHeight,int[] visRect_inout) {
		focused = true;
		repaint();
		listener.onItemEvent(this,0);		
		return false;
	}
        
	public final void traverseOut() {
		focused = false;
		repaint();
		// The listener gets key 0 here too and can tell entry from exit by the focused field,
		// which is cleared first.
		listener.onItemEvent(this,0);		
	}
}
