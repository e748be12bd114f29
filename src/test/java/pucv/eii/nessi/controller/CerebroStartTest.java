/*
 * Checks how the program starts and ends: the main window's toolbars, menus, text areas and empty
 * canvas, the About dialog, and that closing with Ctrl+Q stores the window's size and place. The
 * first two tests use the base class's program in this JVM. The last starts Cerebro's main class
 * as a separate process with its preferences rooted in a temporary directory, and reads the stored
 * values from that directory.
 */
package pucv.eii.nessi.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pucv.eii.nessi.NessiTest;
import pucv.eii.nessi.gui.NSGUIx;
import pucv.eii.nessi.gui.transe;

class CerebroStartTest extends NessiTest {

	@Test
	void startOpensTheMainWindowWithBothToolbarsMenusAndAnEmptyCanvas() throws Exception {
		start();
		NSGUIx gui = cerebro.getGUI();
		assertTrue(gui.isShowing());
		List<JToolBar> toolbars = all(gui, JToolBar.class);
		assertEquals(2, toolbars.size());
		Set<String> tips = new HashSet<>();
		for (JToolBar bar : toolbars) {
			for (AbstractButton b : all(bar, AbstractButton.class)) tips.add(b.getToolTipText());
		}
		// Tooltips from both toolbars are gathered into one set, so order does not matter and a
		// repeated tooltip counts once.
		assertEquals(Set.of(transe.nieuw, transe.open, transe.save, transe.saveas, transe.print, transe.copy, transe.undo,
				transe.zoomin, transe.zoomout, transe.fastmode, transe.delaymode, transe.stepmode, transe.stop, transe.help,
				transe.command, transe.read, transe.write, transe.whiledo, transe.dowhile, transe.decision, transe.edit,
				transe.move, transe.delete, transe.comment), tips);
		// The menu bar holds four menus and the window two text areas.
		assertEquals(4, gui.getJMenuBar().getMenuCount());
		assertEquals(2, all(gui, JTextArea.class).size());
		assertTrue(lienzo().getFigures().isEmpty());
	}

	@Test
	void aboutShowsTheProgramsNameAndVersion() throws Exception {
		start();
		Thread user = answer(null, "OK");
		press(transe.about);
		user.join(5000);
		assertTrue(dialogText.contains("NESSI " + Cerebro.programVersion), dialogText);
	}

	/**
	 * The program runs in its own process, started as the README starts it, with preferences of
	 * its own, and is closed with Ctrl+Q; the size and place it had are what the next start reads.
	 */
	@Test
	void exitSavesTheWindowsSizeAndPlaceAndEndsTheProgram(@TempDir Path prefs) throws Exception {
		// The child uses the same java binary and class path as this JVM.
		Process nessi = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + prefs,
				Cerebro.class.getName()).inheritIO().start();
		Robot robot = new Robot();
		// The window opens at its default place, 0,0, 640 by 480
		long until = System.currentTimeMillis() + 20000;
		while (robot.getPixelColor(320, 240).equals(Color.black) && System.currentTimeMillis() < until) Thread.sleep(100);
		// An extra second for the window to finish showing before it is clicked.
		Thread.sleep(1000);
		// The click gives the window focus so that Ctrl+Q reaches it.
		robot.mouseMove(320, 240);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		// waitFor returns false on timeout; the process is killed either way before the assertion,
		// so none is left running.
		boolean ended = nessi.waitFor(20, TimeUnit.SECONDS);
		nessi.destroyForcibly();
		assertTrue(ended);
		// What it stored, read from Java's preference file
		String stored = Files.readString(prefs.resolve(".java/.userPrefs/pucv/eii/nessi/controller/prefs.xml"));
		// Each size and place entry is stored as a decimal number, e.g. 640.0.
		for (String entry : new String[] { "gui_size_WIDTH\" value=\"640.0", "gui_size_HEIGHT\" value=\"480.0",
				"gui_position_X\" value=\"0.0", "gui_position_Y\" value=\"0.0" }) {
			assertTrue(stored.contains(entry), stored);
		}
	}
}
