package pucv.eii.nessi.controller.interpreter;

import java.util.List;
import java.util.Vector;

import pucv.eii.nessi.structure.Operation;

/**
 * Ruteo de una ejecución: una fila por instrucción ejecutada.
 */
public class TablaDeRuteo {
    /**
     * Cada fila es {Integer número de instrucción, Operation, String variables (o null)}.
     */
    protected List filas = new Vector();

    /**
     * variables es la tabla de símbolos tras la instrucción, o null si no se graban.
     */
    public void agregarFila(int numero, Operation op, String variables) {
        filas.add(new Object[]{numero, op, variables});
    }
}
