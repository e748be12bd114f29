package pucv.eii.nessi.structure;

/**
 * Iteración Mientras-Hacer: su expresión es la condición y sus operaciones el cuerpo.
 * Hereda de Operacion
 */
public class WhileDoIteration extends Operation {
}
