package pucv.eii.nessi.gui.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import pucv.eii.nessi.util.DimensionNS;

/**
 *  Título:         Clase FigDecisionTrue<BR>
 *  Derivada de la clase Figure,
 *  define la rama verdadera de una decisión (FigDecision), y con ella la falsa
 *  (FigDecisionFalse), para los
 *  Diagramas de Flujo Estructurados (DFE): una columna con las figuras de la rama,
 *  apiladas de arriba hacia abajo.<BR>
 *  No tiene contorno propio (contorno queda vac&iacute;o), de modo que MouseLocator
 *  sigue buscando en las figuras que contiene; el borde de la rama lo dibuja la decisi&oacute;n.<BR>
 */

//Declaraci&oacute;n de la clase FigDecisionTrue
public class FigDecisionTrue extends Figure {

    //Constructor de la clase FigDecisionTrue
    public FigDecisionTrue(String ident, String exp) {
        super(ident, exp);
    }

    //Dibuja las figuras de la rama; una rama vac&iacute;a no dibuja nada.
    @Override
    public void dibujar(Graphics2D g2d) {
        medir(g2d);
        if (!esHoja()) {
            // Children that are shorter in total than the minimum height get it shared out in
            // proportion to their heights, as the loops do with their bodies.
            double[] altosLibresMin = new double[figuras.size()];
            double figuresTotalHeight = 0;
            for (int i = 0; i < altosLibresMin.length; i++) {
                altosLibresMin[i] = getFigura(i).getSize(g2d).getHeight();
                figuresTotalHeight += altosLibresMin[i];
            }
            if (figuresTotalHeight < altoLibre) {
                for (int i = 0; i < altosLibresMin.length; i++) {
                    getFigura(i).setMinimumHeight(altoLibre * (altosLibresMin[i] / figuresTotalHeight));
                }
            }
            //Se dibujan las figuras que contiene, una bajo la otra y tan anchas como la rama
            Iterator iter = figuras.iterator();
            double cummulativeFigureHeight = 0;
            while (iter.hasNext()) {
                Figure temp = (Figure) iter.next();
                temp.setMinimumWidth(anchoLibre);
                temp.dibujarEn(new Point2D.Double(dondeDibujar().getX(), dondeDibujar().getY() + cummulativeFigureHeight));
                cummulativeFigureHeight += temp.getSize(g2d).getHeight();
                temp.dibujar(g2d);
            }
        }
    } //Fin del m&eacute;todo dibujar

    @Override
    public DimensionNS getSize(Graphics2D g2d) {
        medir(g2d);
        tamano = new DimensionNS(anchoLibre, altoLibre);
        return tamano;
    }

    /**
     * The column is as wide as its widest child and as tall as its children together; empty, it
     * is one row high and as wide as high. The branch has no expression, so the row is measured
     * on the sample text Lienzo.minFigWidth. The minimum size only enlarges it.
     */
    private void medir(Graphics2D g2d) {
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo = g2d.getFontMetrics().getStringBounds(Lienzo.minFigWidth, g2d).getHeight();
        altoLibre = altoTextoMinimo * getFactorAlto();
        anchoLibre = altoLibre;
        if (!esHoja()) {
            altoLibre = 0;
            anchoLibre = 0;
            Iterator iter = figuras.iterator();
            while (iter.hasNext()) {
                DimensionNS dimAux = ((Figure) iter.next()).getSize(g2d);
                altoLibre += dimAux.getHeight();
                anchoLibre = Math.max(anchoLibre, dimAux.getWidth());
            }
        }
        if (getMinimumSize() != null) {
            altoLibre = Math.max(altoLibre, getMinimumSize().getHeight());
            anchoLibre = Math.max(anchoLibre, getMinimumSize().getWidth());
        }
    }
}
