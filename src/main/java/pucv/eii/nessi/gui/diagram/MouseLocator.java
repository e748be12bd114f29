package pucv.eii.nessi.gui.diagram;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import pucv.eii.nessi.util.VisitorReflectivo;

/**
 * Busca si una figura contiene el <i>punto</i> sobre ella. Se usa para extraer las figuras 
 * sobre las que se ha clickeado con el mouse.
 * 
 */

public class MouseLocator implements VisitorReflectivo {    
    private Figure encontrada;
    private Point2D punto;
    /**
     * Once set, every later visit does nothing, so the first match in depth-first order wins.
     */
    private boolean pararBusqueda = false;
    
    public MouseLocator(Point2D click) {
        punto=click;
    }
    
    /**
     * Recorre todos los elementos iterables, buscando si alguno de ellos, contienen la 
     * ubicacion clickeada por el mouse
     */
    @Override
    public void visit(Object obj) {
        if (!pararBusqueda){
        	Figure temp = (Figure) obj;
        	if (temp.contains(punto)) {
        		encontrada = temp;
        		pararBusqueda = true;
        	}
        	else if (!temp.esHoja()) {
        		List figsXVisitar = temp.getFiguras();       
        		Iterator iter = figsXVisitar.iterator();
        		while (iter.hasNext()) {
        			temp = (Figure) iter.next();
        			temp.acept(this);
        		}
        	}
        }
    }
    
    /**
     * encontrada and pararBusqueda are never reset, so each point needs a new locator.
     */
    public void localizarEn(List figuras){
       	Iterator iter = figuras.iterator();
       	while (iter.hasNext()) {
       		Figure temp = (Figure) iter.next();
       		temp.acept(this);
       	}
    }
    public Figure getEncontrada(){
    	return this.encontrada;
    }
}
