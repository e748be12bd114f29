package pucv.eii.nessi.util;

/**
 * Visitante de despacho simple: recibe el elemento visitado como Object.
 */
public interface VisitorReflectivo {
    void visit(Object obj);
}
