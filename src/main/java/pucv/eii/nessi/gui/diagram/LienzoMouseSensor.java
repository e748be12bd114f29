/*
 * Turns mouse moves and releases on a Lienzo into highlight changes and LienzoEvents, depending on
 * the canvas mode. mouseMoved tracks the figure under the pointer in figuraActual and ultimaFigura
 * to move the highlight and the add sign. mouseReleased looks up the figure under the release
 * point and hands off either to the over-figure handler or to the empty-space handler. Moving
 * takes two left releases: the first stores a figure in aMover, and the second emits MOVE toward
 * another figure or empty space, then clears aMover.
 */
package pucv.eii.nessi.gui.diagram;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;

/**
 *
 * Se encarga de generar los eventos para responder a peticiones tales como
 * agregar n, modificar n o eliminar n-arios de acuerdo al estado del <i>drawingArea</i>
 */
public class LienzoMouseSensor extends MouseInputAdapter{

	private Lienzo lienzo;
	/**
	 * figuraActual and ultimaFigura hold the figure under the pointer on the current and the
	 * previous move, and are null over empty space; aMover holds the figure picked between the two
	 * move releases; clicked holds the figure under the last release.
	 */
	private Figure figuraActual,ultimaFigura, aMover, clicked;
	protected boolean oneClickEdit ;

	public LienzoMouseSensor(Lienzo drawingArea) {		
		this.lienzo = drawingArea;
		NessiPreferences np = new NessiPreferences();
		// The preference is read only at construction.
		oneClickEdit = np.getOneClickEdit();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		clicked =  lienzo.getFigureAt(e.getPoint());
		if (clicked != null){
			mouseReleasedOverFigures(e);
		}else{
			mouseReleasedOverEmptySpace(e);				
		}		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		boolean repaint=false;
		// NORMAL_MODE and any other mode get no hover feedback here.
		if (lienzo.getMode() == Lienzo.EDIT_MODE || lienzo.getMode() == Lienzo.ADD_MODE ||  lienzo.getMode() == Lienzo.DELETE_MODE ){
			figuraActual = lienzo.getFigureAt(e.getPoint());
			if (figuraActual != null){
				lienzo.addHighlightTo(figuraActual);
				repaint = true;
				if (lienzo.getMode() == Lienzo.ADD_MODE ){
					lienzo.setDrawAddSign(false);
					figuraActual.setMouseOverPoint(e.getPoint());
					figuraActual.setDrawAddSign(true);
				}
				// The previous highlight is cleared only when the pointer reaches a different
				// figure, so moving inside one figure keeps it lit.
				if (ultimaFigura != null && figuraActual != ultimaFigura){
					lienzo.cleanHighlightOf(ultimaFigura);
				}
				
			} else {
				if (ultimaFigura != null){
					lienzo.cleanHighlightOf(ultimaFigura);
					repaint=true;
				}
				if (lienzo.getMode() == Lienzo.ADD_MODE ){
					lienzo.setDrawAddSign(true);
					repaint=true;
				}
			}
			ultimaFigura = figuraActual;
		} else if (lienzo.getMode() == Lienzo.MOVE_MODE){
			figuraActual = lienzo.getFigureAt(e.getPoint());
			if (figuraActual != null){
				lienzo.setDrawAddSign(false);
				// Skipping aMover keeps the picked figure highlighted while the pointer leaves it,
				// so the pending selection stays visible until the second release.
				if (ultimaFigura != null && figuraActual != ultimaFigura && aMover != ultimaFigura){
					lienzo.cleanHighlightOf(ultimaFigura);					
				}
				lienzo.addHighlightTo(figuraActual);
				repaint=true;
				// The add sign is drawn only over a possible target, never over the picked figure
				// itself.
				if (aMover != null && figuraActual != aMover){
					figuraActual.setMouseOverPoint(e.getPoint());
					figuraActual.setDrawAddSign(true);
				}
			} else {
				if (ultimaFigura != null && aMover != ultimaFigura){
					lienzo.cleanHighlightOf(ultimaFigura);
					repaint=true;
				}
				if (aMover != null){
					lienzo.setDrawAddSign(true);
					repaint=true;
				}
			}
			ultimaFigura = figuraActual;			
		}
		if (repaint){
			lienzo.repaint();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the canvas clears the last hovered figure's highlight, or the canvas add sign
		// when no figure was under the pointer.
		if (figuraActual != null){
			lienzo.cleanHighlightOf(figuraActual);
		}else {
			lienzo.setDrawAddSign(false);
		}
		lienzo.repaint();
		
	}


	private void mouseReleasedOverFigures(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1){
			if (lienzo.getMode() == Lienzo.ADD_MODE ){
				LienzoEvent le = new LienzoEvent(lienzo,LienzoEvent.ADD);
				le.put("figure", clicked);
				// "where" carries the clicked figure's getAddFigureInfo answer for the release
				// point; empty space sends -1 instead.
				le.put("where", new Integer(clicked.getAddFigureInfo(e.getPoint())));
				lienzo.processLienzoEvent(le);
			} else if (lienzo.getMode() == Lienzo.EDIT_MODE ||  
							(oneClickEdit && lienzo.getMode() == Lienzo.NORMAL_MODE ) ){
				// With oneClickEdit, a left release in NORMAL_MODE edits just as it does in
				// EDIT_MODE.
				LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.EDIT);
				le.put("figure", clicked);
				lienzo.processLienzoEvent(le);
			} else if (lienzo.getMode() == Lienzo.DELETE_MODE ){
				LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.DELETE);
				le.put("figure", clicked);
				lienzo.processLienzoEvent(le);
			}else if (lienzo.getMode() == Lienzo.MOVE_MODE){
				if (aMover != null){
					// Releasing on the picked figure itself cancels the move without an event;
					// either way its highlight is cleared and aMover is reset.
					if (!aMover.equals(clicked)){
						LienzoEvent le = new LienzoEvent(lienzo,LienzoEvent.MOVE);
						le.put("figure", aMover);
						le.put("move_to", clicked);	
						le.put("where", new Integer(clicked.getAddFigureInfo(e.getPoint())));
						lienzo.processLienzoEvent(le);
					}
					lienzo.cleanHighlightOf(aMover);
					lienzo.repaint();
					aMover = null;
				} else {
					// The first release only picks the figure, which is already highlighted by
					// mouseMoved.
					aMover = clicked;
				}				
			}
		}		
	}


	private void mouseReleasedOverEmptySpace(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			lienzo.setDrawAddSign(false);
			if (lienzo.getMode() == Lienzo.ADD_MODE){
				LienzoEvent le = new LienzoEvent(lienzo,LienzoEvent.ADD);
				// An ADD event with -1 and no "figure" property marks a click on empty space.
				le.put("where", new Integer(-1 ));
				lienzo.processLienzoEvent(le);
			} else if (lienzo.getMode() == Lienzo.MOVE_MODE){
				if (aMover != null){
					LienzoEvent le = new LienzoEvent(lienzo,LienzoEvent.MOVE);
					le.put("figure", aMover);
					le.put("where", new Integer(-1));
					lienzo.processLienzoEvent(le);
				}
			}			
		}
		// This runs for any button, so even a right release over empty space drops a pending move.
		aMover = null;				
	}
}
