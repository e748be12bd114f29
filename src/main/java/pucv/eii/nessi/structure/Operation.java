package pucv.eii.nessi.structure;

import java.rmi.server.UID;
import java.util.List;
import java.util.Vector;

import pucv.eii.nessi.util.Visitable;
import pucv.eii.nessi.util.VisitorReflectivo;

/**
  * Esta clase abstracta es la base para la especializacion de las operaciones 
  *  que puede tener un algoritmo, por ejemplo puede ser usada para crear:
  *  Operacion de Entrada, de Salida, de Asignacion, de Decision, etc.
  * La idea base es que se puedan agrupar mediante esta clase cualquier tipo de
  * operaciones en un <i>algorithm</i> y poder asi tener un recorrido en profundidad 
  * aplicando estrategias mediante el uso del visitor
  * Implementa Visitable
  */
public abstract class Operation implements Visitable{
    protected String id ;
    protected String expresion;
    protected List operaciones ;

  	public Operation() {
  		// The id is what buscarOperacion and buscarListaCon match on, so it is fixed at
  		// construction.
  		id = new UID().toString();
  		operaciones = new Vector();
  	}
  	
    public String getId() {
		return id;
	}

	public void setExpresion(String exp){
    	expresion = exp;
    }
    
    public String getExpresion(){
    	return expresion;
    }
    
    public List getOperaciones() {
        return operaciones;
    }

    /**
     * Replaces the list reference. Decision relies on this to install its two-branch list.
     */
    protected void setOperaciones(List operaciones) {
        this.operaciones = operaciones;
    }
    
    /**
     * A leaf is any operation with no child operations.
     */
    public boolean esHoja(){
    	if (getOperaciones().size() == 0){
    		return true;
    	}
    	return false;
    }
    
	public boolean agregarOperacion(Operation op){
		return getOperaciones().add(op);
	}

	public void agregarOperacion(int indice, Operation op)
			throws ArrayIndexOutOfBoundsException {
		getOperaciones().add(indice,op);
	}

	public boolean eliminarOperacion(Operation op) {
		return getOperaciones().remove(op);
	}
	
	public void eliminarOperacion(int indice)
		throws ArrayIndexOutOfBoundsException {
		getOperaciones().remove(indice);
	}
	
	public int getIndiceDe(Operation op) {
		return getOperaciones().indexOf(op);
	}
	
	  /**
	   * Implementacion en Dispatch Simple 
	   */
    @Override
    public void acept(VisitorReflectivo v) {
        // Single dispatch: the visitor gets this as Object, and descending into children is left
        // to the visitor.
        v.visit(this);
    }

}
