package pucv.eii.nessi.gui.diagram;

/**
 *  Título:         Clase FigDecisionFalse<BR>
 *  Define la rama falsa de una decisión (FigDecision) para los
 *  Diagramas de Flujo Estructurados (DFE). Se mide y se dibuja igual que la rama
 *  verdadera: una columna con las figuras de la rama, sin contorno propio.<BR>
 */

//Declaraci&oacute;n de la clase FigDecisionFalse
public class FigDecisionFalse extends FigDecisionTrue {

    //Constructor de la clase FigDecisionFalse
    public FigDecisionFalse(String ident, String exp) {
        super(ident, exp);
    }
}
