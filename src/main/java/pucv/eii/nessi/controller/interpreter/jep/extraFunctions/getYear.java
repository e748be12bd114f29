package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class getYear extends PostfixMathCommand {

    public getYear(){
        numberOfParameters = 0;
    }

    /**
     * Date counts years from 1900, so adding 1900 gives the full year.
     */
    public void run(Stack inStack) throws ParseException
    {
        // check the stack
         checkStack(inStack);

        
        // current full year
        double r = new Integer(1900+(new Date()).getYear()).doubleValue();
        // push the result on the inStack
        inStack.push(new Double(r));
    }

}
