/*
 * Checks that a problem database that cannot be read ends in an error form. It also checks that
 * the form stays after startApp, that an error with no message shows the exception's class name,
 * and that the form's exit command ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ErrorFormTest {

	@Test
	public void unreadableDataEndsInTheErrorFormWhoseExitEndsTheMidlet() throws Exception {
		// The resource is resolved to a real file so it can be renamed away; the game then fails
		// to open it.
		File data = new File(ProblemDatabase.class.getResource("/data/problem.dat").toURI());
		File hidden = new File(data.getPath() + ".hidden");
		assertTrue(data.renameTo(hidden));
		try {
			Player.start();
			Player.shown(Form.class);
		} finally {
			// The rename is undone in finally, even when the wait for the form times out, so later
			// tests still find the data.
			hidden.renameTo(data);
		}
		Form form = (Form) Player.current();
		assertEquals("Application error", form.getTitle());
		assertEquals("Cannot open problem database", ((StringItem) form.get(0)).getText());
		// Zustava i po obnoveni aplikace
		DrivingSchoolMidlet midlet = (DrivingSchoolMidlet) Player.midlet;
		midlet.startApp();
		Thread.sleep(200);
		assertSame(form, Player.current());
		// Chyba bez zpravy, napr. NullPointerException z nacitani
		midlet.showError(new NullPointerException());
		Thread.sleep(200);
		form = (Form) Player.current();
		assertEquals("java.lang.NullPointerException", ((StringItem) form.get(0)).getText());
		// The exit command is read from the MIDlet by reflection and delivered straight to its
		// command handler, together with the error form.
		midlet.commandAction((Command) Player.field(midlet, "exitCommand"), form);
		// isLauncher being true means the emulator has gone back to its launcher, so the MIDlet
		// has ended.
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
	}
}
