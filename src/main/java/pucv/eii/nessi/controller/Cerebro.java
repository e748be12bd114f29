/*
 * Central controller of the editor: it owns the current Algorithm and its file details, listens to
 * both the main window and its drawing canvas, and turns their events into edits, file operations
 * and interpreter runs. Canvas events change the operation tree, push an UndoAction that records
 * how to reverse the change, then redraw through mostrarAlgoritmo and mark the window as changed.
 * Window events open diagrams from a zip holding content.xml, save through XMLDiagramWriter,
 * export, copy or print the rendered diagram, undo, and start, step or stop an interpreter. The
 * interpreter is a master and a slave thread sharing one InterpreterChannel. Any exception from a
 * window event is printed and shown in an error dialog instead of propagating.
 */
package pucv.eii.nessi.controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.controller.serialization.NSDiagramScanner;
import pucv.eii.nessi.controller.serialization.XMLDiagramWriter;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.controller.threads.InterpreterMaster;
import pucv.eii.nessi.controller.threads.InterpreterSlave;
import pucv.eii.nessi.gui.NSGUIx;
import pucv.eii.nessi.gui.PreferencesGUI;
import pucv.eii.nessi.gui.transe;
import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;
import pucv.eii.nessi.gui.diagram.events.LienzoListener;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.gui.events.NSGUIListener;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Controlador de NESSI: guarda el algoritmo, escucha a la ventana y al lienzo, y hace los
 * cambios, las operaciones de archivo y la interpretación que estos piden.
 */
public class Cerebro implements NSGUIListener, LienzoListener {
	/**
	 * Shown in the About dialog.
	 */
	public static final String programVersion = "1.0";
	public static final String fileVersion = "1.0";
	/** Nombre que se muestra para un diagrama nunca guardado */
	public static final String noFile = "Untitled";

	/**
	 * Main window, built with this controller; its canvas can be replaced by the preferences
	 * dialog, so the canvas listener is registered again there.
	 */
	private NSGUIx gui;
	/**
	 * Diagram being edited; NEW_FILE and setAlgoritmo replace it as a whole.
	 */
	private Algorithm algoritmo;
	/**
	 * Defaults to the operating system user name.
	 */
	private String author;
	private Date diagramCreationDate;
	/**
	 * Null for a diagram that was never opened or saved; NEW_FILE resets it to null.
	 */
	private File currentFile;
	private TablaDeRuteo lastExecutionLog;
	/**
	 * Master of the latest START; NEXT_STEP and STOP act on this instance, synchronizing on it.
	 */
	private InterpreterMaster master;
	/** Cambios que se pueden deshacer, el último arriba */
	private Stack undoActions = new Stack();

	/**
	 * The window needs this controller, and both listeners are attached before the window is
	 * shown.
	 */
	public Cerebro() {
		algoritmo = new Algorithm();
		author = System.getProperty("user.name");
		diagramCreationDate = new Date();
		gui = new NSGUIx(this);
		gui.addNSGUIListener(this);
		gui.getLienzo().addLienzoListener(this);
		gui.setVisible(true);
	}

	/**
	 * Swing components must be created on the event thread, so the controller is built there.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Cerebro();
			}
		});
	}

	/**
	 * A cancelled or empty expression dialog, or an unknown event id, returns before any change,
	 * undo entry or redraw.
	 */
	public void lienzoEventFired(LienzoEvent le) {
		Figure fig = (Figure) le.getProperty("figure");
		switch (le.getId()) {
			case LienzoEvent.ADD: {
				// The kind of operation comes from the add type currently chosen in the window.
				Operation op = newOperation(gui.getAddType());
				String exp = askExpression(op, "");
				if (exp == null) return;
				op.setExpresion(exp);
				insertar(op, fig, ((Integer) le.getProperty("where")).intValue());
				// Only the new id is kept, which is enough to find and remove the operation on
				// undo.
				UndoAction ua = new UndoAction(UndoAction.UNDO_ADD);
				ua.put("id", op.getId());
				undoActions.push(ua);
				break;
			}
			case LienzoEvent.EDIT: {
				Operation op = Algorithm.buscarOperacion(fig.getId(), algoritmo.getOperaciones());
				String exp = askExpression(op, op.getExpresion());
				if (exp == null) return;
				// The entry is pushed before the text changes, so it holds the old expression;
				// both the model and the figure get the new text so the figure shows it before the
				// redraw.
				UndoAction ua = new UndoAction(UndoAction.UNDO_EDIT);
				ua.put("old_expression", op.getExpresion());
				ua.put("figure", fig);
				ua.put("operation", op);
				undoActions.push(ua);
				op.setExpresion(exp);
				fig.setExpresion(exp);
				break;
			}
			case LienzoEvent.DELETE: {
				Operation op = Algorithm.buscarOperacion(fig.getId(), algoritmo.getOperaciones());
				List lista = Algorithm.buscarListaCon(fig.getId(), algoritmo.getOperaciones());
				UndoAction ua = new UndoAction(UndoAction.UNDELETE);
				ua.put("list_of_operation", lista);
				// The index inside the containing list lets undo put the operation back at the
				// same place.
				ua.put("position", Integer.valueOf(lista.indexOf(op)));
				ua.put("operation", op);
				undoActions.push(ua);
				lista.remove(op);
				break;
			}
			case LienzoEvent.MOVE: {
				Operation op = Algorithm.buscarOperacion(fig.getId(), algoritmo.getOperaciones());
				Figure destino = (Figure) le.getProperty("move_to");
				// Una operación no se puede mover dentro de su propio cuerpo
				if (destino != null && Algorithm.buscarOperacion(destino.getId(), op.getOperaciones()) != null) return;
				// Source list and index are stored first, and the operation is removed before
				// insertar, so an OUTSIDE lookup sees the list without it: moving index 0 after
				// its sibling at index 1 finds the sibling at 0 and inserts at 1.
				List lista = Algorithm.buscarListaCon(fig.getId(), algoritmo.getOperaciones());
				UndoAction ua = new UndoAction(UndoAction.UNDO_MOVE);
				ua.put("operation", op);
				ua.put("position", Integer.valueOf(lista.indexOf(op)));
				ua.put("prev_list", lista);
				undoActions.push(ua);
				lista.remove(op);
				insertar(op, destino, ((Integer) le.getProperty("where")).intValue());
				break;
			}
			case LienzoEvent.COMMENT:
				// Comment changes push no undo entry, but still redraw and mark the diagram
				// changed.
				algoritmo.setComment((String) le.getProperty("new_comment"));
				break;
			default:
				return;
		}
		mostrarAlgoritmo();
		gui.setChanged(true);
	}

	public void nsguiEventFired(NSGUIEvent ne) {
		// Read fresh for each event; opening, saving and exporting store the chosen folder as the
		// last directory.
		NessiPreferences np = new NessiPreferences();
		try {
			switch (ne.getId()) {
				case NSGUIEvent.START: {
					// Master and slave share one channel; the slave runs the current algorithm and
					// the master, given this controller, runs in the mode chosen in the window.
					InterpreterChannel channel = new InterpreterChannel();
					master = new InterpreterMaster(channel, this);
					master.setMode(((Integer) ne.getProperty("mode")).intValue());
					master.start();
					new InterpreterSlave(algoritmo, channel, true).start();
					break;
				}
				case NSGUIEvent.NEXT_STEP:
					// The master waits on its own monitor between steps, and notify must hold that
					// monitor or it throws IllegalMonitorStateException.
					synchronized (master) {
						master.notify();
					}
					break;
				case NSGUIEvent.STOP:
					master.stopInterpreter();
					// En modo paso a paso el maestro espera el siguiente paso
					if (master.getMode() == InterpreterMaster.STEP_BY_STEP_MODE) {
						synchronized (master) {
							master.notify();
						}
					}
					break;
				case NSGUIEvent.OPEN_FILE: {
					File file = (File) ne.getProperty("file");
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Valida contra la DTD que XMLDiagramWriter incluye en cada archivo
					dbf.setValidating(true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setErrorHandler(new DefaultHandler() {
						public void error(SAXParseException e) throws SAXParseException {
							throw e;
						}
					});
					Document document;
					// Any exception while opening the zip, finding content.xml or parsing is
					// rethrown as an IOException naming the file, with the cause's message
					// appended.
					try (ZipFile zip = new ZipFile(file)) {
						document = db.parse(zip.getInputStream(zip.getEntry("content.xml")));
					} catch (Exception ex) {
						throw new IOException(file.getName() + " is not a NESSI diagram (" + ex.getMessage() + ")");
					}
					// State below changes only if the scanner returns, because any failure above
					// exits to the outer catch.
					new NSDiagramScanner(document, this).visitDocument();
					currentFile = file;
					np.setLastDirectory(file.getParentFile());
					// Undo entries point at lists and operations of the previous tree, so they are
					// dropped.
					undoActions.clear();
					mostrarAlgoritmo();
					gui.setChanged(false);
					break;
				}
				case NSGUIEvent.SAVE_FILE:
				case NSGUIEvent.SAVE_AS_FILE: {
					// SAVE_FILE writes over currentFile; SAVE_AS_FILE takes the event's path,
					// which becomes the current file once written.
					File file = currentFile;
					if (ne.getId() == NSGUIEvent.SAVE_AS_FILE) file = new File((String) ne.getProperty("absolute_path"));
					new XMLDiagramWriter(this, file.getAbsolutePath()).save();
					currentFile = file;
					np.setLastDirectory(file.getParentFile());
					gui.setChanged(false);
					break;
				}
				case NSGUIEvent.NEW_FILE:
					// The author is kept; only the tree, file, creation date and undo history
					// restart.
					algoritmo = new Algorithm();
					currentFile = null;
					diagramCreationDate = new Date();
					undoActions.clear();
					mostrarAlgoritmo();
					gui.setChanged(false);
					break;
				case NSGUIEvent.EXPORT_IMAGE: {
					String path = (String) ne.getProperty("absolute_path");
					// The check ignores case: "diag" becomes "diag.png" while "Diag.PNG" stays as
					// it is.
					if (!path.toLowerCase().endsWith(".png")) path += ".png";
					File file = new File(path);
					ImageIO.write(getDiagramImage(), "png", file);
					np.setLastDirectory(file.getParentFile());
					break;
				}
				case NSGUIEvent.PRINT: {
					PrinterJob job = PrinterJob.getPrinterJob();
					job.setPrintable(gui.getLienzo());
					// Prints only if the user confirms the dialog; the canvas itself renders the
					// pages.
					if (job.printDialog()) job.print();
					break;
				}
				case NSGUIEvent.COPY_TO_CLIPBOARD: {
					// Rendered once now; the clipboard content offers only the image flavor and
					// hands out this same image.
					final BufferedImage image = getDiagramImage();
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
						public DataFlavor[] getTransferDataFlavors() {
							return new DataFlavor[] { DataFlavor.imageFlavor };
						}

						public boolean isDataFlavorSupported(DataFlavor flavor) {
							return DataFlavor.imageFlavor.equals(flavor);
						}

						public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
							if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
							return image;
						}
					}, null);
					break;
				}
				case NSGUIEvent.UNDO:
					// Each undo pops and restores one entry; when none remain, the window is
					// marked unchanged.
					if (!undoActions.isEmpty()) {
						((UndoAction) undoActions.pop()).restore(this);
						mostrarAlgoritmo();
					}
					if (undoActions.isEmpty()) gui.setChanged(false);
					break;
				case NSGUIEvent.PREFERENCES: {
					// The dialog is modal, so the canvas is rebuilt only after it closes; the new
					// canvas needs this controller registered again.
					PreferencesGUI prefs = new PreferencesGUI(gui, true);
					prefs.setLocationRelativeTo(gui);
					prefs.setVisible(true);
					// El lienzo nuevo carga las preferencias guardadas
					gui.resetLienzo();
					gui.getLienzo().addLienzoListener(this);
					mostrarAlgoritmo();
					break;
				}
				case NSGUIEvent.EXIT:
					// Window size and position are saved before the VM exits.
					gui.saveSizeAndPosition();
					System.exit(0);
					break;
				case NSGUIEvent.ABOUT:
					JOptionPane.showMessageDialog(gui, "NESSI " + programVersion + "\nNassi-Shneiderman diagram editor and interpreter", transe.about, JOptionPane.INFORMATION_MESSAGE);
					break;
			}
		} catch (Exception ex) {
			// Failures from any case land here; toString is shown when the exception has no
			// message.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(gui, ex.getMessage() != null ? ex.getMessage() : ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Crea una operación vacía del tipo que indica NSGUIx.getAddType.
	 */
	private Operation newOperation(int addType) {
		// Any other add type yields a plain Command.
		switch (addType) {
			case NSGUIx.ADD_READ: return new ReadData();
			case NSGUIx.ADD_WRITE: return new WriteData();
			case NSGUIx.ADD_WHILE_DO: return new WhileDoIteration();
			case NSGUIx.ADD_DO_WHILE: return new DoWhileIteration();
			case NSGUIx.ADD_DECISION: return new Decision();
		}
		return new Command();
	}

	/**
	 * Pide el texto de la operación; devuelve null si se cancela o se deja vacío.
	 */
	private String askExpression(Operation op, String actual) {
		// The prompt names what the text means: a variable for reads, a condition for decisions
		// and both loops, an expression otherwise.
		String msg = "Expression:";
		if (op instanceof ReadData) msg = "Variable:";
		else if (op instanceof Decision || op instanceof WhileDoIteration || op instanceof DoWhileIteration) msg = "Condition:";
		String exp = (String) JOptionPane.showInputDialog(gui, msg, "NESSI", JOptionPane.QUESTION_MESSAGE, null, null, actual);
		// Empty input counts as a cancel, so callers leave the diagram unchanged.
		if (exp == null || exp.length() == 0) return null;
		return exp;
	}

	/**
	 * Inserta op según donde se hizo click: -1 (o sin figura) al inicio del algoritmo, INSIDE al
	 * inicio del cuerpo de la iteración, INSIDE_TRUE o INSIDE_FALSE al inicio de esa rama de la
	 * decisión, y OUTSIDE justo después de la operación de la figura.
	 */
	private void insertar(Operation op, Figure fig, int where) {
		if (fig == null || where == -1) {
			algoritmo.agregarOperacion(0, op);
			return;
		}
		// The figure's id finds the matching operation at any depth of the tree.
		Operation destino = Algorithm.buscarOperacion(fig.getId(), algoritmo.getOperaciones());
		if (where == Figure.INSIDE) destino.agregarOperacion(0, op);
		else if (where == Figure.INSIDE_TRUE) ((Decision) destino).getDecisionVerdadera().agregarOperacion(0, op);
		else if (where == Figure.INSIDE_FALSE) ((Decision) destino).getDecisionFalsa().agregarOperacion(0, op);
		else {
			// OUTSIDE, or any other value, inserts right after the target in the list that holds
			// it: a target at index 2 puts op at index 3.
			List lista = Algorithm.buscarListaCon(fig.getId(), algoritmo.getOperaciones());
			lista.add(lista.indexOf(destino) + 1, op);
		}
	}

	private void mostrarAlgoritmo() {
		// The canvas is handed the algorithm each time, because NEW_FILE and opening a file
		// replace it and preferences replace the canvas.
		gui.getLienzo().setAlgorithm(algoritmo);
		gui.getLienzo().repaint();
	}

	/**
	 * Dibuja el diagrama completo, con su comentario, sobre fondo blanco.
	 */
	private BufferedImage getDiagramImage() {
		Lienzo lienzo = gui.getLienzo();
		// Un primer dibujo calcula el tamaño preferido del diagrama actual
		lienzo.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
		Dimension dim = lienzo.getPreferredSize();
		// Size is the preferred size just computed; the white fill is needed because a new
		// TYPE_INT_RGB image starts black.
		BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, dim.width, dim.height);
		// The clip limits painting to the image area.
		g2d.setClip(0, 0, dim.width, dim.height);
		lienzo.paint(g2d);
		return image;
	}

	public NSGUIx getGUI() {
		return gui;
	}

	public Algorithm getAlgoritmo() {
		return algoritmo;
	}

	public void setAlgoritmo(Algorithm alg) {
		algoritmo = alg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String autor) {
		author = autor;
	}

	public Date getDiagramCreationDate() {
		return diagramCreationDate;
	}

	public void setDiagramCreationDate(Date date) {
		diagramCreationDate = date;
	}

	public File getCurrentFile() {
		return currentFile;
	}

	public void setLastExecutionLog(TablaDeRuteo log) {
		lastExecutionLog = log;
	}
}
