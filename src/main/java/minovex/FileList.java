package minovex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * The file list of one root. Selecting a file opens it by its extension: a picture in the viewer,
 * an audio file in the player, a .txt file in the notepad.
 */
public final class FileList extends List implements CommandListener {
	private Display display;
	private Displayable menu;
	// The root's path, e.g. "//c/"; "file:/" + path is a URL.
	private String root;
	// The path of each entry, by index.
	private Vector paths = new Vector();
	private Command backCommand = new Command("Back", Command.BACK, 1);

	FileList(Display display, Displayable menu, String root) {
		super(root.substring(2), List.IMPLICIT);
		this.display = display;
		this.menu = menu;
		this.root = root;
		addCommand(backCommand);
		setCommandListener(this);
		load();
		show();
	}

	/**
	 * Shows the list again.
	 */
	final void show() {
		display.setCurrent(this);
	}

	/**
	 * Writes the form's text as UTF-8 under the name in its first field, then shows the list with
	 * the file in it. Where the file can't be written, the form stays.
	 */
	final void save(NotepadForm form) {
		String name = ((TextField) form.get(0)).getString();
		String text = ((TextField) form.get(1)).getString();
		try {
			FileConnection file = (FileConnection) Connector.open("file:/" + root + name);
			try {
				if (file.exists())
					file.truncate(0);
				else
					file.create();
				OutputStream out = file.openOutputStream();
				out.write(text.getBytes("UTF-8"));
				out.close();
			} finally {
				file.close();
			}
		} catch (Exception e) {
			return;
		}
		load();
		show();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand)
			display.setCurrent(menu);
		else if (c == SELECT_COMMAND && getSelectedIndex() >= 0)
			open((String) paths.elementAt(getSelectedIndex()));
	}

	private void load() {
		deleteAll();
		paths.removeAllElements();
		try {
			FileConnection dir = (FileConnection) Connector.open("file:/" + root, Connector.READ);
			try {
				Enumeration names = dir.list();
				while (names.hasMoreElements()) {
					String name = (String) names.nextElement();
					if (!name.endsWith("/")) {
						append(name, null);
						paths.addElement(root + name);
					}
				}
			} finally {
				dir.close();
			}
		} catch (Exception e) {
		}
	}

	private void open(String path) {
		if (isPicture(path)) {
			PictureViewer viewer = new PictureViewer(display, this, path);
			viewer.files = filter(true);
			viewer.fileIndex = viewer.files.indexOf(path);
			viewer.initial();
		} else if (isAudio(path)) {
			Mp3PlayerCanvas player = Mp3PlayerCanvas.open(display, this, path);
			player.playlist = filter(false);
			player.currentIndex = player.playlist.indexOf(path);
		} else if (path.toLowerCase().endsWith(".txt")) {
			try {
				InputStream in = Connector.openInputStream("file:/" + path);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				for (int n; (n = in.read(buffer)) > 0;)
					text.write(buffer, 0, n);
				in.close();
				new NotepadForm(display, this, Resources.getFilename(path), new String(text.toByteArray(), "UTF-8"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The paths of the list's pictures, or else of its audio files.
	 */
	private Vector filter(boolean pictures) {
		Vector found = new Vector();
		for (int i = 0; i < paths.size(); i++) {
			String path = (String) paths.elementAt(i);
			if (pictures ? isPicture(path) : isAudio(path))
				found.addElement(path);
		}
		return found;
	}

	private static boolean isPicture(String path) {
		String name = path.toLowerCase();
		return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
	}

	private static boolean isAudio(String path) {
		return Mp3PlayerCanvas.getMIME(path).length() > 0;
	}
}
