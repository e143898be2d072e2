/*
 * Tests FileList on root "c", which holds a UTF-8 note, a picture, a WAV file and a folder. All
 * tests share the emulator and the single list opened in openRoot, so a save made in one test is
 * still there in the next. openNote shows that list again, opens note.txt and waits for its
 * NotepadForm.
 */
package minovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileListTest {
	static List list;

	@BeforeClass
	public static void openRoot() throws Exception {
		Phone.start("c");
		// The é makes the check fail unless both reading and saving use UTF-8.
		Files.write(Phone.file("c/note.txt").toPath(), "caf\u00e9".getBytes(StandardCharsets.UTF_8));
		Phone.file("c/a.png").createNewFile();
		Phone.file("c/b.wav").createNewFile();
		Phone.file("c/folder").mkdir();
		list = Phone.openRoot();
	}

	static java.util.List<String> entries() {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.getString(i);
		return Arrays.asList(names);
	}

	static NotepadForm openNote() throws Exception {
		Phone.open(list, "note.txt");
		Phone.waitFor(() -> Phone.current() instanceof NotepadForm);
		return (NotepadForm) Phone.current();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Phone.file(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void listsTheRootsFilesAndNoFolder() {
		assertTrue(entries().containsAll(Arrays.asList("a.png", "b.wav", "note.txt")));
		// load drops names ending in "/", which is how FileConnection lists a folder.
		assertFalse(entries().contains("folder/"));
	}

	@Test
	public void saveWritesUtf8AndANewNameAddsTheFile() throws Exception {
		NotepadForm form = openNote();
		assertEquals("note.txt", ((TextField) form.get(0)).getString());
		assertEquals("caf\u00e9", ((TextField) form.get(1)).getString());
		((TextField) form.get(1)).setString("\u00e9t\u00e9");
		Phone.command("Save");
		Phone.waitFor(() -> Phone.current() == list);
		assertEquals("\u00e9t\u00e9", read("c/note.txt"));

		// The second save keeps the text now in note.txt, "été", under a new name, and load adds
		// the new file to the list.
		form = openNote();
		((TextField) form.get(0)).setString("new.txt");
		Phone.command("Save");
		Phone.waitFor(() -> Phone.current() == list);
		assertEquals("\u00e9t\u00e9", read("c/new.txt"));
		assertTrue(entries().contains("new.txt"));
	}

	@Test
	public void cancelAndAnEmptyNameWriteNothing() throws Exception {
		// This is read first because the other test may already have rewritten note.txt.
		String before = read("c/note.txt");
		NotepadForm form = openNote();
		((TextField) form.get(1)).setString("changed");
		Phone.command("Cancel");
		Phone.waitFor(() -> Phone.current() == list);
		assertEquals(before, read("c/note.txt"));

		form = openNote();
		((TextField) form.get(0)).setString("");
		((TextField) form.get(1)).setString("changed");
		Phone.command("Save");
		// An empty name makes save open the root itself, which fails, so save returns before
		// show(). With no screen change to wait for, the test sleeps and then checks that the form
		// stays and the file is unchanged.
		Thread.sleep(300);
		assertSame(form, Phone.current());
		assertEquals(before, read("c/note.txt"));
	}
}
