package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Round extends PostfixMathCommand {

    public Round(){
        // -1 lets the parser accept any argument count, so both round(x) and round(x, digits)
        // reach run.
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException
    {
        // check the stack
        checkStack(inStack);
        // get the parameter from the stack
        Object lastParam = inStack.pop();
        double nauwkeurigheid=0;
        nauwkeurigheid = (Double) lastParam;

        Object value=null;
        // The evaluator sets curNumberOfParameters (the stack is shared with the rest of the
        // expression); with two arguments the first pop was the digit count.
        if(curNumberOfParameters == 2){
            value = inStack.pop();
        }else{
            // a single argument is the value itself, rounded to an integer
            value = lastParam;
            nauwkeurigheid = 0;
        }
        
        // check whether it is the right kind of object
        if (value instanceof Double)
        {
            double orig = ((Double)value).doubleValue();
            // 3.14159 with 2 digits: 314.159 rounds to 314, then divides back to 3.14.
            double r = Math.round(orig * Math.pow(10.0, nauwkeurigheid)) / Math.pow(10.0, nauwkeurigheid);
            // push the result on the inStack
            inStack.push(new Double(r));
        }
        else
            throw new ParseException("Invalid parameter type");
    }

}
