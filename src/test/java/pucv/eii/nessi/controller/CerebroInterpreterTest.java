/*
 * Runs the interpreter from the main window in fast, delay and step modes and checks the output
 * pane, the console pane and the state of the window afterwards. Before each test output dialogs
 * are turned off and a 50 ms interpreter delay is set in the preferences, then the program starts.
 * The tests poll the panes, read on the event thread, until the expected text is there and the
 * window no longer reports a run.
 */
package pucv.eii.nessi.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pucv.eii.nessi.NessiTest;
import pucv.eii.nessi.gui.transe;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Bounds the polling loops, which have no limit of their own.
 */
@Timeout(60)
class CerebroInterpreterTest extends NessiTest {

	@BeforeEach
	void startProgram() throws Exception {
		NessiPreferences np = new NessiPreferences();
		np.setShowOutputDialogs(false);
		np.setInterpreterDelay(50);
		start();
	}

	private String text(String area) throws Exception {
		// Reads a private JTextArea field of the window by name.
		return onEdt(() -> ((JTextArea) field(cerebro.getGUI(), area)).getText());
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		while (!condition.call()) Thread.sleep(20);
	}

	/** Waits until the run has ended and the output pane holds text. */
	private void waitForOutput(String expected) throws Exception {
		waitFor(() -> text("outputTextArea").contains(expected) && !cerebro.getGUI().isExecuting());
	}

	private Algorithm show(Operation... ops) throws Exception {
		// Builds a flat algorithm from the given operations in order and shows it through the base
		// class's show(Algorithm).
		Algorithm alg = new Algorithm();
		for (Operation op : ops) alg.agregarOperacion(op);
		show(alg);
		return alg;
	}

	@Test
	void fastRunReadsLoopsDecidesAndWrites() throws Exception {
		WhileDoIteration loop = operation(new WhileDoIteration(), "b > 0");
		loop.agregarOperacion(operation(new Command(), "s = s + a"));
		loop.agregarOperacion(operation(new Command(), "b = b - 1"));
		Decision big = operation(new Decision(), "s > 10");
		big.getDecisionVerdadera().agregarOperacion(operation(new WriteData(), "\"big\""));
		big.getDecisionFalsa().agregarOperacion(operation(new WriteData(), "\"small\""));
		show(operation(new ReadData(), "a"), operation(new ReadData(), "b"), operation(new Command(), "s = 0"), loop,
				operation(new WriteData(), "s"), big);
		// The answer for the second read is set up only after the first is joined, since that
		// prompt appears only after the first input is given.
		Thread user = answer("3", "OK");
		press(transe.fastmode);
		user.join(10000);
		answer("4", "OK").join(10000);
		waitForOutput(transe.withouterrors);
		// Trace: a = 3 and b = 4, so the loop adds 3 four times and s = 12, written as 12.0; since
		// 12 > 10 the decision writes "big".
		assertEquals(transe.startinterpret + "3\n4\n12.0\nbig\n" + transe.withouterrors, text("outputTextArea"));
		// Mode 0 means the canvas is back to its normal mode after the run.
		assertEquals(0, lienzo().getMode());
	}

	@Test
	void stepModeRunsOneInstructionEachPressAndStopEndsIt() throws Exception {
		Command first = operation(new Command(), "x = 1");
		show(first, operation(new Command(), "x = x + 1"), operation(new Command(), "x = x * 10"));
		press(transe.stepmode);
		// In step mode the current instruction's figure gets a blue border; this waits until the
		// first command is highlighted.
		waitFor(() -> Lienzo.findFigure(first.getId(), lienzo().getFigures()).getBorderColor().equals(Color.blue));
		// The console shows the instruction count, then the symbol table.
		assertEquals("1\nx = 1.0", text("consoleTextArea").trim());
		press(transe.stepmode);
		waitFor(() -> text("consoleTextArea").startsWith("2\n"));
		assertTrue(text("consoleTextArea").contains("x = 2.0"));
		Thread user = answer(null, "OK");
		press(transe.stop);
		// Stopping ends the run with the errorstopped text; the dialog it raises is dismissed with
		// OK.
		waitForOutput(transe.errorstopped);
		user.join(10000);
		assertTrue(text("outputTextArea").contains(transe.errorstopped), text("outputTextArea"));
		// The run and command buttons, found by their tooltips, are enabled again after the stop.
		assertTrue(onEdt(() -> { // the buttons are back to normal
			boolean enabled = true;
			for (String tip : new String[] { transe.fastmode, transe.delaymode, transe.stepmode, transe.command }) {
				for (javax.swing.AbstractButton b : all(cerebro.getGUI(), javax.swing.AbstractButton.class)) {
					if (tip.equals(b.getToolTipText())) enabled &= b.isEnabled();
				}
			}
			return enabled;
		}));
	}

	@Test
	void delayRunGoesOnUntilStopped() throws Exception {
		// With error dialogs off, stopping raises no dialog to answer.
		new NessiPreferences().setShowErrorDialogs(false);
		WhileDoIteration forever = operation(new WhileDoIteration(), "1 > 0");
		forever.agregarOperacion(operation(new Command(), "i = i + 1"));
		show(operation(new Command(), "i = 0"), forever);
		press(transe.delaymode);
		// The console's count reaching 4 shows the endless loop is running before it is stopped.
		waitFor(() -> text("consoleTextArea").startsWith("4\n"));
		press(transe.stop);
		waitForOutput(transe.errorstopped);
		assertTrue(text("outputTextArea").contains(transe.errorstopped));
	}

	@Test
	void anExpressionThatDoesNotParseEndsTheRunWithItsMessage() throws Exception {
		show(operation(new Command(), "x = 1"), operation(new Command(), "x = = 2"));
		Thread user = answer(null, "OK");
		press(transe.fastmode);
		user.join(10000);
		// The error dialog's title quotes the expression that could not be parsed.
		assertEquals("Error while parsing \"x = = 2\"", dialogTitle);
		waitForOutput(transe.errorstopped);
		assertTrue(text("outputTextArea").contains(transe.errorstopped));
	}
}
