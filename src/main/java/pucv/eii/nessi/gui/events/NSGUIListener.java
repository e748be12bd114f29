/*
 * Listener contract: implementers receive each NSGUIEvent through nsguiEventFired.
 */
package pucv.eii.nessi.gui.events;

import java.util.EventListener;

public interface NSGUIListener extends EventListener {
	public void nsguiEventFired(NSGUIEvent ne);
}
