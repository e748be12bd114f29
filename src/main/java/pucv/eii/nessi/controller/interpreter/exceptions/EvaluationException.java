package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * La expresión de una operación falla al evaluarse, o una condición no es un número.
 */
public class EvaluationException extends StopException {
    public EvaluationException(String msg) {
        super(msg);
    }
}
