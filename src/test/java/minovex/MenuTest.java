/*
 * Starts the MIDlet with roots "c" and "e", one file in each, and drives the menu. Focus starts on
 * the first item, a -2 key moves it to the second, FIRE opens that root's list, and Back returns
 * to the menu.
 */
package minovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class MenuTest {

	@Test
	public void arrowsMoveTheFocusFireOpensThatRootsFilesAndBackReturns() throws Exception {
		Phone.start("c", "e");
		new File(Phone.filesystem, "c/in-c.txt").createNewFile();
		new File(Phone.filesystem, "e/in-e.txt").createNewFile();
		Phone.waitFor(() -> Phone.current() instanceof Form);
		Form menu = (Form) Phone.current();
		assertEquals(2, menu.size());
		MenuItem first = (MenuItem) menu.get(0);
		MenuItem second = (MenuItem) menu.get(1);
		Phone.waitFor(() -> first.focused);

		Phone.key(-2);
		Phone.waitFor(() -> second.focused);
		assertFalse(first.focused);

		Phone.key(Phone.FIRE);
		Phone.waitFor(() -> Phone.current() instanceof List);
		List files = (List) Phone.current();
		assertEquals(1, files.size());
		assertEquals(second.text, files.getTitle());
		// The expected name is built from the title's first letter, so the check holds whichever
		// root comes second.
		assertEquals("in-" + second.text.charAt(0) + ".txt", files.getString(0));

		Phone.command("Back");
		Phone.waitFor(() -> Phone.current() == menu);
	}
}
