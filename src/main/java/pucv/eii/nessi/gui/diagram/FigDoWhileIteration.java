package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import pucv.eii.nessi.util.DimensionNS;

/**
 *  Título:         Clase FigDoWhileIteration<BR>
 *  Descripción:    Derivada de la clase Figure,
 *                  define una estructura de repetición Hacer-Mientras
 *                  para los Diagramas de Flujo Estructurados (DFE)<BR>
 *                  Además de las clases propias de NESSI, algunas clases
 *                  se extraen del paquete java.awt y java.awt.geom.<BR>
 */

//Declaraci&oacute;n de la clase FigDoWhileIteration
public class FigDoWhileIteration extends Figure {

    /**
     * Height of the left column beside the body. It never drops below altoLibre, so an empty body
     * is still one bar tall.
     */
    protected double altoApendice;

    //Constructor de la clase FigDoWhileIteration
    public FigDoWhileIteration(String ident, String exp) {
         //Se inicializa los datos de la clase padre (Figure)
	super(ident,exp);
    }

      /**Dibuja la figura Do-While Iteration*/
    @Override
    public void dibujar(Graphics2D g2d) {
        // The outline is an L. It runs from pt1 at the top-left down to pt2, across the condition
        // bar to pt3, up to pt4, back to pt5 at the column's inner corner, and up to pt6 at the
        // top.
        Point2D.Double pt1,pt2,pt3,pt4,pt5,pt6;
        //Obtiene el texto a dibujar
        String toDraw = getExpresion();

        //Obtiene el tamaño m&iacute;nimo del texto con las medidas del JFrame .
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw,g2d).
            getHeight();
        anchoTextoMinimo =
            g2d.getFontMetrics().getStringBounds(toDraw, g2d).getWidth();
        // altoLibre is both the condition bar's height and the left column's width.
        altoLibre = altoTextoMinimo*getFactorAlto();
        anchoLibre = anchoTextoMinimo*getFactorAncho();

        altoApendice = altoLibre;

        DimensionNS dimAux = new DimensionNS();
        // Children are stacked vertically, so their heights add up and only the widest one sets
        // the width.
        Iterator iter = figuras.iterator();
        double figuresTotalHeight = 0;
        double figuresMaxWidth = 0;
        while (iter.hasNext()) {
            dimAux = ((Figure)iter.next()).getSize(g2d);
            figuresTotalHeight += dimAux.getHeight();
            figuresMaxWidth = Math.max(dimAux.getWidth(),figuresMaxWidth);
        }

        //Cuando no se tiene tamaño m&iacute;nimo, basta calcular el tama&ntilde;o necesario
        //Tomando en cuenta el tama&ntilde;o que ocupan las figuras "hijas".
        //Pero si hay un tama&ntilde;o m&iacute;nimo definido, que es otro el caso, se procede
        //siguiendo distintos criterios.
        altoApendice = Math.max(altoApendice,figuresTotalHeight);
        // The column takes altoLibre of width on the left, so the widest child needs that much
        // more. Example: child width 80 and altoLibre 20 give at least 100.
        anchoLibre = Math.max(anchoLibre,figuresMaxWidth+altoLibre);

        if (getMinimumSize() != null) {
            anchoLibre = Math.max(anchoLibre,getMinimumSize().getWidth());
            // Heights are redistributed only when the natural height falls short of the minimum. A
            // taller natural height is kept.
            if (altoApendice+altoLibre < getMinimumSize().getHeight()) {
                //Si la cantidad de espacio disponible es menor que el espacio m&iacute;nimo
                //-> dimensionar las figuras internas en funci&oacute;n de este espacio
                //-> en espacio disponible para esta figura, se resta el espacio ocupado por los extremos.

                if (!esHoja()) {
                    //Si la figura no es hoja:
                    //-> se conserva la proporci&oacute;n de altura existente
                    //--> definir mediciones proporcionales
                    //----> se calculan las alturas m&iacute;nimas para las figuras "hijas" y para
                    //      el espacio de la expresi&oacute;n booleana del while/do
                    double[] altosLibresMin = new double[figuras.size()+1];
                    // Slot 0 holds the condition bar and slots 1 to n the children, in iterator
                    // order. The scaling loop below must walk figuras in the same order.
                    int i=0;
                    altosLibresMin[i] = altoLibre;
                    i++;
                    iter = figuras.iterator();
                    while (iter.hasNext()) {
                        dimAux = ((Figure)iter.next()).getSize(g2d);
                        altosLibresMin[i] = dimAux.getHeight();
                        i++;
                    }

                    //----> se calcula la suma de todas estas alturas
                    double totalHeight = altoLibre + figuresTotalHeight;

                    //----> se calcula las alturas para el espacio de la expresi&oacute;n booleana
                    //      y las de las figuras "hijas"
                    i=0;
                    // Example: minimum 120, bar 20, children 30 and 10 (total 60). The bar becomes
                    // 40 and the children get minimum heights 60 and 20, which keeps the 2:3:1
                    // ratio.
                    altoLibre = getMinimumSize().getHeight()*(altosLibresMin[i]/totalHeight);
                    i++;
                    iter = figuras.iterator();
                    while (iter.hasNext()) {
                        ((Figure)iter.next()).setMinimumHeight(getMinimumSize().getHeight()*(altosLibresMin[i]/totalHeight));
                        i++;
                    }
                    // The body holds the enlarged children: the minimum less the bar.
                    altoApendice = getMinimumSize().getHeight()-altoLibre;
                } else {
                    //Si la figura es hoja
                    //-> se distribuye el espacio equitativamente.
                    altoLibre = getMinimumSize().getHeight()/2;
                    // A leaf splits the minimum height in halves between the condition bar and the
                    // empty column.
                    altoApendice = getMinimumSize().getHeight()/2;
                }
            }
        }

        //Dibuja los bordes de la figura (su contorno)
        g2d.setColor(getBorderColor());
        g2d.setStroke(getStroke());

        //Puntos para el contorno del pol&iacute;gono de las Iteraciones Hacer-Mientras
        pt1 = new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY());
        pt2 = new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY() +
            altoLibre + altoApendice);

        pt3 = new Point2D.Double(dondeDibujar().getX()+anchoLibre,
            dondeDibujar().getY() + altoLibre + altoApendice);

        pt4 = new Point2D.Double(dondeDibujar().getX()+anchoLibre,
            dondeDibujar().getY() + altoApendice);

        pt5 = new Point2D.Double(dondeDibujar().getX()+altoLibre,
            dondeDibujar().getY() + altoApendice);

        pt6 = new Point2D.Double(dondeDibujar().getX()+altoLibre,
            dondeDibujar().getY());

        //Traza el contorno de la figura
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,6);
        // closePath joins pt6 back to pt1 to close the six-sided L.
        polygon.moveTo((float)pt1.getX(),(float)pt1.getY());
        polygon.lineTo((float)pt2.getX(),(float)pt2.getY());
        polygon.lineTo((float)pt3.getX(),(float)pt3.getY());
        polygon.lineTo((float)pt4.getX(),(float)pt4.getY());
        polygon.lineTo((float)pt5.getX(),(float)pt5.getY());
        polygon.lineTo((float)pt6.getX(),(float)pt6.getY());
        polygon.closePath();
        contorno = polygon;
        g2d.draw(contorno);

        // A leaf gets the right edge and the top drawn, which closes the empty body into a box
        // beside the column.
        if (esHoja()) {
            //Si la figura es hoja, se dibujan l&iacute;neas en el espacio interior vac&iacute;o
            g2d.draw(new Line2D.Double(pt4.getX(),pt4.getY(),pt4.getX(),dondeDibujar().getY()));
            g2d.draw(new Line2D.Double(pt6.getX(),pt6.getY(),pt4.getX(),dondeDibujar().getY()));
        }

        //Obtiene la fuente asignada a la figura
         Font fuente = getFuente();
         if (fuente == null) {
             //si la fuente no est&aacute; definida, se obtiene la fuente actual
             fuente = g2d.getFont();
         }

             //Se asigna la fuente obtenida al objeto g2d
         g2d.setFont(fuente);

         //Se cambia el color de la fuente
          g2d.setColor(getFontColor());

          double x = pt2.getX()+(anchoLibre-anchoTextoMinimo)/2;
          // The baseline sits at the bar's middle plus a quarter of the text height. Example: bar
          // top 50, altoLibre 30 and text height 16 put the baseline at 69.
          double y = pt4.getY()+altoLibre/2+altoTextoMinimo/4;

        //Dibuja la expresi&oacute;n en coordenadas (x, y).
        g2d.drawString(toDraw,(float)x,(float)y);

        if (!esHoja()) {
            //Si la figura no es hoja, entonces se dibuja las figuras que contiene...
            iter = figuras.iterator();
            double cummulativeFigureHeight=0;
            while (iter.hasNext()) {
                Figure temp = (Figure)iter.next();
                // The width is set before the child is positioned and sized, so it spans from the
                // column to the right edge.
                temp.setMinimumWidth(anchoLibre-altoLibre);
                temp.dibujarEn(new Point2D.Double(pt6.getX(),pt6.getY() +
                    cummulativeFigureHeight));
                // Uses the child's size after its minimum width was applied, so the next child
                // starts right below it.
                cummulativeFigureHeight += temp.getSize(g2d).getHeight();
                //Se dibuja la figura
                temp.dibujar(g2d);
            }
        }

        // Hovering over the left column offers an insertion at the top of the body, from pt6.
        // Anywhere else, the button goes under the whole figure.
        if (getDrawAddSign()) {
            Rectangle2D.Double rectVer = new Rectangle2D.Double(pt1.getX(),
                pt1.getY(),altoLibre,altoApendice);
            Point2D mouseOver=getMouseOverPoint();
            if (mouseOver != null && rectVer.contains(mouseOver)) {
                    //Debe dibujarse un bot&oacute;n a partir de pt6
                drawAddSign(g2d,pt6,anchoLibre-altoLibre,altoTextoMinimo);
            } else {
                    //En otro caso, se dibuja un bot&oacute;n sobre pt2-pt3
                drawAddSign(g2d,pt2,anchoLibre,altoTextoMinimo);
            }
        }
    } //Fin del m&eacute;todo dibujar


    @Override
    public DimensionNS getSize(Graphics2D g2d) {

          //Obtiene el texto a dibujar
        String toDraw = getExpresion();

          //Obtiene el tama&ntilde;o m&iacute;nimo del texto con las medidas del JFrame .
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).
            getHeight();
        anchoTextoMinimo =
            g2d.getFontMetrics().getStringBounds( toDraw, g2d).getWidth();
        altoLibre = altoTextoMinimo*getFactorAlto();
        anchoLibre = anchoTextoMinimo*getFactorAncho();

        // This writes the same fields dibujar uses, so getAddFigureInfo afterwards tests the
        // column with these unscaled values.
        altoApendice = altoLibre;

        DimensionNS dimAux = new DimensionNS();
        Iterator iter = figuras.iterator();
        double figuresTotalHeight = 0;
        double figuresMaxWidth = 0;
        while (iter.hasNext()) {
            dimAux = ((Figure)iter.next()).getSize(g2d);
            figuresTotalHeight += dimAux.getHeight();
            figuresMaxWidth = Math.max(dimAux.getWidth(),figuresMaxWidth);
        }

        //Cuando no se tiene tama&ntilde;o m&iacute;nimo, basta calcular el tama&ntilde;o necesario.
        //Tomando en cuenta el tama&ntilde;o que ocupan las figuras "hijas".
        //Pero si hay un tama&ntilde;o m&iacute;nimo definido, que es otro el caso, se procede
        //siguiendo distintos criterios.
        altoApendice = Math.max(altoApendice,figuresTotalHeight);
        anchoLibre = Math.max(anchoLibre,figuresMaxWidth+altoLibre);

        tamano = new DimensionNS(anchoLibre,altoLibre+altoApendice);

        if (getMinimumSize() != null) {
            tamano.join(getMinimumSize());
        }

        return tamano;
    }

    /**
     * Returns INSIDE when the click lands in the left column and OUTSIDE otherwise. The column
     * comes from the last dibujar or getSize call.
     */
    @Override
    public int getAddFigureInfo(Point2D clickPoint) {
        Rectangle2D.Double rectVer = new Rectangle2D.Double(dondeDibujar().getX(),
            dondeDibujar().getY(),altoLibre,altoApendice);
        if (rectVer.contains(clickPoint)) {
            //Se hizo click en el rect&aacute;ngulo vertical de la iteraci&oacute;n Hacer-Mientras
            return INSIDE;
        } else {
            //No se hizo click en el rect&aacute;ngulo vertical
            return OUTSIDE;
        }
    }


}
