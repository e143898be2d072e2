/*
 * Stand-in for the phone's javax.microedition.lcdui.CustomItem, taking the place of MicroEmulator's,
 * whose Form never focuses a CustomItem nor calls its traverse, traverseOut or keyReleased. This one
 * keeps the MIDP API and does the phone's part through the package-private Item methods that the
 * emulator's Form calls: it is focusable, calls traverse when it gains focus and traverseOut when it
 * loses it, and hands each key the Form gives it to keyReleased, FIRE included.
 */
package javax.microedition.lcdui;

public abstract class CustomItem extends Item {

	protected CustomItem(String label) {
		super(label);
	}

	public int getGameAction(int keyCode) {
		return Display.getGameAction(keyCode);
	}

	protected abstract int getMinContentWidth();

	protected abstract int getMinContentHeight();

	protected abstract int getPrefContentWidth(int height);

	protected abstract int getPrefContentHeight(int width);

	protected abstract void paint(Graphics g, int w, int h);

	protected void keyReleased(int keyCode) {
	}

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		return false;
	}

	protected void traverseOut() {
	}

	protected final void repaint() {
		super.repaint();
	}

	// The Form's side, below.

	boolean isFocusable() {
		return true;
	}

	void setFocus(boolean focus) {
		boolean had = hasFocus();
		super.setFocus(focus);
		if (focus && !had) {
			int w = getPrefContentWidth(-1);
			int h = getPrefContentHeight(-1);
			// The Form does not say where focus came from: 0 is CustomItem.NONE.
			traverse(0, w, h, new int[] {0, 0, w, h});
		} else if (!focus && had) {
			traverseOut();
		}
	}

	/**
	 * The item keeps no focus of its own inside, so focus always moves on to the next item.
	 */
	int traverse(int gameAction, int top, int bottom, boolean inItem) {
		return Integer.MAX_VALUE;
	}

	boolean select() {
		keyReleased(Display.getKeyCode(Canvas.FIRE));
		return true;
	}

	void keyPressed(int keyCode) {
		keyReleased(keyCode);
	}

	int paint(Graphics g) {
		paintContent(g);
		g.translate(0, super.getHeight());
		paint(g, getPrefContentWidth(-1), getPrefContentHeight(-1));
		return getPrefContentHeight(-1);
	}

	int getHeight() {
		return super.getHeight() + getPrefContentHeight(-1);
	}
}
