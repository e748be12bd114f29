package pucv.eii.nessi.structure;

/**
 * Operación de salida: su expresión es lo que se escribe.
 * Hereda de Operacion
 */
public class WriteData extends Operation {
}
