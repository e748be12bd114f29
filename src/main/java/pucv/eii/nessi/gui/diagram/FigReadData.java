package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

/**
 *  Título:         Clase FigReadData<BR>
 *  Derivada de la clase Figure,
 *  define una sentencia de entrada (leer) para los diagramas de flujo estructurados (DFE).<BR>
 *  Además de las clases propias de NESSI, algunas clases
 *  se extraen del paquete java.awt y java.awt.geom.<BR>
 */

//Declaraci&oacute;n de la clase FigReadData
public class FigReadData extends Figure  {

    /**
     * Label placed before the expression. If it was never set, the concatenation writes null as
     * the label.
     */
    protected String localizedRead;

    //Constructor de la clase FigReadData
    public FigReadData(String ident, String exp) {
         //Se inicializa los datos de la clase padre (Figure)
	super(ident, exp);
    }

    public void setLocalizedReadString(String translatedRead) {
        localizedRead = translatedRead;
    }

    /**
     * Dibuja la sentencia de entrada (leer)
     */
    @Override
    public void dibujar(Graphics2D g2d) {
          //Obtiene el texto a dibujar
        String toDraw = localizedRead + ": " + getExpresion();

          //Obtiene el tama&ntilde;o m&iacute;nimo del texto con las medidas del JFrame.
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getHeight();
        // dibujar and getSize repeat the same sizing so the drawn box matches the reported size,
        // so change both together.
        anchoTextoMinimo =  g2d.getFontMetrics().getStringBounds(toDraw, g2d).getWidth();
        altoLibre = altoTextoMinimo*getFactorAlto();
        anchoLibre = anchoTextoMinimo*getFactorAncho();

        // A minimum size only enlarges the box and never shrinks it.
        if (getMinimumSize() != null) {
            altoLibre = Math.max(altoLibre,getMinimumSize().getHeight());
            anchoLibre = Math.max(anchoLibre,getMinimumSize().getWidth());
        }

          //Se dibujan los bordes de la figura (su contorno).
        g2d.setColor(getBorderColor());
        g2d.setStroke(getStroke());

          //Traza el contorno de la figura
        contorno = new Rectangle2D.Double(dondeDibujar().getX(), dondeDibujar().getY(), anchoLibre,altoLibre );
        g2d.draw(contorno);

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

          double x = dondeDibujar().getX() + (anchoLibre-anchoTextoMinimo)/2;
          // A quarter of the text height added to the middle approximates a vertically centred
          // baseline. Example: altoLibre 30 and text height 16 give a baseline 19 below the top.
          double y = dondeDibujar().getY() + altoLibre/2 + altoTextoMinimo/4;

        //Dibuja la expresi&oacute;n en coordenadas (x, y).
        g2d.drawString(toDraw, (float)x, (float)y);

        if (getDrawAddSign()) {
            //Se debe dibujar un bot&oacute;n bajo la figura.
            Point2D.Double pt;
            // The add button sits right under the box and is as wide as the box.
            pt = new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY()+altoLibre);
            drawAddSign(g2d,pt,anchoLibre,altoTextoMinimo);
        }
    } //Fin del m&eacute;todo dibujar


    /**
     * M&eacute;todo que permite obtener el tama&ntilde;o m&iacute;nimo de la figura, <BR>
     * utilizando el g2d que permite dibujar sobre el JFrame<BR>
     * y los factores de alto y ancho.
     **/
    @Override
    public DimensionNS getSize(Graphics2D g2d) {

         //Obtiene el texto a dibujar
        String toDraw = localizedRead + ": " + getExpresion();

          //Obtiene el tama&ntilde;o m&iacute;nimo del texto con las medidas del JFrame.
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        altoTextoMinimo =
            g2d.getFontMetrics().getStringBounds(toDraw, g2d).getHeight();
        anchoTextoMinimo = g2d.getFontMetrics().getStringBounds(toDraw, g2d).getWidth();
        altoLibre = altoTextoMinimo*getFactorAlto();
        anchoLibre = anchoTextoMinimo*getFactorAncho();

        if (getMinimumSize() != null) {
            altoLibre = Math.max(altoLibre,getMinimumSize().getHeight());
            anchoLibre = Math.max(anchoLibre,getMinimumSize().getWidth());
        }

        // The minimum size is already folded into altoLibre and anchoLibre, so it is not joined
        // again here.
        tamano = new DimensionNS(anchoLibre,altoLibre);

        return tamano;
    }



}
