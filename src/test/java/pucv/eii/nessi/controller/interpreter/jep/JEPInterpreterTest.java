/*
 * Drives the interpreter's worker thread with no window: correr plays the master over an
 * InterpreterChannel, recording every message and replying to each, and the tests check the
 * recorded sequence. Covered are nested loops and decisions with number and string input, the
 * preference that picks do-while or repeat-until, vectors and the extra functions, and error
 * reports with their type, operation and instruction count. Preferences are cleared before each
 * test because some tests change them.
 */
package pucv.eii.nessi.controller.interpreter.jep;

import static org.junit.jupiter.api.Assertions.*;
import static pucv.eii.nessi.controller.threads.InterpreterMessage.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.controller.threads.InterpreterMessage;
import pucv.eii.nessi.controller.threads.InterpreterSlave;
import pucv.eii.nessi.structure.*;

// Separate thread: InterpreterChannel swallows the interrupt of a hung wait.
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JEPInterpreterTest {

    @BeforeEach
    void limpiarPreferencias() throws Exception {
        // Clears max instructions, loop style and other settings left by earlier tests.
        Preferences.userNodeForPackage(NessiPreferences.class).clear();
    }

    @Test
    void ejecutaOperacionesAnidadasYLeeNumeroYCadena() {
        ReadData leeN = op(new ReadData(), "n"), leeS = op(new ReadData(), "s");
        WriteData escribeS = op(new WriteData(), "s"), escribeI = op(new WriteData(), "i * 10");
        Decision si = op(new Decision(), "i == 2");
        si.getDecisionVerdadera().agregarOperacion(escribeS);
        si.getDecisionFalsa().agregarOperacion(escribeI);
        WhileDoIteration mientras = op(new WhileDoIteration(), "i < n", op(new Command(), "i = i + 1"), si);
        // The second input is quoted so that s is read as a string.
        List<InterpreterMessage> msgs = correr(alg(leeN, leeS, op(new Command(), "i = 0"), mientras), 0, "3", "\"abc\"");

        assertEquals(INTERPRETER_STARTED, msgs.get(0).getId());
        assertEquals(List.of("n", "s"), valores(msgs, INPUT_REQUIRED, "variable_name"));
        assertEquals(List.of(leeN.getId(), leeS.getId()), valores(msgs, INPUT_REQUIRED, "operation_id"));
        // Trace: i takes 1, 2 and 3; i = 1 writes 10.0, i = 2 writes s, i = 3 writes 30.0.
        assertEquals(List.of("10.0", "abc", "30.0"), valores(msgs, WRITE_DATA, "variable_value"));
        assertEquals(List.of("i * 10", "s", "i * 10"), valores(msgs, WRITE_DATA, "variable_name"));
        assertEquals(List.of(escribeI.getId(), escribeS.getId(), escribeI.getId()), valores(msgs, WRITE_DATA, "operation_id"));
        // 2 reads, i = 0, 4 checks of the while and 3 turns of (i = i + 1, the decision, a write)
        assertEquals(IntStream.rangeClosed(1, 16).boxed().collect(Collectors.toList()),
                valores(msgs, INTERPRETER_UPDATE, "instruction_number"));
        // The message before INTERPRETER_STOPPED is the last update, the failing check of the
        // while.
        InterpreterMessage ultima = msgs.get(msgs.size() - 2);
        assertEquals(mientras.getId(), ultima.getProperty("operation_id"));
        // Variables are listed by name (i, n, s), not in the order they were created (n, s, i).
        assertEquals("i = 3.0\nn = 3.0\ns = abc\n", ultima.getProperty("symbol_table"));
        assertFinal(msgs, INTERPRETER_STOPPED);
    }

    @Test
    void hacerMientrasORepetirHastaSegunPreferencia() {
        for (boolean estilo : new boolean[]{NessiPreferences.DO_WHILE, NessiPreferences.REPEAT_UNTIL}) {
            // The preference is set before each run, so each iteration of this loop uses its own
            // style.
            new NessiPreferences().setDoWhileOrRepeatUntil(estilo);
            List<InterpreterMessage> msgs = correr(alg(op(new Command(), "k = 0"),
                    op(new DoWhileIteration(), "k < 3", op(new Command(), "k = k + 1")), op(new WriteData(), "k")), 0);
            // DO_WHILE repeats while k < 3; REPEAT_UNTIL stops after one turn, as 1 < 3 already holds.
            assertEquals(List.of(estilo == NessiPreferences.DO_WHILE ? "3.0" : "1.0"),
                    valores(msgs, WRITE_DATA, "variable_value"));
        }
    }

    @Test
    void vectoresYFuncionesExtra() {
        LocalDate hoy = LocalDate.now();
        // Same encoding as the script: year, month and day weighted apart, then the weekday with
        // Sunday mapped from 7 to 0 by % 7.
        double fecha = hoy.getYear() * 100000 + hoy.getMonthValue() * 1000 + hoy.getDayOfMonth() * 10
                + hoy.getDayOfWeek().getValue() % 7;
        List<InterpreterMessage> msgs = correr(alg(op(new Command(), "v = [1,2,3]"), op(new Command(), "vassign(v,2,5)"),
                op(new WriteData(), "v"), op(new WriteData(), "v[2] * 2"), op(new WriteData(), "round(3.14159,2)"),
                op(new WriteData(), "2*round(3.7)"),
                op(new WriteData(), "getYear()*100000 + getMonth()*1000 + getDate()*10 + getDay()")), 0);
        // vassign(v,2,5) sets the second element, and v[2] reads it back, so 5 * 2 gives 10.0;
        // round(3.14159,2) gives 3.14 and 2*round(3.7) gives 8.0.
        assertEquals(List.of("[1.0,5.0,3.0]", "10.0", "3.14", "8.0", String.valueOf(fecha)),
                valores(msgs, WRITE_DATA, "variable_value"));
    }

    @Test
    void erroresIndicanTipoYOperacion() {
        Command malEscrito = op(new Command(), "x = (1 +");
        // The last argument is the number of updates before the error; 1 means only the first
        // command was reported.
        assertError(correr(alg(op(new Command(), "x = 1"), malEscrito), 0), "ParsingException", malEscrito, 1);
        WriteData sinDefinir = op(new WriteData(), "y + 1");
        assertError(correr(alg(op(new Command(), "x = 1"), sinDefinir), 0), "EvaluationException", sinDefinir, 1);
        WhileDoIteration cadena = op(new WhileDoIteration(), "s");
        // A string as a while condition fails when evaluated, not when parsed.
        assertError(correr(alg(op(new Command(), "s = \"abc\""), cadena), 0), "EvaluationException", cadena, 1);
        Command segunda = op(new Command(), "x = 2");
        // The master answers STOP to update 2, which is reported as a StopException on the second
        // command; the third never runs.
        assertError(correr(alg(op(new Command(), "x = 1"), segunda, op(new Command(), "x = 3")), 2),
                "StopException", segunda, 2);

        new NessiPreferences().setMaxInstructions(5);
        // x = 0, then check, step, check, step; the sixth instruction is the next check
        WhileDoIteration infinito = op(new WhileDoIteration(), "1", op(new Command(), "x = x + 1"));
        // With the limit set to 5, the error falls on the while, whose check is the sixth
        // instruction.
        assertError(correr(alg(op(new Command(), "x = 0"), infinito), 0), "MaxInstructionsException", infinito, 5);
    }

    /**
     * Runs alg as the program does, with a fake master on this thread: it answers CONTINUE, the next
     * input to each INPUT_REQUIRED, and STOP to update number stopAt; it returns every message.
     */
    private static List<InterpreterMessage> correr(Algorithm alg, int stopAt, String... entradas) {
        // The channel is shared by this thread and the worker.
        InterpreterChannel ch = new InterpreterChannel();
        InterpreterSlave slave = new InterpreterSlave(alg, ch, true);
        slave.setDaemon(true); // it stays parked in its last put
        slave.start();
        List<InterpreterMessage> msgs = new ArrayList<>();
        int leidas = 0;
        // Replies to every message except a final INTERPRETER_STOPPED or ERROR, which ends the
        // loop.
        for (InterpreterMessage im = ch.get(); ; im = ch.get()) {
            msgs.add(im);
            if (im.getId() == INTERPRETER_STOPPED || im.getId() == ERROR)
                return msgs;
            InterpreterMessage r = new InterpreterMessage(CONTINUE);
            // instruction_number is compared by equals with the boxed stopAt; numbering starts at
            // 1, so stopAt 0 never matches and the run goes to its end.
            if (im.getId() == INTERPRETER_UPDATE && im.getProperty("instruction_number").equals(stopAt))
                r = new InterpreterMessage(STOP);
            else if (im.getId() == INPUT_REQUIRED) {
                r = new InterpreterMessage(INPUT_ANSWER);
                // Inputs are used in order; more prompts than entries throw
                // ArrayIndexOutOfBoundsException.
                r.put("variable_value", entradas[leidas++]);
            }
            ch.put(r);
        }
    }

    private static List<Object> valores(List<InterpreterMessage> msgs, int id, String prop) {
        // Collects one property from each message of the given id, in arrival order.
        return msgs.stream().filter(m -> m.getId() == id).map(m -> m.getProperty(prop)).collect(Collectors.toList());
    }

    private static void assertFinal(List<InterpreterMessage> msgs, int id) {
        InterpreterMessage fin = msgs.get(msgs.size() - 1);
        assertEquals(id, fin.getId());
        // The final message carries a TablaDeRuteo under iteration_log.
        assertInstanceOf(TablaDeRuteo.class, fin.getProperty("iteration_log"));
    }

    private static void assertError(List<InterpreterMessage> msgs, String tipo, Operation op, int updates) {
        assertFinal(msgs, ERROR);
        InterpreterMessage err = msgs.get(msgs.size() - 1);
        assertEquals(tipo, err.getProperty("type"));
        assertEquals(op.getId(), err.getProperty("operation_id"));
        assertNotNull(err.getProperty("message"));
        // The error type is the assertion message, so a failure names which case went wrong.
        assertEquals(updates, valores(msgs, INTERPRETER_UPDATE, "instruction_number").size(), tipo);
    }

    private static <T extends Operation> T op(T o, String exp, Operation... cuerpo) {
        // Sets the expression, appends the body operations as children, and returns the same typed
        // object so callers can keep it.
        o.setExpresion(exp);
        for (Operation h : cuerpo)
            o.agregarOperacion(h);
        return o;
    }

    private static Algorithm alg(Operation... ops) {
        Algorithm a = new Algorithm();
        for (Operation o : ops)
            a.agregarOperacion(o);
        return a;
    }
}
