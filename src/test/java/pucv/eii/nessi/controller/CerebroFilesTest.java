/*
 * Exercises the file commands of the running program: saving and reopening a diagram, starting a
 * new one over unsaved changes, printing, exporting a PNG, copying to the clipboard, applying
 * saved preferences, and opening a non-diagram or an other-version file. The program is started
 * before each test, and most tests show the base class's sample diagram. The program is driven by
 * firing GUI events or pressing menu and toolbar items by their texts. Each modal dialog is
 * answered by a thread started before the press and joined with a time cap, so a dialog that never
 * appears cannot hang the run.
 */
package pucv.eii.nessi.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pucv.eii.nessi.NessiTest;
import pucv.eii.nessi.gui.transe;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Operation;

class CerebroFilesTest extends NessiTest {
	/**
	 * JUnit gives each test its own temporary directory; saved files and the remembered last
	 * directory point into it.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void startProgram() throws Exception {
		start();
	}

	/** Each operation's type and text, its children in brackets. */
	private static String describe(List ops) {
		// Recurses depth-first, so each body sits inside its parent's brackets and trees with
		// equal types, expressions and nesting give equal strings; for example a childless Command
		// "x = 1" gives "Command x = 1[]".
		StringBuilder sb = new StringBuilder();
		// getOperaciones returns a raw List, hence the raw Iterator and the cast.
		for (Iterator it = ops.iterator(); it.hasNext();) {
			Operation op = (Operation) it.next();
			sb.append(op.getClass().getSimpleName()).append(' ').append(op.getExpresion()).append('[').append(describe(op.getOperaciones())).append(']');
		}
		return sb.toString();
	}

	@Test
	void savedDiagramOpensAgainAsItWas() throws Exception {
		Algorithm alg = showDiagram();
		// Angle brackets, an ampersand and a newline must survive being written to and read back
		// from the file's XML.
		alg.setComment("Counts <to> two\n& stops");
		// A quoted string with an apostrophe in an expression checks the same escaping inside
		// operations.
		decision.getDecisionVerdadera().agregarOperacion(operation(new pucv.eii.nessi.structure.Command(), "s = \"it's\""));
		cerebro.setAuthor("Ana");
		String saved = describe(alg.getOperaciones());
		// Kept to compare after reopening, but only to the second, so the file need not keep
		// milliseconds.
		long created = cerebro.getDiagramCreationDate().getTime();
		String path = dir.resolve("count.nsdiag").toString();
		fire(NSGUIEvent.SAVE_AS_FILE, "absolute_path", path);
		// Clearing the diagram and changing the author means the values checked after opening can
		// only have come from the file.
		fire(NSGUIEvent.NEW_FILE, null, null);
		assertTrue(cerebro.getAlgoritmo().getOperaciones().isEmpty());
		cerebro.setAuthor("Someone else");

		fire(NSGUIEvent.OPEN_FILE, "file", new File(path));
		assertEquals(saved, describe(cerebro.getAlgoritmo().getOperaciones()));
		assertEquals("Counts <to> two\n& stops", cerebro.getAlgoritmo().getComment());
		assertEquals("Ana", cerebro.getAuthor());
		assertEquals(created / 1000, cerebro.getDiagramCreationDate().getTime() / 1000);
		assertEquals(new File(path), cerebro.getCurrentFile());
		// Opening a file also stores its folder as the last directory in the preferences.
		assertEquals(dir.toFile().getAbsolutePath(), new NessiPreferences().getLastDirectory().getAbsolutePath());
		// Top-level operation 1 is the sample's Decision; the first operation of its false branch
		// is looked up on the canvas by id, to show the figures were rebuilt with the loaded
		// expressions.
		Operation opened = (Operation) ((pucv.eii.nessi.structure.Decision) cerebro.getAlgoritmo().getOperaciones().get(1)).getDecisionFalsa().getOperaciones().get(0);
		assertEquals(opened.getExpresion(), Lienzo.findFigure(opened.getId(), figures()).getExpresion());
		// A diagram just opened counts as unchanged.
		assertFalse(cerebro.getGUI().isChanged());
	}

	@Test
	void newAsksAboutUnsavedChangesThenStartsAnEmptyDiagram() throws Exception {
		showDiagram();
		onEdt(() -> lienzo().editComment("changed"));
		assertTrue(cerebro.getGUI().isChanged());
		// Answering "No" to the unsaved-changes prompt discards the edit.
		Thread user = answer(null, "No");
		press(transe.nieuw);
		user.join(5000);
		// A diagram never saved is named by Cerebro.noFile in the prompt.
		assertTrue(dialogText.contains("Diagram \"" + Cerebro.noFile), dialogText);
		assertTrue(cerebro.getAlgoritmo().getOperaciones().isEmpty());
		assertTrue(lienzo().getFigures().isEmpty());
		assertNull(cerebro.getCurrentFile());
		assertFalse(cerebro.getGUI().isChanged());
		// The new diagram gets a fresh creation date, here within five seconds of now.
		assertTrue(System.currentTimeMillis() - cerebro.getDiagramCreationDate().getTime() < 5000);
	}

	/** The window's events go to a list instead of the controller, which would end the program. */
	private List<Integer> recordEvents() throws Exception {
		// The listener swap runs on the event thread; events fired afterwards are appended in
		// order.
		List<Integer> sent = new ArrayList<>();
		onEdt(() -> {
			cerebro.getGUI().removeNSGUIListener(cerebro);
			cerebro.getGUI().addNSGUIListener(ne -> sent.add(ne.getId()));
		});
		return sent;
	}

	@Test
	void aCancelledSaveKeepsTheDiagramOnNewAndExit() throws Exception {
		showDiagram();
		onEdt(() -> lienzo().editComment("changed"));
		// Yes, then Cancel in the Save As chooser
		Thread user = answer(dialog -> {
			press(dialog, "Yes");
			answer(null, "Cancel");
		});
		press(transe.nieuw);
		user.join(5000);
		// The sample's two top-level operations are kept and the diagram still counts as changed.
		assertEquals(2, cerebro.getAlgoritmo().getOperaciones().size());
		assertTrue(cerebro.getGUI().isChanged());

		// From here an exit that got through would be recorded instead of ending the JVM.
		List<Integer> sent = recordEvents();
		user = answer(dialog -> {
			press(dialog, "Yes");
			answer(null, "Cancel");
		});
		press(transe.exit);
		user.join(5000);
		// The prompt closed without an answer
		user = answer(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		press(transe.exit);
		user.join(5000);
		// An empty list means neither cancelled exit was passed on as an event.
		assertEquals(List.of(), sent);
	}

	@Test
	void printMenuItemAsksToPrint() throws Exception {
		showDiagram();
		List<Integer> sent = recordEvents();
		// The menu item is found by its label; get() throws if no item has that text.
		JMenuItem print = all(cerebro.getGUI(), JMenuItem.class).stream().filter(i -> transe.print.equals(i.getText())).findFirst().get();
		onEdt(() -> print.doClick());
		assertEquals(List.of(NSGUIEvent.PRINT), sent);
	}

	@Test
	void exportWritesTheWholeDiagramAsAPng() throws Exception {
		Algorithm alg = showDiagram();
		alg.setComment("A comment");
		// Shown again so the canvas draws the newly set comment.
		show(alg);
		// The path has no extension; the file checked afterwards is diagram.png, so the export
		// appends ".png".
		fire(NSGUIEvent.EXPORT_IMAGE, "absolute_path", dir.resolve("diagram").toString());
		BufferedImage image = ImageIO.read(dir.resolve("diagram.png").toFile());
		figures();
		assertEquals(lienzo().getPreferredSize().width, image.getWidth());
		assertEquals(lienzo().getPreferredSize().height, image.getHeight());
		// Dark pixels between the top of the image and the first figure show the comment is drawn
		// above the figures.
		assertTrue(darkPixels(image, 0, bounds(x1).y) > 0); // the comment, above the figures
		Operation last = read;
		// The figure held in read is treated as the lowest; ink in its rows shows the image
		// reaches the bottom of the diagram.
		assertTrue(darkPixels(image, bounds(last).y, bounds(last).y + bounds(last).height) > 0);
	}

	private static int darkPixels(BufferedImage image, int fromY, int toY) {
		// Counts pixels whose blue byte is below 100 in rows fromY up to but not including toY;
		// black (blue 0) counts, white (blue 255) does not.
		int dark = 0;
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xff) < 100) dark++;
			}
		}
		return dark;
	}

	@Test
	void copyPutsTheDiagramOnTheClipboard() throws Exception {
		showDiagram();
		press(transe.copy);
		// The clipboard content is read back as an image; matching the canvas's preferred width
		// shows the whole diagram was copied.
		Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		figures();
		assertEquals(lienzo().getPreferredSize().width, image.getWidth(null));
	}

	@Test
	void savedPreferencesReachANewCanvasThatStillEdits() throws Exception {
		showDiagram();
		Thread user = answer(dialog -> {
			for (JLabel label : all(dialog, JLabel.class)) {
				// The stroke-width field is taken as the first text field in the same container as
				// its label; it is set to 3.
				if (transe.wstroke.equals(label.getText())) all(label.getParent(), JTextField.class).get(0).setText("3");
			}
			for (JCheckBox box : all(dialog, JCheckBox.class)) {
				if (transe.oneclick.equals(box.getText())) box.setSelected(false);
			}
			// Saving the preferences dialog is what rebuilds the canvas checked below.
			press((Container) dialog, transe.save);
		});
		press(transe.preferences);
		user.join(5000);
		// The new stroke width reaches the figures of the rebuilt canvas.
		assertEquals(3f, ((BasicStroke) Lienzo.findFigure(x1.getId(), figures()).getStroke()).getLineWidth());
		// The private oneClickEdit flag is read by reflection through the canvas's lms field.
		assertFalse((Boolean) field(field(lienzo(), "lms"), "oneClickEdit"));
		select(transe.delete);
		// The delete tool still works on the new canvas: clicking x1 leaves only the decision.
		clickAt(bounds(x1).getCenterX(), bounds(x1).getCenterY());
		assertEquals(List.of(decision), cerebro.getAlgoritmo().getOperaciones());
	}

	@Test
	void aFileThatIsNoDiagramIsRefusedAndTheDiagramStays() throws Exception {
		Algorithm alg = showDiagram();
		Path text = dir.resolve("notes.nsdiag");
		// Plain text saved with the diagram extension.
		Files.writeString(text, "not a diagram");
		Thread user = answer(null, "OK");
		fire(NSGUIEvent.OPEN_FILE, "file", text.toFile());
		user.join(5000);
		assertEquals("Error", dialogTitle);
		// The same Algorithm object is kept and the current file stays null, so the failed open
		// changed nothing.
		assertSame(alg, cerebro.getAlgoritmo());
		assertNull(cerebro.getCurrentFile());
	}

	@Test
	void aFileOfAnotherVersionOpensAfterAWarning() throws Exception {
		String saved = describe(showDiagram().getOperaciones());
		Path path = dir.resolve("old.nsdiag");
		fire(NSGUIEvent.SAVE_AS_FILE, "absolute_path", path.toString());
		String xml;
		// The saved file is a zip whose content.xml entry holds the diagram.
		try (ZipFile zip = new ZipFile(path.toFile())) {
			xml = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
		// The file is rewritten with content.xml alone, its version attribute replaced by 0.9; the
		// match includes the closing '>', so a differently written attribute would leave the text
		// unchanged.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path.toFile()))) {
			out.putNextEntry(new ZipEntry("content.xml"));
			out.write(xml.replace("version=\"" + Cerebro.fileVersion + "\">", "version=\"0.9\">").getBytes(StandardCharsets.UTF_8));
		}
		fire(NSGUIEvent.NEW_FILE, null, null);

		Thread user = answer(null, "OK");
		fire(NSGUIEvent.OPEN_FILE, "file", path.toFile());
		user.join(5000);
		// The warning names the file's version, and the content still loads.
		assertTrue(dialogText.contains("version 0.9"), dialogText);
		assertEquals(saved, describe(cerebro.getAlgoritmo().getOperaciones()));
	}
}
