package pucv.eii.nessi.controller.interpreter.jep;

import java.util.List;
import java.util.TreeMap;

import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.TokenMgrError;
import org.nfunk.jep.Variable;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.InterpreterAdapter;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.controller.interpreter.exceptions.EvaluationException;
import pucv.eii.nessi.controller.interpreter.exceptions.MaxInstructionsException;
import pucv.eii.nessi.controller.interpreter.exceptions.ParsingException;
import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.controller.threads.InterpreterMessage;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Ejecuta un Algorithm con JEP, instrucción por instrucción, siguiendo el protocolo de
 * InterpreterMaster: cada put al canal es respondido por un put del maestro.
 */
public class JEPInterpreter implements InterpreterAdapter {
    protected VectorJepParser parser;
    protected InterpreterChannel channel;
    protected boolean saveVariables;
    protected TablaDeRuteo tabla;

    /** Operación en ejecución; su id va en el mensaje ERROR. */
    protected Operation actual;
    protected int instrucciones;
    protected int maxInstrucciones;
    /** NessiPreferences.DO_WHILE o REPEAT_UNTIL. */
    protected boolean doWhile;

    public JEPInterpreter(VectorJepParser p) {
        parser = p;
    }

    public void setChannel(InterpreterChannel ic) { channel = ic; }
    public void setSaveVariables(boolean save) { saveVariables = save; }
    public TablaDeRuteo getTablaDeRuteo() { return tabla; }

    /**
     * Termina con INTERPRETER_STOPPED, o con ERROR si algo falla; el maestro no responde a
     * ninguno de los dos, así que el thread queda detenido en ese último put.
     */
    public void interpret(Algorithm alg) throws StopException {
        NessiPreferences np = new NessiPreferences();
        maxInstrucciones = np.getMaxInstructions();
        doWhile = np.getDoWhileOrRepeatUntil();
        tabla = new TablaDeRuteo();
        instrucciones = 0;
        List ops = alg.getOperaciones();
        actual = ops.isEmpty() ? null : (Operation) ops.get(0);
        try {
            enviar(new InterpreterMessage(InterpreterMessage.INTERPRETER_STARTED));
            ejecutar(ops);
        } catch (StopException e) {
            InterpreterMessage err = new InterpreterMessage(InterpreterMessage.ERROR);
            err.put("type", e.getClass().getSimpleName());
            err.put("operation_id", actual == null ? "" : actual.getId());
            err.put("message", e.getMessage());
            err.put("iteration_log", tabla);
            channel.put(err);
            throw e;
        }
        InterpreterMessage fin = new InterpreterMessage(InterpreterMessage.INTERPRETER_STOPPED);
        fin.put("iteration_log", tabla);
        channel.put(fin);
    }

    protected void ejecutar(List ops) throws StopException {
        for (Object o : ops) {
            Operation op = (Operation) o;
            if (op instanceof Decision) {
                Decision d = (Decision) op;
                ejecutar(condicion(d) ? d.getDecisionVerdadera().getOperaciones()
                                      : d.getDecisionFalsa().getOperaciones());
            } else if (op instanceof WhileDoIteration) {
                while (condicion(op))
                    ejecutar(op.getOperaciones());
            } else if (op instanceof DoWhileIteration) {
                // DO_WHILE (true) repite mientras la condición se cumple; REPEAT_UNTIL (false),
                // hasta que se cumpla.
                do
                    ejecutar(op.getOperaciones());
                while (condicion(op) == doWhile);
            } else if (op instanceof ReadData) {
                contar(op);
                InterpreterMessage im = new InterpreterMessage(InterpreterMessage.INPUT_REQUIRED);
                im.put("operation_id", op.getId());
                im.put("variable_name", op.getExpresion());
                // variable_value es un número o una cadena entre comillas, p.ej. 42 o "abc".
                evaluar(op.getExpresion() + " = " + enviar(im).getProperty("variable_value"));
                actualizar();
            } else if (op instanceof WriteData) {
                contar(op);
                InterpreterMessage im = new InterpreterMessage(InterpreterMessage.WRITE_DATA);
                im.put("operation_id", op.getId());
                im.put("variable_name", op.getExpresion());
                im.put("variable_value", String.valueOf(evaluar(op.getExpresion())));
                enviar(im);
                actualizar();
            } else if (op instanceof Command) {
                contar(op);
                evaluar(op.getExpresion());
                actualizar();
            }
        }
    }

    /** Evalúa la condición de op (distinto de cero es verdadero), como una instrucción más. */
    protected boolean condicion(Operation op) throws StopException {
        contar(op);
        Object v = evaluar(op.getExpresion());
        if (!(v instanceof Number))
            throw new EvaluationException("The condition \"" + op.getExpresion() + "\" is not a number: " + v);
        actualizar();
        return ((Number) v).doubleValue() != 0;
    }

    /** Cuenta una instrucción más de op; pasado el máximo, lanza MaxInstructionsException. */
    protected void contar(Operation op) throws MaxInstructionsException {
        actual = op;
        if (++instrucciones > maxInstrucciones)
            throw new MaxInstructionsException("More than " + maxInstrucciones + " instructions executed");
    }

    /** Anota la instrucción recién ejecutada en la tabla y envía INTERPRETER_UPDATE. */
    protected void actualizar() throws StopException {
        String simbolos = tablaDeSimbolos();
        tabla.agregarFila(instrucciones, actual, saveVariables ? simbolos : null);
        InterpreterMessage im = new InterpreterMessage(InterpreterMessage.INTERPRETER_UPDATE);
        im.put("operation_id", actual.getId());
        im.put("instruction_number", instrucciones);
        im.put("symbol_table", simbolos);
        enviar(im);
    }

    /** Envía im y devuelve la respuesta; STOP se convierte en StopException. */
    protected InterpreterMessage enviar(InterpreterMessage im) throws StopException {
        channel.put(im);
        InterpreterMessage resp = channel.get();
        if (resp.getId() == InterpreterMessage.STOP)
            throw new StopException("Execution stopped");
        return resp;
    }

    protected Object evaluar(String exp) throws ParsingException, EvaluationException {
        Node n;
        try {
            n = parser.parse(exp == null ? "" : exp);
        } catch (ParseException | TokenMgrError e) {
            throw new ParsingException(e.getMessage());
        }
        try {
            return parser.evaluate(n);
        } catch (Exception e) {
            // JEP también lanza excepciones de tiempo de ejecución, p.ej. un índice fuera de rango.
            throw new EvaluationException(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /** Variables del usuario (sin constantes como pi y e), una "nombre = valor" por línea. */
    protected String tablaDeSimbolos() {
        StringBuilder sb = new StringBuilder();
        for (Object o : new TreeMap(parser.getSymbolTable()).values()) {
            Variable v = (Variable) o;
            if (!v.isConstant() && v.hasValidValue())
                sb.append(v.getName()).append(" = ").append(v.getValue()).append('\n');
        }
        return sb.toString();
    }
}
