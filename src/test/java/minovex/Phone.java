package minovex;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode with roots of its own, and drives it as a
 * user does: keys, commands, and waits for the screen that follows. One MIDlet a JVM.
 */
final class Phone {
	static final int FIRE = -5;
	static File filesystem;

	static void start(String... roots) throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
		filesystem = new File(home, ".microemulator/filesystem");
		for (String root : roots)
			new File(filesystem, root).mkdirs();
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--impl", "org.microemu.cldc.file.FileSystem", "minovex.MainMIDlet"});
		waitFor(() -> current() != null);
	}

	/** Presses FIRE on the menu's first root and gives its file list. */
	static List openRoot() throws Exception {
		waitFor(() -> current() instanceof Form);
		key(FIRE);
		waitFor(() -> current() instanceof List);
		return (List) current();
	}

	/** Shows the list again, selects the entry with this name and presses FIRE on it. */
	static void open(List list, String name) throws Exception {
		display().setCurrent(list);
		waitFor(() -> current() == list);
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(name))
				list.setSelectedIndex(i, true);
		key(FIRE);
	}

	static File file(String path) {
		return new File(filesystem, path);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** Gives the current screen the command with this label, as its soft key does. */
	static void command(String label) throws Exception {
		Displayable screen = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen))
			if (((Command) c).getLabel().equals(label)) {
				display().commandAction((Command) c, screen);
				return;
			}
		fail("no command " + label);
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
			if (condition.call())
				return;
		fail("timed out");
	}
}
