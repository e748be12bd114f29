package pucv.eii.nessi.util;

public class DimensionNS {
    protected double width;
    protected double height;
    
    /**
     * Fields keep their defaults, leaving a 0 by 0 size.
     */
    public DimensionNS(){
    }

    public DimensionNS(double w, double h){
        setSize(w,h);
    }

    public void setWidth(double w){
        width = w;
    }

    public void setHeight(double h){
        height = h;
    }

    public void setSize(double w, double h){
        width = w;
        height = h;
    }

    public double getWidth(){
        return width;
    }

    public double getHeight(){
        return height;
    }

    /**
     * Set current size  to max between that size and <code>dim</code>
     * @param dim DimensionNS object
     * @return current object
     */
    public DimensionNS join(DimensionNS dim) {
        setWidth(Math.max(getWidth(), dim.getWidth()));
        setHeight(Math.max(getHeight(), dim.getHeight()));
        // Changes this object and returns it rather than a copy, so chained calls all change the
        // same instance; copy first to keep the original.
        return this;
    }

    /**
     * Set current size to min between that size and <code>dim</code>
     * @param dim DimensionNS object
     * @return current object
     */
    public DimensionNS intersect(DimensionNS dim) {
        setWidth(Math.min(getWidth(), dim.getWidth()));
        setHeight(Math.min(getHeight(), dim.getHeight()));
        return this;
    }

    /**
     * Add width and height to the current size
     * @param w width to add
     * @param h height to add
     * @return current object
     */
    public DimensionNS add(double w, double h){
        setWidth(width + w);
        setHeight(height + h);
        return this;
    }

    /**
     * Substract width and height to this object
     * @param w width to sub
     * @param h height to sub
     * @return current object
     */
    public DimensionNS substract(double w, double h){
        // No lower bound is applied, so width or height can go negative, e.g. 3 minus 5 gives -2.
        setWidth(width - w);
        setHeight(height - h);
        return this;
    }

    @Override
    public String toString(){
        // getClass() names the runtime subclass, with the "class " prefix from Class.toString().
        return getClass().toString() + " [width=" + width + " height=" + height + "]";
    }
};
