/*
 * Holds every user-visible English text as a public static String, grouped into menus and
 * toolbars, file dialogs, canvas, interpreter and preferences. Other code reads the fields rather
 * than literals, so a text is changed in one place. The fields are not final, so any of them can
 * be reassigned at run time. The tests find buttons and menu items by comparing their text or
 * tooltip with these same fields.
 */
package pucv.eii.nessi.gui;

/**
 * Textos de la interfaz. Varios son fragmentos: notsaved y savechange siguen a
 * <code>Diagram "nombre</code>, y startinterpret, withouterrors y errorstopped se agregan al
 * panel de salida.
 */
public class transe {
	// menús y barras de herramientas
	public static String file = "File";
	/**
	 * The test helpers click the first control whose text or tooltip equals the given string, so a
	 * value repeated among the button and menu texts would make them hit whichever control comes
	 * first.
	 */
	public static String nieuw = "New";
	public static String open = "Open";
	public static String save = "Save";
	public static String saveas = "Save as";
	public static String print = "Print";
	public static String exportimage = "Export image";
	public static String exit = "Exit";
	public static String edit = "Edit";
	public static String undo = "Undo";
	public static String copy = "Copy diagram to clipboard";
	public static String preferences = "Preferences";
	public static String interpret = "Interpreter";
	public static String fastmode = "Fast mode";
	public static String delaymode = "Delay mode";
	public static String stepmode = "Step by step mode";
	public static String stop = "Stop";
	public static String help = "Help";
	public static String about = "About";
	public static String zoomin = "Zoom in";
	public static String zoomout = "Zoom out";
	/**
	 * The add-mode toolbar buttons carry these as tooltips; the tests select each mode through
	 * them.
	 */
	public static String command = "Add command";
	public static String read = "Add read";
	public static String write = "Add write";
	public static String whiledo = "Add while-do loop";
	public static String dowhile = "Add do-while loop";
	public static String decision = "Add decision";
	public static String move = "Move";
	public static String delete = "Delete";
	public static String comment = "Comment";
	public static String inputcomment = "Comment of the diagram:";

	// diálogos de archivo
	public static String overwrite = "The file already exists. Overwrite it?";
	public static String confirmoverwrite = "Confirm overwrite";
	/**
	 * The leading quote closes the one that was opened before the diagram's name.
	 */
	public static String notsaved = "\" has not been saved. Save it now?";
	public static String savechange = "\" has changed. Save the changes?";

	// lienzo
	public static String read2 = "Read";
	public static String write2 = "Write";

	// intérprete
	public static String readvalue = "Read value";
	public static String writedata = "Write data";
	/**
	 * Begins with a newline, so the question starts on its own line after the text it follows.
	 */
	public static String continues = "\nContinue?";
	/**
	 * Each ends in a newline, so the next message added to the output panel starts on a fresh
	 * line.
	 */
	public static String startinterpret = "Interpretation started\n";
	public static String withouterrors = "Interpretation finished without errors\n";
	public static String errorstopped = "Interpretation stopped\n";
	public static String stopped = "Stopped";

	// preferencias
	public static String interpretation = "Interpretation";
	public static String delaym = "Delay (milliseconds)";
	public static String maxnumber = "Maximum number of instructions";
	public static String showoutput = "Show output dialogs";
	public static String showerror = "Show error dialogs";
	public static String colors = "Colors";
	public static String fontcolor = "Font color";
	public static String change = "Change";
	public static String normalborder = "Normal border";
	public static String modeborder = "Add mode border";
	public static String deleteborder = "Delete mode border";
	public static String editborder = "Edit mode border";
	public static String moveborder = "Move mode border";
	public static String execborder = "Execution mode border";
	public static String hfact = "Height factor";
	public static String wfactor = "Width factor";
	public static String distborder = "Border distance";
	public static String wstroke = "Stroke width";
	public static String oneclick = "Edit with one click";
	public static String cancel = "Cancel";
	public static String reset = "Reset";
	/**
	 * These seven chooser titles pair, in the same order, with fontcolor and the six border labels
	 * above.
	 */
	public static String selectfont = "Select the font color";
	public static String selectborder = "Select the normal border color";
	public static String borderadd = "Select the add mode border color";
	public static String borderdelete = "Select the delete mode border color";
	public static String borderedit = "Select the edit mode border color";
	public static String bordermove = "Select the move mode border color";
	public static String borderexec = "Select the execution mode border color";
}
