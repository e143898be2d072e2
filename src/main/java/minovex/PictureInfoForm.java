/*
 * Lists the picture's original width and height next to the width and height of the scaled image
 * that is shown, under a title taken from Resources.getFilename. The form becomes current when it
 * is built, and its single BACK command puts the given canvas back on screen.
 */
package minovex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public final class PictureInfoForm extends Form implements CommandListener
{
	private Canvas canvas;
	private Display display;
	
	PictureInfoForm(Display display, Canvas canvas, String fileName, Image image, int picWidth, int picHeight)
	{
		super(Resources.getFilename(fileName));
		this.canvas = canvas;
		this.display = display;
		
		append("Picture width : " + picWidth + "\n");		
		append("Picture height: " + picHeight + "\n");
		append("Display  width: " + image.getWidth() + "\n");
		append("Display height: " + image.getHeight() + "\n");				
		
		addCommand(new Command("BACK", Command.OK, 1));
		setCommandListener(this);
		display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d)	{
		// The BACK command is not kept in a field, so it is matched by its OK type rather than by
		// identity.
		if(c.getCommandType() == Command.OK)		{
			display.setCurrent(canvas);
		}		
	}	
}
