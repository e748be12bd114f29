package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class getMonth extends PostfixMathCommand {

    public getMonth(){
        numberOfParameters = 0;
    }

    /**
     * Date counts months from 0, so adding 1 gives 1 for January through 12.
     */
    public void run(Stack inStack) throws ParseException
    {
        // check the stack
         checkStack(inStack);

        
        // current month, counted from 1
        double r = new Integer(1+(new Date()).getMonth()).doubleValue();
        // push the result on the inStack
        inStack.push(new Double(r));
    }

}
