/*
 * Builds the start screen on the first startApp: a Form with one MenuItem per root that
 * FileSystemRegistry lists, each labelled "//" plus the root, and an Exit command that ends the
 * MIDlet. Items report keys through onItemEvent, where FIRE opens a FileList for the item's label,
 * with the menu as the screen it returns to.
 */
package minovex;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start: a menu with one MenuItem for each file root. FIRE on an item opens the root's file
 * list.
 */
public final class MainMIDlet extends MIDlet implements MenuHandler, CommandListener {
	private Display display;
	private Form menu;
	private Command exitCommand = new Command("Exit", Command.EXIT, 1);

	protected void startApp() {
		// A later startApp, such as one after a pause, finds the menu already built and leaves the
		// screen as it is.
		if (menu != null)
			return;
		display = Display.getDisplay(this);
		menu = new Form("Minovex");
		Image icon = Image.createImage(16, 16);
		MenuItem.contentWidth = menu.getWidth();
		MenuItem.contentHeight = Math.max(icon.getHeight(), Font.getDefaultFont().getHeight());
		Enumeration roots = FileSystemRegistry.listRoots();
		// i gives each item its index, counted from 0 in the order the roots come.
		for (int i = 0; roots.hasMoreElements(); i++) {
			String root = (String) roots.nextElement();
			// The label is the root's path, which its file list opens.
			menu.append(new MenuItem(this, i, "//" + root, root, icon, 0));
		}
		menu.addCommand(exitCommand);
		menu.setCommandListener(this);
		display.setCurrent(menu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void onItemEvent(MenuItem item, int key) {
		// Key 0 only marks a focus change, so it never reaches getGameAction.
		if (key != 0 && item.getGameAction(key) == Canvas.FIRE)
			new FileList(display, menu, item.label);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand)
			notifyDestroyed();
	}
}
