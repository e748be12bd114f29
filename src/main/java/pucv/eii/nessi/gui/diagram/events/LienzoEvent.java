/*
 * Carries a canvas request: an integer kind from ADD to COMMENT, read back with getId, plus a map
 * of named properties that the sender fills with put before dispatch.
 */
package pucv.eii.nessi.gui.diagram.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class LienzoEvent extends EventObject {
	public static final int ADD = 1;
	public static final int EDIT = 2;
	public static final int DELETE = 3;
	public static final int MOVE = 4;
	public static final int COMMENT = 5;
	
	protected int mode;
	protected Map props;
	
	public LienzoEvent(Object source, int type) {		
		super(source);		
		mode=type;
		props = new HashMap();
	}
	
	public Object getProperty(Object key) {
		return props.get(key);
	}
	
	/**
	 * Returns the value this key held before, or null.
	 */
	public Object put(Object key, Object value) {
		return props.put(key,value);
	}
	
	public int getId() {
		return mode;
	}

}
