package pucv.eii.nessi.gui.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import pucv.eii.nessi.util.DimensionNS;
import pucv.eii.nessi.util.Visitable;
import pucv.eii.nessi.util.VisitorReflectivo;

/**
 * Node of the diagram tree: children live in figuras, the enclosing figure in parentFigure, and a
 * figure counts as a leaf when it has no children.
 */
public abstract class Figure implements Visitable {

    private String id;
    private String expresion;
    protected Shape contorno;
    protected List figuras;
    protected Figure parentFigure;
    protected DimensionNS minimumSize, tamano;
    protected Point2D mouseOverPoint;
    protected boolean drawAddSign;
    /**
     * Return codes of getAddFigureInfo; this base class always answers OUTSIDE.
     */
    public static final int OUTSIDE = 0;
    public static final int INSIDE = 1;
    public static final int INSIDE_TRUE = 2;
    public static final int INSIDE_FALSE = 3;
    private double x, y;
    protected Font fuente;
    protected Color fontColor, borderColor;
    protected Stroke stroke;
    protected double factorAlto = 2.0;
    protected double factorAncho = 1.1;
    protected double altoTextoMinimo, anchoTextoMinimo, altoLibre, anchoLibre;

    public Figure(String ident, String exp) {
        id = ident;
        expresion = exp;
        figuras = new Vector<Figure>();
        // An empty rectangle has zero size, so contains answers false until a subclass gives
        // contorno a real shape.
        contorno = new Rectangle2D.Double();
        tamano = new DimensionNS();
        minimumSize = new DimensionNS();
        drawAddSign = false;
    }

    public void setExpresion(String exp) {
        expresion = exp;
    }

    public boolean agregarFigura(Figure fig) {
        return getFiguras().add(fig);
    }

    /**
     * Inserts at a position; indice must lie between 0 and the current child count, otherwise the
     * list throws.
     */
    public void agregarFigura(int indice, Figure fig) throws ArrayIndexOutOfBoundsException {
        getFiguras().add(indice, fig);
    }

    public List getFiguras() {
        return figuras;
    }

    public Figure getFigura(int index) {
        return (Figure) figuras.get(index);
    }

    public boolean eliminarFigura(Figure fig) {
        return getFiguras().remove(fig);
    }

    /**
     * Removes by position, while the overload taking a Figure removes the first equal child.
     */
    public void eliminarFigura(int indice) throws ArrayIndexOutOfBoundsException {
        getFiguras().remove(indice);
    }

    public boolean esHoja() {
        if (getFiguras().size() == 0) {
            return true;
        }
        return false;
    }

    public void dibujar(Graphics2D g2d) {
    }

    /**
     * Records the drawing origin; dondeDibujar returns a new point each call, so changing that
     * point does not move the figure.
     */
    public void dibujarEn(Point2D dibujaEn) {
        x = dibujaEn.getX();
        y = dibujaEn.getY();
    }

    public boolean contains(Point2D pto) {
        if (contorno != null) {
            return contorno.contains(pto);
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public void setFactores(double alto, double ancho) {
        factorAlto = alto;
        factorAncho = ancho;
    }

    public void setFuente(Font font) {
        fuente = font;
    }

    public Font getFuente() {
        return fuente;
    }

    public String getExpresion() {
        return expresion;
    }

    public void setParent(Figure fig) {
        parentFigure = fig;
    }

    public Figure getParent() {
        return parentFigure;
    }

    public Point2D dondeDibujar() {
        return new Point2D.Double(x, y);
    }

    public double getFactorAlto() {
        return factorAlto;
    }

    public double getFactorAncho() {
        return factorAncho;
    }

    public void setFontColor(Color font_Color) {
        fontColor = font_Color;
    }

    public void setBorderColor(Color border_Color) {
        borderColor = border_Color;
    }

    public void setStroke(Stroke stk) {
        stroke = stk;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Stroke getStroke() {
        return stroke;
    }

    /**
     * This base version ignores g2d and returns the stored tamano object itself, not a copy.
     */
    public DimensionNS getSize(Graphics2D g2d) {
        return tamano;
    }

    public DimensionNS getMinimumSize() {
        return minimumSize;
    }

    public void setMinimumSize(DimensionNS min) {
        minimumSize = min;
    }

    /**
     * Mutates the current minimumSize object, so a DimensionNS passed to setMinimumSize and shared
     * elsewhere changes too.
     */
    public void setMinimumWidth(double w) {
        minimumSize.setWidth(w);
    }

    public void setMinimumHeight(double h) {
        minimumSize.setHeight(h);
    }

    public void setMouseOverPoint(Point2D mop) {
        mouseOverPoint = mop;
    }

    protected Point2D getMouseOverPoint() {
        return mouseOverPoint;
    }

    public int getAddFigureInfo(Point2D clickPoint) {
        return OUTSIDE;
    }

    /**
     * pt gives the left edge and the vertical centre: height 20 at y 100 spans 90 to 110. The fill
     * goes from font colour on the left to border colour on the right.
     */
    protected void drawAddSign(Graphics2D g2d, Point2D pt, double width, double height) {
        Rectangle2D.Double rect = new Rectangle2D.Double(pt.getX(), pt.getY() - height / 2, width, height);
        g2d.draw(rect);
        GradientPaint gradiente = new GradientPaint(new Point2D.Double(pt.getX(), pt.getY()), getFontColor(), new Point2D.Double(pt.getX() + width, pt.getY()), getBorderColor());
        g2d.setPaint(gradiente);
        g2d.fill(rect);
    }

    public void setDrawAddSign(boolean boo) {
        drawAddSign = boo;
    }

    public boolean getDrawAddSign() {
        return drawAddSign;
    }

    public Shape getShape() {
        return contorno;
    }

    public void acept(VisitorReflectivo v) {
        v.visit(this);
    }
}
