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
 *  Título:         Clase FigWhileDoIteration<BR>
 *  Derivada de la clase Figure,
 *  define una estructura de repetición Mientras-Hacer
 *  para los Diagramas de Flujo Estructurados (DFE)<BR>
 *  Además de las clases propias de NESSI, algunas clases
 *  se extraen del paquete java.awt y java.awt.geom.<BR>
 */

 //Declaraci&oacute;n de la clase FigWhileDoIteration
 public class FigWhileDoIteration extends Figure {

    /**
     * Height of the left column below the condition bar. It never drops below altoLibre, so an
     * empty body is still one bar tall.
     */
    protected double altoApendice;

    //Constructor de la clase FigWhileDoIteration
    public FigWhileDoIteration(String ident, String exp) {
         //Se inicializan los datos de la clase padre (Figure)
	super(ident, exp);
    }

    //Dibuja la estructura de repetición Mientras-Hacer
    @Override
    public void dibujar(Graphics2D g2d) {
        // The outline is an inverted L. It runs from pt1 at the top-left down to pt2, across to
        // pt3 at the column width, up to pt4 under the bar, across to pt5, and up to pt6 at the
        // top-right.
        Point2D.Double pt1,pt2,pt3,pt4,pt5,pt6;
               //Obtiene el texto a dibujar
        String toDraw = getExpresion();

         //Obtiene el tama&ntilde;o m&iacute;nimo del texto con las medidas del JFrame .
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getHeight();
        anchoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getWidth();
        altoLibre = altoTextoMinimo*getFactorAlto();
        anchoLibre = anchoTextoMinimo*getFactorAncho();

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

        //Cuando no se tiene tama&ntilde;o m&iacute;nimo, basta calcular el tama&ntilde;o necesario
        //Tomando en cuenta el tama&ntilde;o que ocupan las figuras "hijas".
        //Pero si hay un tama&ntilde;o m&iacute;nimo definido, que es otro el caso, se procede
        //siguiendo distintos criterios.
        altoApendice = Math.max(altoApendice,figuresTotalHeight);
        // The left column is altoLibre wide, so the widest child needs that much more width.
        anchoLibre = Math.max(anchoLibre,figuresMaxWidth+altoLibre);

        if (getMinimumSize() != null) {
            anchoLibre = Math.max(anchoLibre,getMinimumSize().getWidth());
            // Only a natural height below the minimum triggers redistribution. A taller natural
            // height stays.
            if (altoApendice+altoLibre < getMinimumSize().getHeight()) {
                //Si la cantidad de espacio disponible es menor que el espacio m&iacute;nimo
                //dimensionar las figuras internas en funci&oacute;n de este espacio->
                //en espacio disponible para esta figura, se resta el espacio ocupado por los extremos.

                if (!esHoja()) {
                    //Si la figura no es hoja:
                    //-> se conserva la proporci&oacute;n de altura existente
                    //--> definir mediciones proporcionales
                    //----> se calculan las alturas m&iacute;nimas para las figuras "hijas" y para
                    //      el espacio de la expresi&oacute;n booleana del while/do
                    double[] altosLibresMin = new double[figuras.size()+1];
                    // Slot 0 is the condition bar and slots 1 to n are the children, in iterator
                    // order. The scaling loop must follow the same order.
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
                    // Example: minimum 120, bar 20, children 30 and 10. The bar becomes 40 and the
                    // children get minimum heights 60 and 20.
                    altoLibre = getMinimumSize().getHeight()*(altosLibresMin[i]/totalHeight);
                    i++;
                    iter = figuras.iterator();
                    while (iter.hasNext()) {
                        ((Figure)iter.next()).setMinimumHeight(getMinimumSize().getHeight()*(altosLibresMin[i]/totalHeight));
                        i++;
                    }
                    // The column holds the enlarged children: the minimum less the bar.
                    altoApendice = getMinimumSize().getHeight()-altoLibre;
                } else {
                    //Si la figura es hoja
                    //-> se distribuye el espacio equitativamente.
                    altoLibre = getMinimumSize().getHeight()/2;
                    // A leaf splits the minimum height in halves between the bar and the empty
                    // column.
                    altoApendice = getMinimumSize().getHeight()/2;
                }
            }
        }

        //Dibuja los bordes de la figura (su contorno)
        g2d.setColor(getBorderColor());
        g2d.setStroke(getStroke());

        //Puntos para el contorno del pol&iacute;gono de las Iteraciones Mientras-Hacer
        pt1 = new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY());
        pt2 = new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY() +
            altoLibre + altoApendice);

        pt3 = new Point2D.Double(dondeDibujar().getX()+altoLibre,
            dondeDibujar().getY() + altoLibre + altoApendice);

        pt4 = new Point2D.Double(dondeDibujar().getX()+altoLibre,
            dondeDibujar().getY() + altoLibre);

        pt5 = new Point2D.Double(dondeDibujar().getX()+anchoLibre,
            dondeDibujar().getY() + altoLibre);

        pt6 = new Point2D.Double(dondeDibujar().getX()+anchoLibre,
            dondeDibujar().getY());

        //Traza el contorno de la figura
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,6);
        // closePath joins pt6 back to pt1 to close the six-sided outline.
        polygon.moveTo((float)pt1.getX(),(float)pt1.getY());
        polygon.lineTo((float)pt2.getX(),(float)pt2.getY());
        polygon.lineTo((float)pt3.getX(),(float)pt3.getY());
        polygon.lineTo((float)pt4.getX(),(float)pt4.getY());
        polygon.lineTo((float)pt5.getX(),(float)pt5.getY());
        polygon.lineTo((float)pt6.getX(),(float)pt6.getY());
        polygon.closePath();
        contorno = polygon;
        g2d.draw(contorno);

        // A bottom line from pt3 and a right edge from pt5 close the empty body area.
        if (esHoja()) {
            //Si la figura es hoja, se cierra el espacio interior vac&iacute;o
            g2d.draw(new Line2D.Double(pt3.getX(),pt3.getY(),pt5.getX(),pt3.getY()));
            g2d.draw(new Line2D.Double(pt5.getX(),pt5.getY(),pt5.getX(),pt2.getY()));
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

        double x = pt1.getX()+(anchoLibre-anchoTextoMinimo)/2;
        // The text sits in the top bar. A quarter of the text height added to the middle
        // approximates a vertically centred baseline.
        double y = pt1.getY()+altoLibre/2+altoTextoMinimo/4;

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
                temp.dibujarEn(new Point2D.Double(pt4.getX(),pt4.getY() +
                    cummulativeFigureHeight));
                // The next child starts right below this one, using its size after the minimum
                // width is applied.
                cummulativeFigureHeight += temp.getSize(g2d).getHeight();
                //Se dibuja la figura
                temp.dibujar(g2d);
            }
        }

        // Hovering over the top bar offers an insertion at the body's start, at pt4. Otherwise,
        // the button goes under the whole figure from pt2.
        if (getDrawAddSign()) {
            Rectangle2D.Double rectHor = new Rectangle2D.Double(pt1.getX(),
                pt1.getY(),anchoLibre,altoLibre);
            Point2D mouseOver=getMouseOverPoint();
            if (mouseOver != null && rectHor.contains(mouseOver)) {
                //Debe dibujarse un bot&oacute;n sobre pt4-pt5
                drawAddSign(g2d,pt4,anchoLibre-altoLibre,altoTextoMinimo);
            } else {
                //En otro caso, se dibuja un bot&oacute;n bajo la figura, a partir de pt2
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
        double altoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getHeight();
        double anchoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getWidth();
        double altoLibre = altoTextoMinimo*getFactorAlto();
        double anchoLibre = anchoTextoMinimo*getFactorAncho();

        double altoApendice = altoLibre;

        DimensionNS dimAux = new DimensionNS();
        Iterator iter = figuras.iterator();
        double figuresTotalHeight = 0;
        double figuresMaxWidth = 0;
        while (iter.hasNext()) {
            dimAux = ((Figure)iter.next()).getSize(g2d);
            figuresTotalHeight += dimAux.getHeight();
            figuresMaxWidth = Math.max(dimAux.getWidth(),figuresMaxWidth);
        }

    //Cuando no se tiene tama&ntilde;o m&iacute;nimo, basta calcular el tama&ntilde;o necesario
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

    //Indica si el punto de click cae en el rect&aacute;ngulo horizontal de la iteraci&oacute;n
    @Override
    public int getAddFigureInfo(Point2D clickPoint) {
        // Returns INSIDE for a click in the top bar and OUTSIDE otherwise, using the values from
        // the last dibujar.
        Rectangle2D.Double rectHor = new Rectangle2D.Double(dondeDibujar().getX(),
            dondeDibujar().getY(),anchoLibre,altoLibre);
        if (rectHor.contains(clickPoint)) {
            //Se hizo click en el rect&aacute;ngulo horizontal de la iteraci&oacute;n Mientras-Hacer
            return INSIDE;
        } else {
            //No se hizo click en el rect&aacute;ngulo horizontal
            return OUTSIDE;
        }
    }
}
