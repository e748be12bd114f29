package pucv.eii.nessi.structure;

/**
 * Operación de asignación o cálculo: su expresión se evalúa tal cual.
 * Hereda de Operacion
 */
public class Command extends Operation {
}
