/*
 * Records one editor change and reverses it on the algorithm held by Cerebro. The caller picks a
 * mode at construction and must first put the keys that restore reads for that mode. restore edits
 * the operation lists in place and then redraws the canvas, except for edits.
 */
package pucv.eii.nessi.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Operation;

public class UndoAction {
	protected int mode;
	/**
	 * Untyped map of values captured before the change, keyed by strings such as "id" or
	 * "position".
	 */
	protected Map props;
	public static final int UNDO_ADD				= 1;
	public static final int UNDO_EDIT				= 2;
	public static final int UNDELETE				= 3;
	public static final int UNDO_MOVE				= 4;
	
	public UndoAction(int type) {
		mode = type;
		props = new HashMap();
	}
	
	public Object getProperty(Object key) {
		return props.get(key);
	}
	public Object put(Object key, Object value) {
		return props.put(key,value);
	}
	
	public void restore(Cerebro cer) {
		switch (mode) {
			case UNDO_ADD:
			{
				String id = (String)getProperty("id");
				// Finds the operation and the list containing it by id, then removes it so the
				// added item disappears.
				Operation op =Algorithm.buscarOperacion(id, cer.getAlgoritmo().getOperaciones());
				List lista = Algorithm.buscarListaCon(id, cer.getAlgoritmo().getOperaciones());
				lista.remove(op);
				cer.getGUI().getLienzo().setAlgorithm(cer.getAlgoritmo());
				break;
			}
			case UNDO_EDIT:
			{
				String oldExp = (String)getProperty("old_expression");
				Figure fig = (Figure)getProperty("figure");
				Operation op = (Operation)getProperty("operation");
				op.setExpresion(oldExp);
				// Both the model operation and its drawn figure get the old expression, so no
				// redraw is needed.
				fig.setExpresion(oldExp);
				break;
			}
			case UNDELETE:
			{
				List lista = (List)getProperty("list_of_operation");
				int pos = ((Integer)getProperty("position")).intValue();
				Operation op = (Operation)getProperty("operation");
				lista.add(pos,op);
				cer.getGUI().getLienzo().setAlgorithm(cer.getAlgoritmo());
				break;
			}
			case UNDO_MOVE:
			{
				Operation op = (Operation)getProperty("operation");
				// The current list is found by id, while the old list and index come from the
				// record.
				List lista = Algorithm.buscarListaCon(op.getId(), cer.getAlgoritmo().getOperaciones());
				int pos = ((Integer)getProperty("position")).intValue();
				List oldList = (List)getProperty("prev_list");
				lista.remove(op);
				oldList.add(pos,op);
				cer.getGUI().getLienzo().setAlgorithm(cer.getAlgoritmo());
				break;
			}
			default:
				System.err.println("Error in "+getClass().toString());
		}
	}
	
	public int getId() {
		return mode;
	}
}
