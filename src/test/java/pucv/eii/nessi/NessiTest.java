package pucv.eii.nessi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Starts the program as its main does and works it as a user would: buttons and menu items are
 * clicked, the canvas gets mouse releases, and modal dialogs are answered from another thread.
 */
public abstract class NessiTest {
	protected Cerebro cerebro;
	protected Command x1;
	protected Decision decision;
	protected WhileDoIteration whileDo;
	protected WriteData write;
	protected DoWhileIteration doWhile;
	protected ReadData read;
	/** Texts (labels, text boxes, buttons) of the last dialog answered */
	protected volatile String dialogText;
	protected volatile String dialogTitle;

	@BeforeEach
	void freshPreferences() throws Exception {
		Preferences.userNodeForPackage(NessiPreferences.class).clear();
	}

	@AfterEach
	void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}

	protected void start() throws Exception {
		cerebro = onEdt(Cerebro::new);
	}

	protected static <T> T onEdt(Callable<T> task) throws Exception {
		List<T> result = new ArrayList<>();
		Exception[] error = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
		return result.get(0);
	}

	protected static void onEdt(Runnable task) throws Exception {
		EventQueue.invokeAndWait(task);
	}

	/**
	 * The next dialog that shows gets text typed into its first text box (unless text is null)
	 * and the button labelled button pressed.
	 */
	protected Thread answer(String text, String button) {
		return answer(dialog -> {
			if (text != null) all(dialog, JTextComponent.class).get(0).setText(text);
			press(dialog, button);
		});
	}

	/** The next dialog that shows is handed to user, on the event thread. */
	protected Thread answer(Consumer<Dialog> user) {
		Thread t = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof Dialog && w.isShowing()) {
							EventQueue.invokeAndWait(() -> {
								StringBuilder sb = new StringBuilder();
								for (JComponent c : all(w, JComponent.class)) {
									if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append('\n');
									if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
								}
								dialogText = sb.toString();
								dialogTitle = ((Dialog) w).getTitle();
								user.accept((Dialog) w);
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	protected static void press(Container in, String label) {
		for (AbstractButton b : all(in, AbstractButton.class)) {
			if (label.equals(b.getText()) || label.equals(b.getToolTipText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Clicks a button or menu item of the main window, found by its text or tooltip. */
	protected void press(String label) throws Exception {
		onEdt(() -> press(cerebro.getGUI(), label));
	}

	@SuppressWarnings("unchecked")
	protected static <T> List<T> all(Component in, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(in)) found.add((T) in);
		if (in instanceof javax.swing.JMenu) in = ((javax.swing.JMenu) in).getPopupMenu();
		if (in instanceof javax.swing.JFrame) found.addAll(all(((javax.swing.JFrame) in).getJMenuBar(), type));
		if (in instanceof Container) {
			for (Component c : ((Container) in).getComponents()) found.addAll(all(c, type));
		}
		return found;
	}

	protected Lienzo lienzo() {
		return cerebro.getGUI().getLienzo();
	}

	/** Paints the canvas so that its figures know where they are, and returns its figures. */
	protected List figures() throws Exception {
		return onEdt(() -> {
			lienzo().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
			return lienzo().getFigures();
		});
	}

	/** Releases the mouse on the canvas at x, y; a dialog it opens must be answered first. */
	protected void clickAt(double x, double y) throws Exception {
		figures();
		onEdt(() -> lienzo().dispatchEvent(new MouseEvent(lienzo(), MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Where the figure of op lies on the canvas (a decision's outline is its header). */
	protected java.awt.Rectangle bounds(Operation op) throws Exception {
		return Lienzo.findFigure(op.getId(), figures()).getShape().getBounds();
	}

	/** Selects the mode button with this tooltip, unless it is already selected. */
	protected void select(String tooltip) throws Exception {
		onEdt(() -> {
			for (AbstractButton b : all(cerebro.getGUI(), AbstractButton.class)) {
				if (tooltip.equals(b.getToolTipText()) && !b.isSelected()) b.doClick();
			}
		});
	}

	/**
	 * Shows x = 1, then a decision holding a while-do with a write (true) and a do-while with a
	 * read (false).
	 */
	protected Algorithm showDiagram() throws Exception {
		Algorithm alg = new Algorithm();
		x1 = operation(new Command(), "x = 1");
		decision = operation(new Decision(), "x > 0");
		whileDo = operation(new WhileDoIteration(), "i < 2");
		write = operation(new WriteData(), "i");
		doWhile = operation(new DoWhileIteration(), "j > 0");
		read = operation(new ReadData(), "j");
		alg.agregarOperacion(x1);
		alg.agregarOperacion(decision);
		decision.getDecisionVerdadera().agregarOperacion(whileDo);
		whileDo.agregarOperacion(write);
		decision.getDecisionFalsa().agregarOperacion(doWhile);
		doWhile.agregarOperacion(read);
		show(alg);
		return alg;
	}

	protected void show(Algorithm alg) throws Exception {
		onEdt(() -> {
			cerebro.setAlgoritmo(alg);
			lienzo().setAlgorithm(alg);
		});
	}

	protected static <T extends Operation> T operation(T op, String exp) {
		op.setExpresion(exp);
		return op;
	}

	/** Hands ne to the program's controller on the event thread, as the window does. */
	protected void fire(int id, String key, Object value) throws Exception {
		NSGUIEvent ne = new NSGUIEvent(cerebro.getGUI(), id);
		if (key != null) ne.put(key, value);
		onEdt(() -> cerebro.nsguiEventFired(ne));
	}

	protected static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
