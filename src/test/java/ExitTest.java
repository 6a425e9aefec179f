/*
 * Chooses Konec from the main menu and checks that the emulator is back at its launcher with no
 * DrivingSchoolMidlet running.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void konecEndsTheMidlet() throws Exception {
		Player.start();
		Player.waitForMenu();
		Player.choose("Konec");
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DrivingSchoolMidlet);
	}
}
