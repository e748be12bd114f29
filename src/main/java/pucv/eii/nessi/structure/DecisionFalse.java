package pucv.eii.nessi.structure;

/**
 * Rama falsa de una Decision: guarda las operaciones que se ejecutan si la condición no se cumple.
 * Hereda de Operacion
 */
public class DecisionFalse extends Operation {
}
