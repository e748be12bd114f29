package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class getDay extends PostfixMathCommand {

    public getDay(){
        numberOfParameters = 0;
    }

    /**
     * Pushes the current day of the week, 0 for Sunday through 6, in the default time zone.
     */
    public void run(Stack inStack) throws ParseException
    {
        // check the stack
         checkStack(inStack);

        
        // current day of the week (0 = Sunday)
        double r = new Integer((new Date()).getDay()).doubleValue();
        // push the result on the inStack
        inStack.push(new Double(r));
    }

}
