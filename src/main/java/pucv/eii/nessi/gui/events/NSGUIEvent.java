/*
 * Carries a GUI command to listeners as an integer kind from STOP (0) to ABOUT (16), read back
 * with getId, plus a map of named properties filled with put.
 */
package pucv.eii.nessi.gui.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class NSGUIEvent extends EventObject {
	public final static int START = 1;
	public final static int NEXT_STEP = 2;
	public final static int STOP = 0;
	public final static int OPEN_FILE = 3;
	public final static int SAVE_FILE = 4;
	public final static int SAVE_AS_FILE = 5;
	public final static int NEW_FILE = 6;
	public final static int EXPORT_RESULTS = 7;
	public final static int EXPORT_IMAGE = 8;
	public final static int PRINT = 9;
	public final static int COPY_TO_CLIPBOARD = 10;
	public final static int UNDO = 11;
	public final static int HELP = 12;
	public final static int PREFERENCES = 13;	
	public final static int REDO = 14;
	public final static int EXIT = 15;
	public final static int ABOUT = 16;
	/**
	 * The constructor does not check that the type is one of these constants; getId returns it
	 * exactly as given.
	 */
	protected int mode;
	protected Map props;	
	
	public NSGUIEvent(Object source, int type) {		
		super(source);
		mode=type;
		props = new HashMap();
	}
	
	public Object getProperty(Object key) {
		return props.get(key);
	}
	
	/**
	 * Returns the value previously stored under this key, or null, and replaces it with the new
	 * one.
	 */
	public Object put(Object key, Object value) {
		return props.put(key,value);
	}
	
	public int getId() {
		return mode;
	}

}
