package pucv.eii.nessi.controller.interpreter;

import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.structure.Algorithm;

/**
 * Intérprete de algoritmos que habla con InterpreterMaster por un InterpreterChannel.
 */
public interface InterpreterAdapter {
    void setChannel(InterpreterChannel ic);
    /**
     * Con true, cada fila de la TablaDeRuteo guarda los valores de las variables.
     */
    void setSaveVariables(boolean save);
    void interpret(Algorithm alg) throws StopException;
    TablaDeRuteo getTablaDeRuteo();
}
