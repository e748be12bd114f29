/*
 * Runs the interpreter on its own thread. The constructor builds a JEPInterpreter wired to the
 * shared channel, run() interprets the algorithm, and the route table can be read afterwards
 * through getTablaRuteo.
 */
package pucv.eii.nessi.controller.threads;

import pucv.eii.nessi.controller.interpreter.InterpreterAdapter;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
import pucv.eii.nessi.controller.interpreter.jep.JEPInterpreter;
import pucv.eii.nessi.controller.interpreter.jep.VectorJepParser;
import pucv.eii.nessi.structure.Algorithm;

/**
 * Slave of a Master-Slave model.<br>
 * Contains the interpreter and communicates to {@link InterpreterMaster} through {@link InterpreterChannel}.<br>
 * @see InterpreterMaster
 * @see InterpreterMessage
 */
public class InterpreterSlave extends Thread
{
    private InterpreterChannel channel;
    private Algorithm alg;
    private boolean update;
    private InterpreterAdapter ia;
    
    public InterpreterSlave(Algorithm algm, InterpreterChannel ic, boolean grabarVariables)
    {
        alg = algm;
        channel = ic;
        ia = new JEPInterpreter(new VectorJepParser());
        // The interpreter talks to the master only through this channel.
        ia.setChannel(ic);
        ia.setSaveVariables(grabarVariables);
    }
    
    public void run()
    {
        try 
        {
            // A StopException that ends the interpretation is caught here, and only its stack
            // trace is printed.
            ia.interpret(alg);
        } catch (StopException ex){ex.printStackTrace();}
    }
    
    public TablaDeRuteo getTablaRuteo()
    {
        return(ia.getTablaDeRuteo());
    }
}
