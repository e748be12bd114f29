package pucv.eii.nessi.structure;

import java.util.List;
import java.util.Vector;

/**
  * Representa un nodo de decisión en el algoritmo. Almacena las operaciones
  *  y n-arios que conforman cada una de las decisiones: la rama falsa en la
  *  posición 0 y la verdadera en la posición 1.
  * Hereda de Operacion
  * Implementa Visitable
  */
public class Decision extends Operation{
	private DecisionTrue dv;
	private DecisionFalse df;
	
	public Decision(){
		df = new DecisionFalse();
		dv = new DecisionTrue();
		
		// The false branch is always at 0 and the true branch at 1. The setters overwrite those
		// same slots, so fields and list stay in step.
		List tempVector= new Vector();
		tempVector.add(0,df);
		tempVector.add(1,dv);
		// With two entries a Decision is never a leaf, even when both branches are empty.
		setOperaciones(tempVector);
	}

	public DecisionTrue getDecisionVerdadera() {
		return dv;
	}
	
	public void setDecisionVerdadera(DecisionTrue desV) {
		this.dv = desV;
		getOperaciones().set(1,dv);
	}

	public DecisionFalse getDecisionFalsa() {
		return df;
	}

	public void setDecisionFalsa(DecisionFalse desF) {
		this.df = desF;
		getOperaciones().set(0,df);
	}

}
