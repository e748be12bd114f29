package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * La expresión de una operación no se puede analizar.
 */
public class ParsingException extends StopException {
    public ParsingException(String msg) {
        super(msg);
    }
}
