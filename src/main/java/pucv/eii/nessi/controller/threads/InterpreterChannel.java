package pucv.eii.nessi.controller.threads;

/**
 * Channel for exchanging messages between {@link InterpreterMaster} and {@link InterpreterSlave}.<br>
 * @see InterpreterMessage
 */
public class InterpreterChannel
{
    private InterpreterMessage msg;
    
    public InterpreterChannel()
    {
    }
    
    /**
     * Blocks only until the first message ever arrives; msg is never cleared, so later calls
     * return the latest message at once.
     */
    public synchronized InterpreterMessage get()
    {
        while (msg==null)
        {
            try 
            {
                //---- Se espera a que un mensaje sea enviado.
                wait();
            } catch (InterruptedException ie){ie.printStackTrace();}
        }

        return (msg);
    }

    public synchronized void put(InterpreterMessage mssg) 
    {
        //---- Se envía el mensaje y los threads en espera son despertados.
        msg = mssg;
        notifyAll();
        
        //---- Luego, se espera a que el mensaje sea consumido. 
        try 
        {
            // This wait ends only when the other side calls put, so the two threads must strictly
            // alternate their put calls.
            wait();
        } catch (InterruptedException ie){ie.printStackTrace();}
    }
}
