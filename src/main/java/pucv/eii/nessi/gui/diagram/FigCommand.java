package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

/**
 *  Título:         Clase FigCommand<BR>
 *  Derivada de la clase Figure,
 *  define una sentencia de asignación (comando) para los diagramas de flujo estructurados (DFE).<BR>
 *  Además de las clases propias de NESSI, algunas clases
 *  se extraen del paquete java.awt y java.awt.geom.<BR>
 */

//Declaraci&oacute;n de la clase FigCommand
public class FigCommand extends Figure {

    //Constructor de la clase FigCommand
    public FigCommand(String ident, String exp) {
        super(ident, exp);
    }

    //Dibuja la sentencia de asignaci&oacute;n
    @Override
    public void dibujar(Graphics2D g2d) {
        //Obtiene el texto a dibujar y calcula el tama&ntilde;o de la figura (igual que getSize)
        String toDraw = getExpresion();
        getSize(g2d);

        //Dibuja los bordes de la figura (su contorno)
        g2d.setColor(getBorderColor());
        g2d.setStroke(getStroke());
        contorno = new Rectangle2D.Double(dondeDibujar().getX(), dondeDibujar().getY(), anchoLibre, altoLibre);
        g2d.draw(contorno);

        //Obtiene la fuente asignada a la figura
        Font fuente = getFuente();
        if (fuente == null) {
            //si la fuente no est&aacute; definida, se obtiene la fuente actual
            fuente = g2d.getFont();
        }
        g2d.setFont(fuente);
        g2d.setColor(getFontColor());

        // Same centring as FigWriteData: horizontally centred, baseline a quarter of the text
        // height below the middle.
        double x = dondeDibujar().getX() + (anchoLibre - anchoTextoMinimo) / 2;
        double y = dondeDibujar().getY() + altoLibre / 2 + altoTextoMinimo / 4;
        //Dibuja la expresi&oacute;n en coordenadas (x, y)
        g2d.drawString(toDraw, (float) x, (float) y);

        if (getDrawAddSign()) {
            //Se quiere dibujar un bot&oacute;n bajo la figura, tan ancho como ella.
            Point2D.Double pt = new Point2D.Double(dondeDibujar().getX(), dondeDibujar().getY() + altoLibre);
            drawAddSign(g2d, pt, anchoLibre, altoTextoMinimo);
        }
    } //Fin del m&eacute;todo dibujar

    @Override
    public DimensionNS getSize(Graphics2D g2d) {
        //Obtiene el tama&ntilde;o m&iacute;nimo del texto con las medidas del JFrame.
        //Se mide con la fuente de la figura, la misma con que se dibuja el texto
        if (getFuente() != null) g2d.setFont(getFuente());
        Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(getExpresion(), g2d);
        altoTextoMinimo = bounds.getHeight();
        anchoTextoMinimo = bounds.getWidth();
        altoLibre = altoTextoMinimo * getFactorAlto();
        anchoLibre = anchoTextoMinimo * getFactorAncho();

        // The minimum size only enlarges the box and never shrinks it.
        if (getMinimumSize() != null) {
            altoLibre = Math.max(altoLibre, getMinimumSize().getHeight());
            anchoLibre = Math.max(anchoLibre, getMinimumSize().getWidth());
        }
        tamano = new DimensionNS(anchoLibre, altoLibre);
        return tamano;
    }
}
