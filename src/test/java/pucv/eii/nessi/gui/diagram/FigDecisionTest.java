/*
 * Checks the canvas's layout and hit-testing of a decision figure nested in a diagram: which part
 * of the header a point falls in, where the condition text sits, that branch figures lie under the
 * header and within the decision's reported size, that loops in the shorter branch are stretched,
 * and that printing after zoom lays out as the screen does. Figure bounds come from the last
 * paint, so every check repaints after changing the diagram, the zoom or an expression.
 */
package pucv.eii.nessi.gui.diagram;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.structure.*;
import pucv.eii.nessi.util.DimensionNS;

class FigDecisionTest {

    private Lienzo lienzo;
    private Decision dec;
    private Command cmd, after;
    private WhileDoIteration loop;
    private WriteData write;

    private static <T extends Operation> T op(T o, String exp) {
        o.setExpresion(exp);
        return o;
    }

    // do-while { decision { true: command | false: while-do { write } }; command }
    @BeforeEach
    void setUp() throws Exception {
        // Preferences stored by other tests are cleared so they cannot change the layout.
        Preferences.userNodeForPackage(NessiPreferences.class).clear();
        Algorithm alg = new Algorithm();
        DoWhileIteration dw = op(new DoWhileIteration(), "n > 0");
        dec = op(new Decision(), "n mod 2 = 0");
        cmd = op(new Command(), "n = n / 2");
        loop = op(new WhileDoIteration(), "i < n");
        write = op(new WriteData(), "i");
        loop.agregarOperacion(write);
        dec.getDecisionVerdadera().agregarOperacion(cmd);
        dec.getDecisionFalsa().agregarOperacion(loop);
        after = op(new Command(), "m = n");
        dw.agregarOperacion(dec);
        dw.agregarOperacion(after);
        alg.agregarOperacion(dw);
        lienzo = new Lienzo();
        lienzo.setAlgorithm(alg);
        lienzo.setSize(800, 600);
        paint();
    }

    private Graphics2D paint() {
        // Paints into an off-screen 800×600 image; the figures' font is set afterwards so sizes
        // measured with this graphics use the layout's font.
        Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        lienzo.paint(g);
        g.setFont(lienzo.getFiguresFont());
        return g;
    }

    private Figure fig(Operation o) {
        // Finds the figure by operation id among the canvas's current figures.
        return Lienzo.findFigure(o.getId(), lienzo.getFigures());
    }

    private Rectangle2D bounds(Operation o) {
        return fig(o).getShape().getBounds2D();
    }

    @Test
    void headerThirdsGiveTrueOutsideFalse() {
        Figure fd = fig(dec);
        Rectangle2D h = bounds(dec);
        // Points at 10% and 90% of the header's width, at mid-height.
        Point2D left = new Point2D.Double(h.getX() + h.getWidth() * 0.1, h.getCenterY());
        Point2D right = new Point2D.Double(h.getX() + h.getWidth() * 0.9, h.getCenterY());
        assertSame(fd, lienzo.getFigureAt(left));
        assertSame(fd, lienzo.getFigureAt(right));
        assertEquals(Figure.INSIDE_TRUE, fd.getAddFigureInfo(left));
        // The middle of the header and a point 2 px below it both count as outside, adding next to
        // the decision rather than into a branch.
        assertEquals(Figure.OUTSIDE, fd.getAddFigureInfo(new Point2D.Double(h.getCenterX(), h.getCenterY())));
        assertEquals(Figure.INSIDE_FALSE, fd.getAddFigureInfo(right));
        assertEquals(Figure.OUTSIDE, fd.getAddFigureInfo(new Point2D.Double(h.getX() + 2, h.getMaxY() + 2)));
    }

    @Test
    void conditionTextBoxStaysClearOfHeaderLines() {
        FigDecision fd = (FigDecision) fig(dec);
        // A long expression in the false branch widens it, moving where the header's lines meet.
        fig(write).setExpresion("b = 2222222222222");
        for (String exp : new String[] {"x", "total + 1 > limit"}) {
            fd.setExpresion(exp);
            // Checks at the current zoom and then once more after one zoomIn, done in the loop's
            // update.
            for (int zoom = 0; zoom < 2; zoom++, lienzo.zoomIn()) {
                paint();
                Rectangle2D h = bounds(dec);
                // The triangle runs from the header's top corners to the point where the false
                // branch starts; the text box must be inside it and clear of its lines stroked at
                // the canvas's width.
                Path2D.Double triangle = new Path2D.Double();
                triangle.moveTo(h.getX(), h.getY());
                triangle.lineTo(h.getMaxX(), h.getY());
                triangle.lineTo(fd.getFigDecisionFalsa().dondeDibujar().getX(), h.getMaxY());
                triangle.closePath();
                Shape lines = new BasicStroke(lienzo.getStrokeWidth()).createStrokedShape(triangle);
                assertTrue(triangle.contains(fd.cajaTexto) && !lines.intersects(fd.cajaTexto), exp);
            }
        }
    }

    @Test
    void operationsInsideBranchesAreFoundAndClickable() {
        Figure fc = fig(cmd), fw = fig(write);
        assertTrue(fc instanceof FigCommand);
        assertTrue(fw instanceof FigWriteData);
        Rectangle2D c = bounds(cmd), w = bounds(write);
        assertSame(fc, lienzo.getFigureAt(new Point2D.Double(c.getCenterX(), c.getCenterY())));
        assertSame(fw, lienzo.getFigureAt(new Point2D.Double(w.getCenterX(), w.getCenterY())));
    }

    @Test
    void branchesLieUnderHeaderWithinDrawnSizeAfterZoom() {
        lienzo.zoomIn();
        Graphics2D g = paint();
        Rectangle2D h = bounds(dec), c = bounds(cmd), l = bounds(loop), w = bounds(write);
        // The decision's size is measured with the zoomed graphics; the rectangle is widened by
        // 0.01 on each side for rounding.
        DimensionNS size = fig(dec).getSize(g);
        Rectangle2D whole = new Rectangle2D.Double(h.getX() - 0.01, h.getY() - 0.01,
            size.getWidth() + 0.02, size.getHeight() + 0.02);
        assertEquals(size.getWidth(), h.getWidth(), 0.01);
        assertTrue(whole.contains(c) && whole.contains(l) && whole.contains(w));
        // The true branch ends at or before the start of the false branch.
        assertTrue(c.getMaxX() <= l.getMinX() + 0.01, "true branch left of false branch");
        assertTrue(c.getMinY() >= h.getMaxY() - 0.01 && l.getMinY() >= h.getMaxY() - 0.01);
        // The command after the decision starts where the decision's size ends.
        assertEquals(h.getY() + size.getHeight(), bounds(after).getY(), 0.01);
    }

    /** A loop in the shorter branch is stretched: its outline and its body grow together. */
    @Test
    void loopsInTheShorterBranchGrowWithTheirBodies() {
        Algorithm alg = new Algorithm();
        Decision d = op(new Decision(), "a > 0");
        WhileDoIteration wd = op(new WhileDoIteration(), "i < 2");
        DoWhileIteration dw = op(new DoWhileIteration(), "j > 0");
        wd.agregarOperacion(op(new Command(), "i = i + 1"));
        dw.agregarOperacion(op(new Command(), "j = j - 1"));
        d.getDecisionVerdadera().agregarOperacion(wd);
        d.getDecisionVerdadera().agregarOperacion(dw);
        // Six commands make the false branch taller than the true branch with its two loops.
        for (String exp : new String[] {"p = 1", "q = 2", "r = 3", "s = 4", "t = 5", "u = 6"}) {
            d.getDecisionFalsa().agregarOperacion(op(new Command(), exp));
        }
        alg.agregarOperacion(d);
        lienzo.setAlgorithm(alg);
        Graphics2D g = paint();
        for (Operation loop : new Operation[] {wd, dw}) {
            Rectangle2D outline = bounds(loop), body = bounds((Operation) loop.getOperaciones().get(0));
            // Each loop's outline is as tall as its figure's reported size, and its body ends
            // within the outline.
            assertEquals(fig(loop).getSize(g).getHeight(), outline.getHeight(), 0.01, loop.getExpresion());
            assertTrue(body.getMaxY() <= outline.getMaxY() + 0.01, loop.getExpresion());
        }
    }

    /** After a zoom, a page whose graphics start in another font is laid out as the canvas is. */
    @Test
    void printedPageMatchesTheCanvasAfterZoom() throws Exception {
        lienzo.zoomIn();
        lienzo.zoomIn();
        Graphics2D page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        // Page 0 exists; printing lays the figures out again, so their bounds are read right after
        // it.
        assertEquals(Printable.PAGE_EXISTS, lienzo.print(page, new PageFormat(), 0));
        Operation[] ops = {dec, cmd, loop, write, after};
        List<Rectangle2D> printed = new ArrayList<>();
        for (Operation o : ops) printed.add(bounds(o));
        // Figure 0 is the outer do-while.
        printed.add(((Figure) lienzo.getFigures().get(0)).getShape().getBounds2D());
        // Repainting on the canvas must give exactly the printed bounds.
        paint();
        for (int i = 0; i < ops.length; i++) assertEquals(bounds(ops[i]), printed.get(i), ops[i].getExpresion());
        assertEquals(((Figure) lienzo.getFigures().get(0)).getShape().getBounds2D(), printed.get(ops.length));
    }
}
