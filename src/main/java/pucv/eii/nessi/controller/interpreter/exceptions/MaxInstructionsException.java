package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Se superó el máximo de instrucciones de NessiPreferences.
 */
public class MaxInstructionsException extends StopException {
    public MaxInstructionsException(String msg) {
        super(msg);
    }
}
