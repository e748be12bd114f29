package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Detiene al intérprete (el usuario respondió STOP). Es la base de los demás errores de
 * ejecución; el nombre simple de la clase es el "type" del mensaje ERROR.
 */
public class StopException extends Exception {
    public StopException(String msg) {
        super(msg);
    }
}
