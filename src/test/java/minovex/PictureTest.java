/*
 * Tests the picture viewer on a root with a 320x240 PNG, a 40x80 PNG and a .gif that holds text,
 * which makes three pictures by extension. info() opens the info form with -23, joins its title
 * and lines into one string and goes BACK to the viewer, so each check compares a file name and
 * four sizes. The display size tracks zoom, and panX is read from the viewer's field.
 */
package minovex;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class PictureTest {
	static List list;

	@BeforeClass
	public static void openRoot() throws Exception {
		Phone.start("c");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", Phone.file("c/a.png"));
		ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", Phone.file("c/b.png"));
		Files.write(Phone.file("c/broken.gif").toPath(), "not a picture".getBytes());
		list = Phone.openRoot();
	}

	static PictureViewer open(String name) throws Exception {
		Phone.open(list, name);
		Phone.waitFor(() -> Phone.current() instanceof PictureViewer);
		return (PictureViewer) Phone.current();
	}

	/** The picture info form's title and lines, read through -23 and BACK. */
	static String info() throws Exception {
		PictureViewer viewer = (PictureViewer) Phone.current();
		Phone.key(-23);
		Phone.waitFor(() -> Phone.current() instanceof PictureInfoForm);
		Form form = (Form) Phone.current();
		StringBuilder text = new StringBuilder(form.getTitle());
		for (int i = 0; i < form.size(); i++)
			text.append(" | ").append(((StringItem) form.get(i)).getText().trim());
		Phone.command("BACK");
		Phone.waitFor(() -> Phone.current() == viewer);
		return text.toString();
	}

	static String sizes(int picWidth, int picHeight, int width, int height) {
		return "Picture width : " + picWidth + " | Picture height: " + picHeight
				+ " | Display  width: " + width + " | Display height: " + height;
	}

	@Test
	public void opensThePictureFitToTheScreenAndInfoGivesBothSizes() throws Exception {
		open("a.png");
		// Both 320x240 and 176x132 are 4:3, so fitting fills the display size exactly.
		assertEquals("a.png | " + sizes(320, 240, 176, 132), info());
	}

	@Test
	public void zoomStepsThroughTheLevelsAndPanStaysWithinHalfTheOverhang() throws Exception {
		PictureViewer viewer = open("a.png");
		Phone.key(-1);
		// One -1 press goes from fit to the picture's own size, and two more go to double it,
		// 640x480.
		assertEquals("a.png | " + sizes(320, 240, 320, 240), info());
		Phone.key(-1);
		Phone.key(-1);
		assertEquals("a.png | " + sizes(320, 240, 640, 480), info());
		for (int i = 0; i < 20; i++)
			Phone.key('6');
		// (640 - 176 + 1) / 2 is 232, half the overhang rounded up. The test waits for panX to
		// reach that limit, and then for -232 after the '4' presses.
		Phone.waitFor(() -> (Integer) Phone.field(viewer, "panX") == (640 - 176 + 1) / 2);
		for (int i = 0; i < 30; i++)
			Phone.key('4');
		Phone.waitFor(() -> (Integer) Phone.field(viewer, "panX") == -(640 - 176 + 1) / 2);
		for (int i = 0; i < 5; i++)
			Phone.key(-6);
		// Five -6 presses from 640x480 end at 128x96, and '5' goes back to fit with panX at 0.
		assertEquals("a.png | " + sizes(320, 240, 128, 96), info());
		Phone.key('5');
		assertEquals("a.png | " + sizes(320, 240, 176, 132), info());
		assertEquals(0, Phone.field(viewer, "panX"));
	}

	@Test
	public void nextAndPreviousWrapOverThePicturesAndZeroSelectsTheLastOne() throws Exception {
		open("a.png");
		String first = info();
		// With three pictures, -2 from the first wraps to the last, one -5 from there wraps back
		// to the first, and three -5 presses come full circle.
		Phone.key(-2);
		String last = info();
		Phone.key(-5);
		assertEquals(first, info());
		Phone.key(-5);
		Phone.key(-5);
		Phone.key(-5);
		assertEquals(first, info());
		Phone.key(-2);
		assertEquals(last, info());
		Phone.key('0');
		Phone.waitFor(() -> Phone.current() == list);
		// When '0' is pressed the last picture is current. The text of its info before the first
		// space is its file name, which the list must have selected.
		assertEquals(last.substring(0, last.indexOf(' ')), list.getString(list.getSelectedIndex()));
	}

	@Test
	public void aFileThatIsNoPictureShowsTheErrorPictureAndStopsZoomAndPanUntilTheNextPicture() throws Exception {
		PictureViewer viewer = open("broken.gif");
		// The error picture reports the viewer's own width and height as both the picture size and
		// the display size.
		String error = sizes(viewer.getWidth(), viewer.getHeight(), viewer.getWidth(), viewer.getHeight());
		assertEquals("broken.gif | " + error, info());
		Phone.key(-1);
		Phone.key('6');
		assertEquals("broken.gif | " + error, info());
		assertEquals(0, Phone.field(viewer, "panX"));
		// -5 moves on to b.png, where -1 zooms again, to 120x240.
		Phone.key(-5);
		Phone.key(-1);
		assertEquals("b.png | " + sizes(40, 80, 120, 240), info());
	}
}
