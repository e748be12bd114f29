package pucv.eii.nessi.structure;

/**
 * Iteración Hacer-Mientras: sus operaciones son el cuerpo y su expresión la condición.
 * Hereda de Operacion
 */
public class DoWhileIteration extends Operation {
}
