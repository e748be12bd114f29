package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class getDate extends PostfixMathCommand {

    public getDate(){
        numberOfParameters = 0;
    }

    /**
     * Pushes the current day of the month, 1 to 31, in the default time zone.
     */
    public void run(Stack inStack) throws ParseException
    {
        // check the stack
         checkStack(inStack);

        
        // current day of the month
        double r = new Integer((new Date()).getDate()).doubleValue();
        // push the result on the inStack
        inStack.push(new Double(r));
    }

}
