/*
 * Shows a form with a filename field and a text field, each capped at 255 characters, and makes
 * itself current as soon as it is built. Cancel hands control back to the owning FileList through
 * show, and Save passes this form to the owner's save.
 */
package minovex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NotepadForm extends Form implements CommandListener
{
	private FileList owner;

	NotepadForm(Display display, FileList owner, String filename, String text)
	{
		super("UTF Notepad");
		this.owner = owner;
		append(new TextField("Filename", filename, 255, TextField.ANY));
		append(new TextField("Text", text, 255, TextField.ANY));
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
		display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d)	{
		if(c == cancelCommand)		{
			owner.show();
		}
		else if(c == saveCommand)			{
			owner.save(this);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so both commands already exist when the
	 * constructor adds them.
	 */
	private Command cancelCommand = new Command("Cancel", Command.ITEM, 2);
	private Command saveCommand = new Command("Save", Command.ITEM, 2);
}
