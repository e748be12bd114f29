package pucv.eii.nessi.gui.diagram;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

/**
 *  Título:         Clase FigDecision<BR>
 *  Derivada de la clase Figure,
 *  define una estructura de decisión (si-entonces-sino)
 *  para los Diagramas de Flujo Estructurados (DFE).<BR>
 *  Una cabecera con la condición y sus dos diagonales, y bajo ella la rama verdadera
 *  (a la izquierda) y la rama falsa (a la derecha). Como en Decision, la lista figuras
 *  guarda la rama falsa en la posición 0 y la verdadera en la posición 1.<BR>
 *  Además de las clases propias de NESSI, algunas clases
 *  se extraen del paquete java.awt y java.awt.geom.<BR>
 */

//Declaraci&oacute;n de la clase FigDecision
public class FigDecision extends Figure {

    /**
     * Widths of the true (left) and false (right) branches and the common height of both, from
     * the last dibujar or getSize. altoLibre is the header's height and anchoLibre the whole width.
     * margen is the clear space between the condition's text box and the header's lines, ascenso
     * the text's ascent, and cajaTexto the text box as last drawn.
     */
    protected double anchoVerdadera, anchoFalsa, altoRamas, margen, ascenso;
    protected Rectangle2D.Double cajaTexto;

    //Constructor de la clase FigDecision
    public FigDecision(String ident, String exp) {
        super(ident, exp);
        // Empty branches hold the two slots until the setters replace them, so the list always
        // has the false branch at 0 and the true branch at 1.
        figuras.add(new FigDecisionFalse(null, null));
        figuras.add(new FigDecisionTrue(null, null));
    }

    public void setFigDecisionFalsa(FigDecisionFalse fdf) {
        figuras.set(0, fdf);
    }

    public void setFigDecisionVerdadera(FigDecisionTrue fdv) {
        figuras.set(1, fdv);
    }

    public FigDecisionFalse getFigDecisionFalsa() {
        return (FigDecisionFalse) figuras.get(0);
    }

    public FigDecisionTrue getFigDecisionVerdadera() {
        return (FigDecisionTrue) figuras.get(1);
    }

    //Dibuja la estructura de decisi&oacute;n
    @Override
    public void dibujar(Graphics2D g2d) {
        medir(g2d);
        double x = dondeDibujar().getX();
        double y = dondeDibujar().getY();
        // The branches meet at pt on the header's bottom edge.
        Point2D.Double pt = new Point2D.Double(x + anchoVerdadera, y + altoLibre);

        //Las ramas reciben su ancho y el alto com&uacute;n, y se ubican bajo la cabecera
        Figure fdv = getFigDecisionVerdadera(), fdf = getFigDecisionFalsa();
        fdv.setMinimumWidth(anchoVerdadera);
        fdv.setMinimumHeight(altoRamas);
        fdv.dibujarEn(new Point2D.Double(x, pt.getY()));
        fdf.setMinimumWidth(anchoFalsa);
        fdf.setMinimumHeight(altoRamas);
        fdf.dibujarEn(pt);

        //Dibuja los bordes de la figura: la cabecera (su contorno), sus diagonales,
        //el borde del &aacute;rea de las ramas y la l&iacute;nea que las separa.
        g2d.setColor(getBorderColor());
        g2d.setStroke(getStroke());
        contorno = new Rectangle2D.Double(x, y, anchoLibre, altoLibre);
        g2d.draw(contorno);
        g2d.draw(new Line2D.Double(x, y, pt.getX(), pt.getY()));
        g2d.draw(new Line2D.Double(x + anchoLibre, y, pt.getX(), pt.getY()));
        g2d.draw(new Rectangle2D.Double(x, pt.getY(), anchoLibre, altoRamas));
        g2d.draw(new Line2D.Double(pt.getX(), pt.getY(), pt.getX(), pt.getY() + altoRamas));

        //Obtiene la fuente asignada a la figura
        Font fuente = getFuente();
        if (fuente == null) {
            //si la fuente no est&aacute; definida, se obtiene la fuente actual
            fuente = g2d.getFont();
        }
        g2d.setFont(fuente);
        g2d.setColor(getFontColor());
        //Dibuja la condici&oacute;n arriba en la cabecera, centrada entre las diagonales a la
        //profundidad de su borde inferior m&aacute;s el margen
        double fondo = altoTextoMinimo + 2 * margen;
        double izq = x + anchoVerdadera * fondo / altoLibre;
        double der = x + anchoLibre - anchoFalsa * fondo / altoLibre;
        cajaTexto = new Rectangle2D.Double((izq + der - anchoTextoMinimo) / 2, y + margen,
            anchoTextoMinimo, altoTextoMinimo);
        g2d.drawString(getExpresion(), (float) cajaTexto.getX(), (float) (cajaTexto.getY() + ascenso));

        //Se dibujan las ramas
        fdv.dibujar(g2d);
        fdf.dibujar(g2d);

        // Hovering over the header's left or right third offers an insertion at the top of that
        // branch; anywhere else the button goes under the whole figure.
        if (getDrawAddSign()) {
            int donde = getMouseOverPoint() == null ? OUTSIDE : getAddFigureInfo(getMouseOverPoint());
            if (donde == INSIDE_TRUE) {
                drawAddSign(g2d, new Point2D.Double(x, pt.getY()), anchoVerdadera, altoTextoMinimo);
            } else if (donde == INSIDE_FALSE) {
                drawAddSign(g2d, pt, anchoFalsa, altoTextoMinimo);
            } else {
                drawAddSign(g2d, new Point2D.Double(x, pt.getY() + altoRamas), anchoLibre, altoTextoMinimo);
            }
        }
    } //Fin del m&eacute;todo dibujar

    @Override
    public DimensionNS getSize(Graphics2D g2d) {
        medir(g2d);
        tamano = new DimensionNS(anchoLibre, altoLibre + altoRamas);
        return tamano;
    }

    /**
     * The condition's text box, grown by margen on every side, sits at the header's top and must
     * fit between the diagonals at its bottom, where they are anchoLibre * (1 - fondo / altoLibre)
     * apart. So the header is at least twice fondo high (the smallest header that holds it), and
     * the width is the larger of the condition's width times the width factor, the width that
     * holds the box between the diagonals, the two branches side by side, and the minimum width;
     * any extra width is shared between the branches in proportion to their widths. Below the
     * minimum height, the header and the branches grow in proportion, as the loops do with their
     * bar and body; a higher or wider header only leaves the text more room.
     */
    private void medir(Graphics2D g2d) {
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(getExpresion(), g2d);
        altoTextoMinimo = bounds.getHeight();
        anchoTextoMinimo = bounds.getWidth();
        ascenso = -bounds.getY();
        margen = ((BasicStroke) getStroke()).getLineWidth() / 2 + 1;
        double fondo = altoTextoMinimo + 2 * margen;
        altoLibre = Math.max(altoTextoMinimo * getFactorAlto(), 2 * fondo);
        anchoLibre = Math.max(anchoTextoMinimo * getFactorAncho(),
            (anchoTextoMinimo + 2 * margen) * altoLibre / (altoLibre - fondo));

        DimensionNS dimV = getFigDecisionVerdadera().getSize(g2d);
        DimensionNS dimF = getFigDecisionFalsa().getSize(g2d);
        anchoVerdadera = dimV.getWidth();
        anchoFalsa = dimF.getWidth();
        altoRamas = Math.max(dimV.getHeight(), dimF.getHeight());
        anchoLibre = Math.max(anchoLibre, anchoVerdadera + anchoFalsa);

        if (getMinimumSize() != null) {
            anchoLibre = Math.max(anchoLibre, getMinimumSize().getWidth());
            if (altoLibre + altoRamas < getMinimumSize().getHeight()) {
                double totalHeight = altoLibre + altoRamas;
                altoLibre = getMinimumSize().getHeight() * (altoLibre / totalHeight);
                altoRamas = getMinimumSize().getHeight() - altoLibre;
            }
        }
        // Example: branches 60 and 20 in a width of 100 become 75 and 25.
        double anchoRamas = anchoVerdadera + anchoFalsa;
        anchoVerdadera = anchoRamas > 0 ? anchoLibre * (anchoVerdadera / anchoRamas) : anchoLibre / 2;
        anchoFalsa = anchoLibre - anchoVerdadera;
    }

    /**
     * INSIDE_TRUE for a click in the header's left third, INSIDE_FALSE in its right third, and
     * OUTSIDE in the middle third or outside the header, using the values from the last dibujar.
     */
    @Override
    public int getAddFigureInfo(Point2D clickPoint) {
        Rectangle2D.Double cabecera = new Rectangle2D.Double(dondeDibujar().getX(),
            dondeDibujar().getY(), anchoLibre, altoLibre);
        if (!cabecera.contains(clickPoint)) {
            return OUTSIDE;
        }
        double enX = clickPoint.getX() - cabecera.getX();
        if (enX < anchoLibre / 3) {
            return INSIDE_TRUE;
        } else if (enX > 2 * anchoLibre / 3) {
            return INSIDE_FALSE;
        }
        return OUTSIDE;
    }
}
