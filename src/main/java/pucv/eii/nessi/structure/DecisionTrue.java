package pucv.eii.nessi.structure;

/**
 * Rama verdadera de una Decision: guarda las operaciones que se ejecutan si la condición se cumple.
 * Hereda de Operacion
 */
public class DecisionTrue extends Operation {
}
