package pucv.eii.nessi.structure;

/**
 * Operación de entrada: su expresión es la variable que recibe el valor leído.
 * Hereda de Operacion
 */
public class ReadData extends Operation {
}
