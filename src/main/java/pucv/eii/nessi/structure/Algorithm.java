package pucv.eii.nessi.structure;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
  * Esta clase representa al algoritmo como una lista de operaciones, cada una
  *  de las cuales puede contener a su vez otras operaciones.
  *  Cada estructura de decisión hereda de Operación, lo que nos da la capacidad
  *  de tener n-arios en cada una de las decisiones.
  *  Todas las operaciones heredan de Operacion
  */

public class Algorithm {
	/**
	 * getOperaciones hands out this live list, so changes callers make to it change the algorithm.
	 */
	protected List operaciones = new Vector();
	protected String comment;
	
	public Algorithm(){		
	}
		
	public boolean agregarOperacion(Operation op){
		return getOperaciones().add(op);
	}

	/**
	 * The index may range from 0 to size inclusive.
	 */
	public void agregarOperacion(int indice, Operation op)
			throws IndexOutOfBoundsException {
		getOperaciones().add(indice,op);
	}

	public boolean eliminarOperacion(Operation op) {
		return getOperaciones().remove(op);
	}
	
	public void eliminarOperacion(int indice){
		getOperaciones().remove(indice);
	}

	public int getIndiceDe(Operation op){
		return getOperaciones().indexOf(op);
	}

	public List getOperaciones() {
		return operaciones;
	}
	
	public void setComment(String cmmt){
		comment = cmmt;
	}
	
	public String getComment(){ 
		return comment;
	}
	
	/**
	 * Depth-first search by id through the list and nested operations. It returns the first match
	 * in list order, or null. id must not be null.
	 */
	public static Operation buscarOperacion(String id, List lista){
		Iterator iter = lista.iterator();
		while (iter.hasNext()){
			Operation temp = (Operation) iter.next();
			if (id.equals(temp.getId())){
				return temp;
			}else{
				if (! temp.esHoja()){
					temp = buscarOperacion(id, temp.getOperaciones());
					if (temp != null){
						return temp;
					}
				}
			}
		}
		return null;
	}	
	
	/**
	 * Returns the list that directly holds the operation, not the operation itself, so callers can
	 * insert or remove siblings. Returns null if not found.
	 */
	public static List buscarListaCon(String id, List lista){
		Iterator iter = lista.iterator();
		List resul;
		while (iter.hasNext()){
			Operation temp = (Operation) iter.next();
			if (id.equals(temp.getId())){
				return lista;
			}else{
				if (! temp.esHoja()){
					resul = buscarListaCon(id, temp.getOperaciones());
					if (resul != null){
						return resul;
					}
				}
			}
		}
		return null;		
	}

}
