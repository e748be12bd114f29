/*
 * Listener contract: implementers receive each LienzoEvent through lienzoEventFired.
 */
package pucv.eii.nessi.gui.diagram.events;

import java.util.EventListener;

public interface LienzoListener extends EventListener {
	public void lienzoEventFired(LienzoEvent le);
}
