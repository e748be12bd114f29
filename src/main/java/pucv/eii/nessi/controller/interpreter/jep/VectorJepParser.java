/*
 * Expression parser for the interpreter: a VectorJep set up at construction with the standard
 * functions and constants, assignment, undeclared variables, and extra functions registered as
 * round, vassign, getDate, getDay, getMonth and getYear.
 */
package pucv.eii.nessi.controller.interpreter.jep;

import org.lsmp.djep.vectorJep.VectorJep;

import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.Round;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.VAssign;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.getDate;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.getDay;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.getMonth;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.getYear;

/**
 * VectorJep con las funciones y constantes estándar, asignación, variables no declaradas
 * y las funciones extra de NESSI.
 */
public class VectorJepParser extends VectorJep {

    public VectorJepParser() {
        addStandardFunctions();
        addStandardConstants();
        // Assignment lets text such as x = 3, and the "name = value" built for reads, store
        // values; undeclared names are created on first use instead of failing.
        setAllowAssignment(true);
        setAllowUndeclared(true);
        addFunction("round", new Round());
        addFunction("vassign", new VAssign());
        addFunction("getDate", new getDate());
        addFunction("getDay", new getDay());
        addFunction("getMonth", new getMonth());
        addFunction("getYear", new getYear());
    }
}
