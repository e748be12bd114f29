package pucv.eii.nessi.util;

/**
 * Elemento que acepta un visitante; el visitante decide si recorre sus hijos.
 */
public interface Visitable {
    void acept(VisitorReflectivo v);
}
