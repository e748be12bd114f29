/*
 * Drives the editing modes of the main window from end to end. Each test selects a mode by its
 * tooltip and clicks the canvas at spots computed from figure bounds. A helper thread answers any
 * text dialog. The test then checks the algorithm tree, the canvas figures, the changed flag and
 * what undo restores. JUnit runs the base class's preference reset before startProgram, so every
 * test starts a fresh program with default preferences.
 */
package pucv.eii.nessi.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pucv.eii.nessi.NessiTest;
import pucv.eii.nessi.gui.transe;
import pucv.eii.nessi.gui.diagram.FigWriteData;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

class CerebroEditingTest extends NessiTest {

	@BeforeEach
	void startProgram() throws Exception {
		start();
	}
	/** Clicks at x, y while the next dialog gets text and OK. */
	private void clickAndType(double x, double y, String text) throws Exception {
		// The answering thread must be running before the click, because the click opens a modal
		// dialog and the event-thread call in clickAt does not return until that dialog closes.
		// The join waits at most five seconds.
		Thread user = answer(text, "OK");
		clickAt(x, y);
		user.join(5000);
	}

	/**
	 * Clicks three pixels inside the canvas's bottom-right corner, a spot that the tests treat as
	 * lying outside every figure.
	 */
	private void clickEmptySpace(String text) throws Exception {
		clickAndType(lienzo().getWidth() - 3, lienzo().getHeight() - 3, text);
	}

	/**
	 * Top-level operations of the algorithm the controller currently holds; nested ones are
	 * reached through their parents.
	 */
	private List ops() {
		return cerebro.getAlgoritmo().getOperaciones();
	}

	@Test
	void addPutsEachKindWhereTheClickSays() throws Exception {
		select(transe.whiledo);
		clickEmptySpace("i < 3");
		// The new loop is the only top-level operation so far, so it sits at index 0.
		WhileDoIteration loop = (WhileDoIteration) ops().get(0);
		Rectangle r = bounds(loop);
		select(transe.decision);
		clickAndType(r.getCenterX(), r.y + 3, "x > 1"); // the loop's top bar: first in its body
		Decision dec = (Decision) loop.getOperaciones().get(0);
		r = bounds(dec);
		select(transe.command);
		clickAndType(r.x + r.width * 0.1, r.getCenterY(), "x = 1"); // header's left part: true branch
		select(transe.read);
		clickAndType(r.x + r.width * 0.9, r.getCenterY(), "y"); // right part: false branch
		select(transe.dowhile);
		r = bounds(loop);
		clickAndType(r.x + 3, r.getMaxY() - 3, "y < 0"); // the loop's column: right after it
		// The do-while was placed right after the loop, so it is at index 1.
		DoWhileIteration repeat = (DoWhileIteration) ops().get(1);
		select(transe.write);
		clickAndType(bounds(repeat).x + 3, bounds(repeat).y + 3, "x"); // a do-while's column: its body
		select(transe.command);
		clickEmptySpace("a = 0"); // empty space: first of all
		clickEmptySpace(""); // an empty text adds nothing
		// Cancel adds nothing either, whatever text was typed.
		Thread user = answer("b = 1", "Cancel");
		clickAt(lienzo().getWidth() - 3, lienzo().getHeight() - 3);
		user.join(5000);

		// Only three operations are at the top level: a = 0, the loop and the do-while. The
		// decision and the read are nested inside them.
		assertEquals(3, ops().size());
		assertEquals("a = 0", ((Command) ops().get(0)).getExpresion());
		assertSame(loop, ops().get(1));
		assertSame(repeat, ops().get(2));
		assertEquals("x = 1", ((Command) dec.getDecisionVerdadera().getOperaciones().get(0)).getExpresion());
		assertEquals("y", ((ReadData) dec.getDecisionFalsa().getOperaciones().get(0)).getExpresion());
		WriteData w = (WriteData) repeat.getOperaciones().get(0);
		assertEquals("x", w.getExpresion());
		// The canvas built the figure class that matches the new write operation.
		assertInstanceOf(FigWriteData.class, Lienzo.findFigure(w.getId(), figures()));
		assertTrue(cerebro.getGUI().isChanged());

		press(transe.undo); // takes back the last add
		assertEquals(2, ops().size());
		// Undo removed a = 0, so the loop moves back to index 0.
		assertSame(loop, ops().get(0));
	}

	@Test
	void editChangesTheTextAndUndoBringsItBack() throws Exception {
		showDiagram();
		select(transe.edit);
		Rectangle r = bounds(write);
		clickAndType(r.getCenterX(), r.getCenterY(), "i * 2");
		assertEquals("i * 2", write.getExpresion());
		// The canvas figure shows the new text too, so the model and the drawing change together.
		assertEquals("i * 2", Lienzo.findFigure(write.getId(), figures()).getExpresion());
		// Cancel leaves the expression as it was and discards the typed text.
		Thread user = answer("ignored", "Cancel");
		clickAt(r.getCenterX(), r.getCenterY());
		user.join(5000);
		assertEquals("i * 2", write.getExpresion());

		press(transe.undo);
		assertEquals("i", write.getExpresion());
		assertEquals("i", Lienzo.findFigure(write.getId(), figures()).getExpresion());
		// Once the only edit is undone, the diagram counts as unchanged again.
		assertFalse(cerebro.getGUI().isChanged());
	}

	@Test
	void deleteTakesTheOperationWithAllInsideAndUndoPutsItBack() throws Exception {
		showDiagram();
		select(transe.delete);
		Rectangle r = bounds(doWhile);
		// A click three pixels inside the do-while's top-left corner lands on its own column, so
		// the loop goes together with its read.
		clickAt(r.x + 3, r.y + 3);
		assertTrue(decision.getDecisionFalsa().getOperaciones().isEmpty());
		// findFigure gives null once no drawn figure has that id.
		assertNull(Lienzo.findFigure(read.getId(), figures()));
		r = bounds(x1);
		clickAt(r.getCenterX(), r.getCenterY());
		assertEquals(List.of(decision), ops());

		// Two undos take back the two deletes, newest first, and restore the original nesting.
		press(transe.undo);
		press(transe.undo);
		assertEquals(List.of(x1, decision), ops());
		assertEquals(List.of(doWhile), decision.getDecisionFalsa().getOperaciones());
		assertEquals(List.of(read), doWhile.getOperaciones());
	}

	@Test
	void moveTakesTwoClicksAndUndoMovesBack() throws Exception {
		showDiagram();
		select(transe.move);
		Rectangle r = bounds(x1);
		// The first click picks the operation to move, and the second picks where it goes.
		clickAt(r.getCenterX(), r.getCenterY());
		r = bounds(decision);
		clickAt(r.x + r.width * 0.9, r.getCenterY()); // into the false branch
		assertEquals(List.of(decision), ops());
		// Dropped into the false branch, x = 1 becomes its first operation, ahead of the do-while.
		assertEquals(List.of(x1, doWhile), decision.getDecisionFalsa().getOperaciones());

		r = bounds(write);
		clickAt(r.getCenterX(), r.getCenterY());
		r = bounds(doWhile);
		clickAt(r.getCenterX(), r.getMaxY() - 3); // after the do-while, in the other branch
		assertEquals(List.of(x1, doWhile, write), decision.getDecisionFalsa().getOperaciones());
		assertTrue(whileDo.getOperaciones().isEmpty());

		r = bounds(read);
		clickAt(r.getCenterX(), r.getCenterY());
		clickAt(lienzo().getWidth() - 3, lienzo().getHeight() - 3); // empty space: to the top
		assertEquals(List.of(read, decision), ops());

		// Three undos reverse the three moves, newest first, and rebuild the diagram that
		// showDiagram built.
		press(transe.undo);
		press(transe.undo);
		press(transe.undo);
		assertEquals(List.of(x1, decision), ops());
		assertEquals(List.of(write), whileDo.getOperaciones());
		assertEquals(List.of(read), doWhile.getOperaciones());
		assertEquals(List.of(doWhile), decision.getDecisionFalsa().getOperaciones());
	}

	@Test
	void moveIntoItsOwnBodyChangesNothing() throws Exception {
		showDiagram();
		select(transe.move);
		Rectangle r = bounds(decision);
		clickAt(r.getCenterX(), r.getCenterY());
		r = bounds(write);
		// The target is the write, which lies inside the decision's own true branch, so the move
		// is refused.
		clickAt(r.getCenterX(), r.getCenterY());
		assertEquals(List.of(x1, decision), ops());
		assertEquals(List.of(write), whileDo.getOperaciones());
		// The refused move leaves the diagram marked as unchanged.
		assertFalse(cerebro.getGUI().isChanged());
	}

	@Test
	void commentIsSetAndClearedFromItsDialog() throws Exception {
		showDiagram();
		// The answering thread starts before the press, because the comment dialog is modal.
		Thread user = answer("Counts to two", "OK");
		press(transe.comment);
		user.join(5000);
		assertEquals("Counts to two", cerebro.getAlgoritmo().getComment());
		int withComment = figuresHeight();

		user = answer("", "OK");
		press(transe.comment);
		user.join(5000);
		assertEquals("", cerebro.getAlgoritmo().getComment());
		// Clearing the comment must shrink the canvas's preferred height.
		assertTrue(figuresHeight() < withComment);
	}

	/**
	 * Paints the canvas through figures() first, then reads its preferred height; the tests
	 * compare this value before and after a change.
	 */
	private int figuresHeight() throws Exception {
		figures();
		return lienzo().getPreferredSize().height;
	}

	@Test
	void zoomGrowsEveryFigureOfANestedDiagram() throws Exception {
		showDiagram();
		int before = figuresHeight();
		Rectangle writeBefore = bounds(write);
		press(transe.zoomin);
		// After two zoom-ins, the whole canvas and the write nested two levels deep must both be
		// taller. One zoom-out must then make the write shorter than its zoomed height.
		press(transe.zoomin);
		assertTrue(figuresHeight() > before);
		int zoomed = bounds(write).height;
		assertTrue(zoomed > writeBefore.height);
		press(transe.zoomout);
		assertTrue(bounds(write).height < zoomed);
	}
}
