/*
 * Persists the editor's settings in the user's java.util.prefs node: window size and position,
 * last folder, canvas colors and font, drawing metrics, interpreter limits, and dialog and
 * loop-style flags. Each setting has a protected key string and a public default. Every getter
 * passes that default as the fallback, so a fresh install or a missing key yields the default.
 * Compound values (size, point, color, font) are split across several keys, each formed by adding
 * a suffix to the base key, and are read and written field by field. There is no caching: each
 * call goes straight to the Preferences node, so a read reflects the latest write and no call
 * order is required.
 */
package pucv.eii.nessi.controller;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.prefs.Preferences;

import pucv.eii.nessi.util.DimensionNS;

public class NessiPreferences {
	/**
	 * The user-level node that every accessor reads and writes; it is assigned once in the
	 * constructor and is protected so subclasses can reach it.
	 */
	protected Preferences prefs;
	
	protected static final String NS_EDITOR_VERSION = "ns_editor_version";
	public static final String NS_EDITOR_VERSION_DEFAULT = Cerebro.programVersion;

	protected static final String GUI_SIZE = "gui_size";
	public static final DimensionNS GUI_SIZE_DEFAULT = new DimensionNS(640.0,480.0);

	protected static final String GUI_POSITION = "gui_position";
	public static final Point2D GUI_POSITION_DEFAULT = new Point2D.Double(0,0);

	protected static final String MAIN_DIVIDER_LOCATION = "main_divider_location";
	public static final int MAIN_DIVIDER_LOCATION_DEFAULT = 450;

	protected static final String LAST_DIRECTORY = "last_directory";
	/**
	 * Built from the user.home system property when the class loads, so it keeps that directory
	 * for the life of the process; getLastDirectory falls back to its absolute path.
	 */
	public static final File LAST_DIRECTORY_DEFAULT = new File(System.getProperty("user.home"));
	
	protected static final String LIENZO_FONT_COLOR = "lienzo_font_color";
	public static final Color LIENZO_FONT_COLOR_DEFAULT = Color.black;
	
	protected static final String NORMAL_BORDER_COLOR = "normal_border_color";
	public static final Color NORMAL_BORDER_COLOR_DEFAULT = Color.black;
	
	protected static final String ADD_BORDER_COLOR = "add_border_color";
	public static final Color ADD_BORDER_COLOR_DEFAULT = Color.green;
	
	protected static final String DELETE_BORDER_COLOR = "delete_border_color";
	public static final Color DELETE_BORDER_COLOR_DEFAULT = Color.red;

	protected static final String EDIT_BORDER_COLOR = "edit_border_color";
	public static final Color EDIT_BORDER_COLOR_DEFAULT = Color.orange;

	protected static final String MOVE_BORDER_COLOR = "move_border_color";
	/**
	 * Not a named AWT constant, so it is given as red 153, green 0, blue 153, the same three
	 * components a saved color round-trips through.
	 */
	public static final Color MOVE_BORDER_COLOR_DEFAULT = new Color(153,0,153);
	
	protected static final String EXE_BORDER_COLOR = "exe_border_color";
	public static final Color EXE_BORDER_COLOR_DEFAULT = Color.blue;


	protected static final String LIENZO_FONT = "lienzo_font";
	public static final Font LIENZO_FONT_DEFAULT = new Font("Helvetica",Font.PLAIN,12);
	
	protected static final String STROKE_WIDTH = "stroke_width";
	public static final double STROKE_WIDTH_DEFAULT = 1.0;
	
	protected static final String WIDTH_FACTOR = "width_factor";
	/**
	 * The literal is a float widened to double, so the default is 1.100000023841858 rather than
	 * exactly 1.1; the 1.5F height default survives exactly because 1.5 is representable in
	 * binary.
	 */
	public static final double WIDTH_FACTOR_DEFAULT = 1.1F;
	protected static final String HEIGHT_FACTOR = "height_factor";
	public static final double HEIGHT_FACTOR_DEFAULT = 1.5F;
	
	protected static final String BORDER_DISTANCE = "border_distance";
	public static final int BORDER_DISTANCE_DEFAULT = 10;
	
	protected static final String ONE_CLICK_EDIT = "one_click_edit";
	public static final boolean ONE_CLICK_EDIT_DEFAULT = true;
	
	protected static final String MAX_INSTRUCTIONS = "max_instruction";
	public static final int MAX_INSTRUCTIONS_DEFAULT = 10000;
	
	protected static final String INTERPRETER_DELAY = "interpreter_delay";
	public static final int INTERPRETER_DELAY_DEFAULT = 500;
	
	protected static final String SHOW_OUTPUT_DIALOGS = "show_output_dialogs";
	public static final boolean SHOW_OUTPUT_DIALOGS_DEFAULT = true;
	
	protected static final String SHOW_ERROR_DIALOGS = "show_error_dialogs";
	public static final boolean SHOW_ERROR_DIALOGS_DEFAULT = true;
	
	protected static final String DO_WHILE_OR_REPEAT_UNTIL = "do_while_or_repeat_until";
	/**
	 * The loop style is one boolean: true means DO_WHILE, false means REPEAT_UNTIL, and DO_WHILE
	 * is the default.
	 */
	public static final boolean DO_WHILE = true;
	public static final boolean REPEAT_UNTIL = false;
	public static final boolean DO_WHILE_OR_REPEAT_UNTIL_DEFAULT = DO_WHILE;
	
	public NessiPreferences() {
		// userNodeForPackage uses the package of the runtime class, so a subclass in another
		// package reads and writes a separate node with its own values.
		prefs = Preferences.userNodeForPackage(getClass());
	}
	
	/**
	 * Preferences.put throws NullPointerException on a null value, so a null version is rejected
	 * rather than stored.
	 */
	public void setNSEditorVersion(String version) { prefs.put(NS_EDITOR_VERSION,version); }
	public String getNSEditorVersion() { return prefs.get(NS_EDITOR_VERSION,NS_EDITOR_VERSION_DEFAULT); }
	
	/**
	 * Width and height are stored under gui_size_WIDTH and gui_size_HEIGHT and fall back
	 * separately. If only a width of 800 was ever saved, the result is 800 by the default 480.
	 */
	public DimensionNS getGUISize() {
		double width = prefs.getDouble(GUI_SIZE+"_WIDTH",GUI_SIZE_DEFAULT.getWidth());
		double height = prefs.getDouble(GUI_SIZE+"_HEIGHT",GUI_SIZE_DEFAULT.getHeight());
		return new DimensionNS(width,height);
	}
	public void setGUISize(DimensionNS dim) {
		prefs.putDouble(GUI_SIZE+"_WIDTH",dim.getWidth());
		prefs.putDouble(GUI_SIZE+"_HEIGHT",dim.getHeight());
	}

	public Point2D getGUIPosition() {
		double x = prefs.getDouble(GUI_POSITION+"_X",GUI_POSITION_DEFAULT.getX());
		double y = prefs.getDouble(GUI_POSITION+"_Y",GUI_POSITION_DEFAULT.getY());
		return new Point2D.Double(x,y);
	}
	/**
	 * Written as two doubles under gui_position_X and gui_position_Y, the same pair getGUIPosition
	 * reads back.
	 */
	public void setGUIPosition(Point2D pt) {
		prefs.putDouble(GUI_POSITION+"_X",pt.getX());
		prefs.putDouble(GUI_POSITION+"_Y",pt.getY());
	}

	public int getMainDividerLocation() { return prefs.getInt(MAIN_DIVIDER_LOCATION,MAIN_DIVIDER_LOCATION_DEFAULT); }
	public void setMainDividerLocation(int loc) { prefs.putInt(MAIN_DIVIDER_LOCATION,loc); }

	/**
	 * The path is kept as a string and wrapped in a new File on every call; whether the directory
	 * still exists is not checked here.
	 */
	public File getLastDirectory() {
		return new File(prefs.get(LAST_DIRECTORY,LAST_DIRECTORY_DEFAULT.getAbsolutePath()));
	}
	/**
	 * Stores the absolute form, so a relative File is resolved against the working directory at
	 * the moment of saving.
	 */
	public void setLastDirectory(File file) { prefs.put(LAST_DIRECTORY,file.getAbsolutePath()); }


	/**
	 * Only red, green and blue are stored, under keys ending _R, _G and _B. Alpha is not saved, so
	 * the getter returns an opaque color even for a translucent input.
	 */
	public void setLienzoFontColor(Color color) {
		prefs.putInt(LIENZO_FONT_COLOR+"_R",color.getRed());
		prefs.putInt(LIENZO_FONT_COLOR+"_G",color.getGreen());
		prefs.putInt(LIENZO_FONT_COLOR+"_B",color.getBlue());
	}
	/**
	 * Each component falls back on its own; with nothing saved, this gives 0,0,0 from Color.black.
	 * A stored component outside 0 to 255 makes the Color constructor throw
	 * IllegalArgumentException.
	 */
	public Color getLienzoFontColor() {
		int r = prefs.getInt(LIENZO_FONT_COLOR+"_R",LIENZO_FONT_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(LIENZO_FONT_COLOR+"_G",LIENZO_FONT_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(LIENZO_FONT_COLOR+"_B",LIENZO_FONT_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}


	/**
	 * The normal, add, delete, edit, move and execution border colors repeat the same three-key
	 * scheme, each under its own base key.
	 */
	public void setNormalBorderColor(Color color) {
		prefs.putInt(NORMAL_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(NORMAL_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(NORMAL_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getNormalBorderColor() {
		int r = prefs.getInt(NORMAL_BORDER_COLOR+"_R",NORMAL_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(NORMAL_BORDER_COLOR+"_G",NORMAL_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(NORMAL_BORDER_COLOR+"_B",NORMAL_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	public void setAddBorderColor(Color color) {
		prefs.putInt(ADD_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(ADD_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(ADD_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getAddBorderColor() {
		int r = prefs.getInt(ADD_BORDER_COLOR+"_R",ADD_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(ADD_BORDER_COLOR+"_G",ADD_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(ADD_BORDER_COLOR+"_B",ADD_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	public void setDeleteBorderColor(Color color) {
		prefs.putInt(DELETE_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(DELETE_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(DELETE_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getDeleteBorderColor() {
		int r = prefs.getInt(DELETE_BORDER_COLOR+"_R",DELETE_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(DELETE_BORDER_COLOR+"_G",DELETE_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(DELETE_BORDER_COLOR+"_B",DELETE_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	public void setEditBorderColor(Color color) {
		prefs.putInt(EDIT_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(EDIT_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(EDIT_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getEditBorderColor() {
		int r = prefs.getInt(EDIT_BORDER_COLOR+"_R",EDIT_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(EDIT_BORDER_COLOR+"_G",EDIT_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(EDIT_BORDER_COLOR+"_B",EDIT_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	public void setMoveBorderColor(Color color) {
		prefs.putInt(MOVE_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(MOVE_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(MOVE_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getMoveBorderColor() {
		int r = prefs.getInt(MOVE_BORDER_COLOR+"_R",MOVE_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(MOVE_BORDER_COLOR+"_G",MOVE_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(MOVE_BORDER_COLOR+"_B",MOVE_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	public void setExeBorderColor(Color color) {
		prefs.putInt(EXE_BORDER_COLOR+"_R",color.getRed());
		prefs.putInt(EXE_BORDER_COLOR+"_G",color.getGreen());
		prefs.putInt(EXE_BORDER_COLOR+"_B",color.getBlue());
	}
	public Color getExeBorderColor() {
		int r = prefs.getInt(EXE_BORDER_COLOR+"_R",EXE_BORDER_COLOR_DEFAULT.getRed());
		int g = prefs.getInt(EXE_BORDER_COLOR+"_G",EXE_BORDER_COLOR_DEFAULT.getGreen());
		int b = prefs.getInt(EXE_BORDER_COLOR+"_B",EXE_BORDER_COLOR_DEFAULT.getBlue());
		return new Color(r,g,b);
	}

	/**
	 * Stores the font face name rather than the family name, together with the style bit mask and
	 * the integer point size.
	 */
	public void setLienzoFont(Font font) {
		prefs.put(LIENZO_FONT+"_NAME",font.getFontName());
		prefs.putInt(LIENZO_FONT+"_STYLE",font.getStyle());
		prefs.putInt(LIENZO_FONT+"_SIZE",font.getSize());
	}
	/**
	 * When the stored face name is not installed, the Font constructor substitutes a default face,
	 * so a font saved on one machine may render differently on another.
	 */
	public Font getLienzoFont() {
		String name = prefs.get(LIENZO_FONT+"_NAME",LIENZO_FONT_DEFAULT.getFontName());
		int style = prefs.getInt(LIENZO_FONT+"_STYLE",LIENZO_FONT_DEFAULT.getStyle());
		int size = prefs.getInt(LIENZO_FONT+"_SIZE",LIENZO_FONT_DEFAULT.getSize());
		return new Font(name,style,size);
	}


	/**
	 * The stroke width and the two size factors are single doubles stored as given; each getter
	 * returns its default until a value is set.
	 */
	public void setStrokeWidth(double width) { prefs.putDouble(STROKE_WIDTH,width); }
	public double getStrokeWidth() { return prefs.getDouble(STROKE_WIDTH,STROKE_WIDTH_DEFAULT); }

	
	public void setWidthFactor(double width) { prefs.putDouble(WIDTH_FACTOR,width); }
	public double getWidthFactor() { return prefs.getDouble(WIDTH_FACTOR,WIDTH_FACTOR_DEFAULT); }

	public void setHeightFactor(double height) { prefs.putDouble(HEIGHT_FACTOR,height); }
	public double getHeightFactor() { return prefs.getDouble(HEIGHT_FACTOR,HEIGHT_FACTOR_DEFAULT); }

	
	public void setBorderDistance(int dist) { prefs.putInt(BORDER_DISTANCE,dist); }
	public int getBorderDistance() { return prefs.getInt(BORDER_DISTANCE,BORDER_DISTANCE_DEFAULT); }
	
	public void setOneClickEdit(boolean foo) { prefs.putBoolean(ONE_CLICK_EDIT,foo); }
	public boolean getOneClickEdit() { return prefs.getBoolean(ONE_CLICK_EDIT,ONE_CLICK_EDIT_DEFAULT); }

	/**
	 * The instruction limit and interpreter delay are plain ints returned exactly as stored; the
	 * meaning of their units is up to the callers.
	 */
	public void setMaxInstructions(int max) { prefs.putInt(MAX_INSTRUCTIONS,max); }
	public int getMaxInstructions() { return prefs.getInt(MAX_INSTRUCTIONS,MAX_INSTRUCTIONS_DEFAULT); }

	public void setInterpreterDelay(int delay) { prefs.putInt(INTERPRETER_DELAY,delay); }
	public int getInterpreterDelay() { return prefs.getInt(INTERPRETER_DELAY,INTERPRETER_DELAY_DEFAULT); }

	public void setShowOutputDialogs(boolean foo) { prefs.putBoolean(SHOW_OUTPUT_DIALOGS,foo); }
	public boolean getShowOutputDialogs() { return prefs.getBoolean(SHOW_OUTPUT_DIALOGS,SHOW_OUTPUT_DIALOGS_DEFAULT); }

	public void setShowErrorDialogs(boolean foo) { prefs.putBoolean(SHOW_ERROR_DIALOGS,foo); }
	public boolean getShowErrorDialogs() { return prefs.getBoolean(SHOW_ERROR_DIALOGS,SHOW_ERROR_DIALOGS_DEFAULT); }

	/**
	 * Pass DO_WHILE or REPEAT_UNTIL; because the two constants cover both boolean values, any
	 * boolean is a valid choice.
	 */
	public void setDoWhileOrRepeatUntil(boolean foo) { prefs.putBoolean(DO_WHILE_OR_REPEAT_UNTIL,foo); }
	public boolean getDoWhileOrRepeatUntil() { return prefs.getBoolean(DO_WHILE_OR_REPEAT_UNTIL,DO_WHILE_OR_REPEAT_UNTIL_DEFAULT); }

}
