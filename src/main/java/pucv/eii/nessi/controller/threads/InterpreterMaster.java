/*
 * Drives the GUI side of an interpreter run. run() takes each message from the shared
 * InterpreterChannel, shows its effect on the canvas, the console or a dialog, and puts a reply
 * back. The loop ends when a stop or error message arrives. Other threads steer a run in progress
 * through shared fields: setMode and setDelay change how step updates are paced, stopInterpreter()
 * asks for a STOP reply at the next step, and a step-by-step pause is released by notifying this
 * object. After the loop, the canvas is restored and the outcome is reported.
 */
package pucv.eii.nessi.controller.threads;

import javax.swing.JOptionPane;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.transe;
import pucv.eii.nessi.util.StringUtils;

/**
 * Master of a Master-Slave model.<br>
 * Communicates with the GUI through {@link Cerebro} for user interaction and with {@link InterpreterSlave} through a {@link InterpreterChannel}.<br>
 * @see InterpreterSlave
 * @see InterpreterMessage
 */
public class InterpreterMaster extends Thread
{
    /**
     * Shared with the slave's interpreter; every reply in run() goes back through it, and each put
     * blocks until the channel object is notified again.
     */
    private InterpreterChannel channel;
    /**
     * Entry point to the GUI: the output area, the console, the canvas and the last execution log
     * are all reached through it.
     */
    private Cerebro cerebro;
    
    /**
     * Loaded from NessiPreferences in the constructor; when false, WRITE_DATA skips its confirm
     * dialog and error endings skip the message dialog, but the text still goes to the output
     * area.
     */
    protected boolean showOutputDialogs;
    protected boolean showErrorDialogs;
    
    /**
     * Execution modes; STOP is handed to the GUI's setExecMode when a run ends, while the other
     * three choose how INTERPRETER_UPDATE steps are paced in run().
     */
    public static final int STOP = 0;
    public static final int FAST_MODE = 1;
    public static final int STEP_BY_STEP_MODE = 2;
    public static final int DELAY_MODE = 3;
    /**
     * Mode every new master starts in, so a run is delayed by default until setMode picks another.
     */
    protected int standardMode = DELAY_MODE;
    
    protected int mode;
    /**
     * Stop request raised by stopInterpreter(); only step updates read it, and it is cleared as
     * the STOP reply is sent, so one request stops one run.
     */
    protected boolean stopInterpreter;
    /**
     * False while a run is going; set true only when the slave reports INTERPRETER_STOPPED, so an
     * ERROR ending leaves it false.
     */
    protected boolean cleanStop;
    /**
     * Pause between steps in DELAY_MODE; it is read again at each step, so setDelay takes effect
     * on the next update.
     */
    protected int millisecondsDelay;
    
    public InterpreterMaster(InterpreterChannel ic, Cerebro thisBrain)
    {
        channel = ic;
        cerebro = thisBrain;
        
        // Preferences are read once here; later changes reach this master only through setDelay.
        NessiPreferences np = new NessiPreferences();
        millisecondsDelay = np.getInterpreterDelay();
        showOutputDialogs = np.getShowOutputDialogs();
        showErrorDialogs = np.getShowErrorDialogs();
        
        mode = standardMode;
        stopInterpreter = false;
        cleanStop = false;
    }
    
    /**
     * The mode is read again at each step update, so a change takes effect on the next instruction
     * the slave reports.
     */
    public void setMode(int execMode){mode = execMode;}
    public int getMode(){return(mode);}
    public void setDelay(int milliseconds){millisecondsDelay = milliseconds;}
    public int getDelay(){return(millisecondsDelay);}
    /**
     * Only sets the flag; the run stops when the next step update sees it and replies STOP, while
     * input and output messages ignore it.
     */
    public void stopInterpreter(){stopInterpreter = true;}
    public boolean isCleanStop(){return(cleanStop);}
    
    public void run()
    {
        // Blocks until the slave's interpreter posts its first message.
        InterpreterMessage im = channel.get();

       	// INTERPRETER_STOPPED and ERROR are the only messages that end the loop; they get no reply
       	// and are handled after it.
       	while ((im.getId() != InterpreterMessage.INTERPRETER_STOPPED) && (im.getId() != InterpreterMessage.ERROR))
       	{
            switch(im.getId())
            {
                // Switches the GUI and the canvas into execution mode, then lets the interpreter
                // begin with a CONTINUE.
                case InterpreterMessage.INTERPRETER_STARTED:
                    cleanStop = false;
                    
                    cerebro.getGUI().setExecMode(mode);
                    cerebro.getGUI().getLienzo().setMode(Lienzo.EXE_MODE);
                    cerebro.getGUI().appendToOutput(transe.startinterpret);
                    channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
                    break;
                    
                case InterpreterMessage.INTERPRETER_UPDATE:
                    String opId;
                    Lienzo lienzo;
                    Figure input;
                    String instNum;
                    String symTable;
                    
                    // Sets the pace of the step: FAST_MODE answers at once, STEP_BY_STEP_MODE
                    // waits for the user and DELAY_MODE sleeps. The last two first highlight the
                    // figure named by operation_id and show the instruction number and the symbol
                    // table in the console.
                    switch (mode)
                    {
                        case FAST_MODE: 
                            if (!stopInterpreter)
                                channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
                            else
                            {
                                // The request is cleared before replying, so a later run is not
                                // stopped at its first step.
                                stopInterpreter = false;
                                channel.put(new InterpreterMessage(InterpreterMessage.STOP));
                            }
                            break;
                            
                        case STEP_BY_STEP_MODE:
                            opId = (String) im.getProperty("operation_id");
                            lienzo = cerebro.getGUI().getLienzo();
                            input = Lienzo.findFigure(opId, lienzo.getFigures());
                            lienzo.addHighlightTo(input);
                            lienzo.repaint();
                            
                            // instruction_number arrives as an Integer and symbol_table as a
                            // String; for example, 12 and a table text show in the console as "12"
                            // on one line with the table below it.
                            instNum = ((Integer) im.getProperty("instruction_number")).toString(); 
                            symTable = (String) im.getProperty("symbol_table");
                            
                            cerebro.getGUI().setConsoleText(instNum + "\n" + symTable);
                            
                            if (!stopInterpreter)
                            {
                                //---- Se espera a que sea apretado el botón de la icono para continuar el "procesamiento" de instrucciones de ETI.
                                try
                                {
                                    // Blocks this thread until another thread calls notify on this
                                    // InterpreterMaster, which is how one step is released. The
                                    // stop flag was checked before waiting, so a stop raised
                                    // during the wait is seen only at the next update.
                                    synchronized(this){this.wait();}
                                } catch (InterruptedException ex){ex.printStackTrace();}
                                // The highlight is removed before CONTINUE, so only the next
                                // instruction's figure is lit.
                                lienzo.cleanHighlightOf(input);
                                lienzo.repaint();
                                channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
                            }
                            else
                            {
                                lienzo.cleanHighlightOf(input);
                                lienzo.repaint();
                                stopInterpreter = false;
                                channel.put(new InterpreterMessage(InterpreterMessage.STOP));
                            }
                            break;
                            
                        case DELAY_MODE:
                            opId = (String) im.getProperty("operation_id");
                            lienzo = cerebro.getGUI().getLienzo();
                            input = Lienzo.findFigure(opId, lienzo.getFigures());
                            lienzo.addHighlightTo(input);
                            lienzo.repaint();
                            
                            instNum = ((Integer) im.getProperty("instruction_number")).toString(); 
                            symTable = (String) im.getProperty("symbol_table");
                            
                            cerebro.getGUI().setConsoleText(instNum + "\n" + symTable);
                            
                            if (!stopInterpreter)
                            {
                                //---- Se espera el retardo configurado antes de continuar el "procesamiento" de instrucciones de ETI.
                                try 
                                {
                                    // Sleeps for the current delay; for example, 500 keeps each
                                    // figure highlighted for half a second before the interpreter
                                    // moves on.
                                    sleep(this.getDelay()); 
                                } catch (InterruptedException ex){ex.printStackTrace();}
                                lienzo.cleanHighlightOf(input);
                                lienzo.repaint();
                                channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
                            }
                            else
                            {
                                lienzo.cleanHighlightOf(input);
                                lienzo.repaint();
                                stopInterpreter = false;
                                channel.put(new InterpreterMessage(InterpreterMessage.STOP));
                            }
                            break;
                    }
                   break;
                   
                // Highlights the reading figure and asks the user for the value of variable_name,
                // using the message property as the prompt when the interpreter supplied one.
                case  InterpreterMessage.INPUT_REQUIRED:
                    opId = (String) im.getProperty("operation_id");
                    lienzo = cerebro.getGUI().getLienzo();
                    input = Lienzo.findFigure(opId, lienzo.getFigures());
                    lienzo.addHighlightTo(input);
                    lienzo.repaint();
                    
                    String varName = (String) im.getProperty("variable_name");
                    
                    String msg;
                    if (im.contains("message"))
                        msg = im.getProperty("message").toString(); 
                    else
                        msg = "Enter the value of: " + varName;
                    
                    String titel = transe.readvalue;
                    String exp = (String) JOptionPane.showInputDialog(cerebro.getGUI(), msg, titel, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    // A cancelled dialog returns null and an empty entry has length 0; both send
                    // STOP instead of a value.
                    if((exp != null) && (exp.length() > 0))
                    {
                        InterpreterMessage answer = new InterpreterMessage(InterpreterMessage.INPUT_ANSWER);
                        
                        // For example, typing abc sends "abc" with quotes, so the interpreter
                        // reads it as a string, while a value that StringUtils.isValidNumber
                        // accepts, such as 42, is sent unchanged.
                        if(!StringUtils.isValidNumber(exp)) 
                            //---- Es cadena, por lo tanto se agrega comillas para que sea concordante con la "lógica" del intérprete.
                            exp = "\"" + exp + "\"";
                        
                        answer.put("variable_value", exp);
                        
                        // Echoes the prompt and the answer to the output area, the way a console
                        // shows typed input.
                        if (im.contains("message"))
                            cerebro.getGUI().appendToOutput(im.getProperty("message") + " " + exp + "\n");
                        else
                            cerebro.getGUI().appendToOutput(exp + "\n");
                        
                        channel.put(answer);
                    }
                    else
                    {
                        InterpreterMessage answer = new InterpreterMessage(InterpreterMessage.STOP);
                        cerebro.getGUI().appendToOutput("ERROR: " + varName + " read canceled\n");
                        channel.put(answer);
                    }
                    // The highlight is cleared only after put returns, so the figure stays lit
                    // until the channel is notified again.
                    lienzo.cleanHighlightOf(input);
                    lienzo.repaint();
                    break;
                    
                // Shows a value written by the interpreter. With showOutputDialogs on, a Yes/No
                // dialog lets the user stop the run; only an explicit No gives STOP, since closing
                // the dialog returns an option other than NO_OPTION.
                case  InterpreterMessage.WRITE_DATA:
                    opId = (String) im.getProperty("operation_id");
                    lienzo = cerebro.getGUI().getLienzo();
                    input = Lienzo.findFigure(opId, lienzo.getFigures());
                    lienzo.addHighlightTo(input);
                    lienzo.repaint();
                    
                    varName = (String) im.getProperty("variable_name");
                    String varValue = (String) im.getProperty("variable_value");
                    boolean cont = true;
                    
                    if (showOutputDialogs)
                    {
                        if (im.contains("message"))
                            msg = im.getProperty("message") + " " + varValue;
                        else
                            msg = varName + " = " + varValue;

                        titel = transe.writedata;
                        msg += transe.continues;

                        int confirm = JOptionPane.showConfirmDialog(cerebro.getGUI(), msg, titel, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (confirm == JOptionPane.NO_OPTION)
                                cont = false;
                    }
                    
                    // The value is appended to the output whether the dialog was shown, answered
                    // Yes or answered No.
                    if (im.contains("message"))
                        cerebro.getGUI().appendToOutput(im.getProperty("message") + " " + varValue + "\n");
                    else
                        cerebro.getGUI().appendToOutput(varValue + "\n");
                    
                    lienzo.cleanHighlightOf(input);
                    lienzo.repaint();
                    if (cont)
                        channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
                    else
                        channel.put(new InterpreterMessage(InterpreterMessage.STOP));
                    break;
            }
            im = channel.get();
        }
        
        // Both endings carry iteration_log, which becomes the last execution log before the canvas
        // leaves execution mode.
        cerebro.setLastExecutionLog((TablaDeRuteo) im.getProperty("iteration_log"));
        cerebro.getGUI().getLienzo().setMode(Lienzo.NORMAL_MODE);
        cerebro.getGUI().setExecMode(STOP);
        
        if (im.getId() == InterpreterMessage.INTERPRETER_STOPPED)
        {
            cerebro.getGUI().appendToOutput(transe.withouterrors);
            cleanStop = true;
        }
        else if (im.getId() == InterpreterMessage.ERROR)
        {
            // The error's type picks the title and its operation_id picks the figure to highlight;
            // for example, type "ParsingException" gives the title Error while parsing, followed
            // by that figure's expression in quotes.
            String type = (String) im.getProperty("type");
            String opId = (String) im.getProperty("operation_id");
            Lienzo lienzo = cerebro.getGUI().getLienzo();
            Figure errorOp = Lienzo.findFigure(opId,lienzo.getFigures());
            lienzo.addHighlightTo(errorOp);
            lienzo.repaint();
            
            String msg, titel;
            int msgType;
            if(type.equals("EvaluationException"))
            {
                titel = "Error while evaluating \"" + errorOp.getExpresion() + "\"";
                msg = (String) im.getProperty("message");
                msgType = JOptionPane.ERROR_MESSAGE;
            }
            else if(type.equals("ParsingException"))
            {
                titel = "Error while parsing \"" + errorOp.getExpresion() + "\"";
                msg = (String) im.getProperty("message");
                msgType = JOptionPane.ERROR_MESSAGE;
            }
            else if (type.equals("MaxInstructionsException"))
            {
                titel = "Max. number of instructions reached";
                msg = (String) im.getProperty("message");
                msgType = JOptionPane.ERROR_MESSAGE;
            }
            else if(type.equals("StopException"))
            {
                // A StopException is shown as information rather than as an error, but it still
                // goes through the error output below.
                titel = transe.stopped;
                msg = (String) im.getProperty("message");
                msgType = JOptionPane.INFORMATION_MESSAGE;
            }
            else
            {
                // Any other type shows a generic text instead of the message property.
                titel = "Unknown Error";
                msg = "Unknown Error";
                msgType = JOptionPane.ERROR_MESSAGE;
            }
            
            if(showErrorDialogs)
            {
                JOptionPane.showMessageDialog(cerebro.getGUI(), msg, titel, msgType);
            }
            // The output area always gets the stop notice and the message; only the dialog depends
            // on showErrorDialogs.
            cerebro.getGUI().appendToOutput(transe.errorstopped);
            cerebro.getGUI().appendToOutput(msg + "\n");
            lienzo.cleanHighlightOf(errorOp);
            lienzo.repaint();
        }
    }
}
