/*
 * Carries one signal between the master and slave threads: an integer id from the constants below,
 * plus a map of named properties, such as operation_id or variable_value, that the receiver reads
 * by key.
 */
package pucv.eii.nessi.controller.threads;

import java.util.HashMap;
import java.util.Map;

/**
 * Message class for exchanging information between {@link InterpreterChannel} and the clients.<br>
 */
public class InterpreterMessage
{
    //---- Interpreter Mode
    public static final int INTERPRETER_STARTED = 1;
    public static final int INTERPRETER_STOPPED = 0;
    public static final int INTERPRETER_UPDATE = 2;

    //---- Flags
    public static final int INPUT_REQUIRED = 3;
    public static final int WRITE_DATA = 4;
    public static final int CONTINUE = 5;
    public static final int INPUT_ANSWER = 6;
    public static final int STOP = 7;
    public static final int ERROR = 8;
    
    protected int mode;
    /**
     * Untyped map, so readers cast each property to the type the sender stored; contains tells a
     * missing key apart from a key stored with null.
     */
    protected Map props;
       
    public InterpreterMessage(int type)
    {
        mode = type;
        props = new HashMap();
    }
    
    public Object getProperty(Object key){return(props.get(key));}
    public boolean contains(Object key){return(props.containsKey(key));}
    public Object put(Object key, Object value){return(props.put(key,value));}
    public int getId(){return(mode);}
}
