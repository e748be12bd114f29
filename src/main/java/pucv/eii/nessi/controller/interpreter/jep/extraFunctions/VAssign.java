/*
 * Sets one element of a vector or matrix in place as a three-argument evaluator function, popping
 * value, index and target off the shared stack and pushing 1.0 once the write succeeds. Indices
 * are counted from 1 and lowered by one before the write, so vassign(v, 2, 5) stores 5 at position
 * 1 of v.
 */
package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Stack;

import org.lsmp.djep.vectorJep.Dimensions;
import org.lsmp.djep.vectorJep.values.MVector;
import org.lsmp.djep.vectorJep.values.Matrix;
import org.lsmp.djep.vectorJep.values.Tensor;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class VAssign extends PostfixMathCommand {

    public VAssign() {
        numberOfParameters = 3;
    }

    /**
     * Reports a scalar result shape whatever the operand dimensions, matching the single 1.0 that
     * run pushes.
     */
    public Dimensions calcDim(Dimensions ldim, Dimensions rdim) throws ParseException {
        return Dimensions.ONE;
    }

    public void run(Stack stack) throws ParseException {
        checkStack(stack); // check the stack
        // Arguments come off in reverse of their written order, so the new value, written last, is
        // popped first.
        Object value = stack.pop();
        Object index = stack.pop();
        Object target = stack.pop();

        if (target instanceof MVector) {
            // A vector index is one Double whose integer part minus one gives the zero-based slot,
            // so 3.7 becomes 3 and then slot 2.
            if (index instanceof Double) {
                if (value instanceof Double) {
                    ((MVector)target).setEle(((Double) index).intValue()-1,(Double)value);
                } else {
                    throw new ParseException("Bad third argument to vassign, expecting a double " + value.toString());
                }
            } else {
                throw new ParseException("Bad second argument to vassign, expecting a double " + index.toString());
            }
            stack.push(1.0);
            return;
        } else if (target instanceof Matrix) {
            if (index instanceof MVector) {
                if (value instanceof Double) {
                    MVector vec = (MVector) index;
                    // Only a two-element [i,j] index is written; an index vector of any other
                    // length skips this block and reaches the final exception.
                    if (vec.getDim().equals(Dimensions.TWO)) {
                        Double d1 = (Double) vec.getEle(0);
                        Double d2 = (Double) vec.getEle(1);
                       ((Matrix)target).setEle(d1.intValue()-1,d2.intValue()-1,(Double)value);
                        stack.push(1.0);
                        return;
                    }
                } else {
                    throw new ParseException("Bad third argument to vassign, expecting a double " + value.toString());
                }
            } else {
                throw new ParseException("Bad second argument to vassign, expecting [i,j] " + index.toString());
            }
        } else if (target instanceof Tensor) {
            throw new ParseException("Sorry don't know how to find elements for a tensor");
        }
        throw new ParseException("vassign requires a vector matrix or tensor for first argument it has " + target.toString());
    }
}
