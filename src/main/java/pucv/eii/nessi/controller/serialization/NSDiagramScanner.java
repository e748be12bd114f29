/*
 * Builds an Algorithm from a parsed DOM tree of a saved diagram and hands it to the Cerebro.
 * visitDocument dispatches on the root tag; an "nsdiagram" root reads its author and version
 * attributes, then its dates, comment and figures, and finally calls setAlgoritmo. Each structural
 * visitor creates its own node object, walks its element children in document order and recurses
 * into nested commands, reads, writes, decisions and loops, attaching each result with
 * agregarOperacion or a setter. Leaf visitors return an element's text as a String or an int.
 * Top-level figures all go into the one alg field, which the constructor creates, so a second
 * visitDocument call on the same scanner appends to that same Algorithm.
 */
package pucv.eii.nessi.controller.serialization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DecisionFalse;
import pucv.eii.nessi.structure.DecisionTrue;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Clase encargada de recorrer (navegar) un documento en memoria construido a partir de un árbol DOM.
 * A partir del árbol DOM crea un {@link Algorithm} equivalente y lo entrega al {@link Cerebro}.
 *
 */
public class NSDiagramScanner {
    
    /**
     * DOM tree to be walked; it is read only by visitDocument, which starts from its document
     * element.
     */
    private Document document;
    
    /**
     * Algorithm being filled: visitElement_figures appends top-level operations to it and
     * visitElement_nsdiagram stores the comment in it before handing it to cerebro.
     */
    private Algorithm alg;

    /**
     * Receives the results of the scan (author, creation date, the finished Algorithm) and
     * supplies the GUI used for the version warning.
     */
    private Cerebro cerebro;

    /**
     * Construye un objeto NSDiagramScanner según los parámetros indicados.
     * 
     * @param document Documento en memoria que se desea navegar.
     * @param thisBrain Referencia al {@link Cerebro} de la aplicación.
     */
    public NSDiagramScanner(Document document,Cerebro thisBrain) {
        super();
        this.document = document;
        this.cerebro = thisBrain;
        // A fresh, empty Algorithm per scanner; nothing resets it later, so it accumulates every
        // figure visited over the scanner's lifetime.
        this.alg = new Algorithm();
    }
    
    /**
     * Dispatches on the root element's tag name. The tags are all distinct, so at most one branch
     * runs, and if the document has no root element none does. Only the "nsdiagram" branch passes
     * anything to cerebro; in the other branches the root is parsed as that kind of element and
     * the return value is not kept.
     */
    public void visitDocument() {
        Element element = document.getDocumentElement();


        // The normal entry for a saved diagram: this branch fills alg and ends with
        // cerebro.setAlgoritmo.
        if (element != null && element.getTagName().equals("nsdiagram")) {
            visitElement_nsdiagram(element);
        }

        if (element != null && element.getTagName().equals("creation_date")) {
            visitElement_creation_date(element);
        }

        if (element != null && element.getTagName().equals("last_modified")) {
            visitElement_last_modified(element);
        }

        if (element != null && element.getTagName().equals("date")) {
            visitElement_date(element);
        }

        if (element != null && element.getTagName().equals("day")) {
            visitElement_day(element);
        }

        if (element != null && element.getTagName().equals("month")) {
            visitElement_month(element);
        }

        if (element != null && element.getTagName().equals("year")) {
            visitElement_year(element);
        }

        if (element != null && element.getTagName().equals("hour")) {
            visitElement_hour(element);
        }

        if (element != null && element.getTagName().equals("minute")) {
            visitElement_minute(element);
        }

        if (element != null && element.getTagName().equals("second")) {
            visitElement_second(element);
        }

        if (element != null && element.getTagName().equals("comment")) {
            visitElement_comment(element);
        }

        if (element != null && element.getTagName().equals("figures")) {
            visitElement_figures(element);
        }

        if (element != null && element.getTagName().equals("expression")) {
            visitElement_expression(element);
        }

        if (element != null && element.getTagName().equals("command")) {
            visitElement_command(element);
        }

        if (element != null && element.getTagName().equals("variable")) {
            visitElement_variable(element);
        }

        if (element != null && element.getTagName().equals("read_data")) {
            visitElement_read_data(element);
        }

        if (element != null && element.getTagName().equals("write_data")) {
            visitElement_write_data(element);
        }

        if (element != null && element.getTagName().equals("decision")) {
            visitElement_decision(element);
        }

        if (element != null && element.getTagName().equals("decision_true")) {
            visitElement_decision_true(element);
        }

        if (element != null && element.getTagName().equals("decision_false")) {
            visitElement_decision_false(element);
        }

        if (element != null && element.getTagName().equals("while_do")) {
            visitElement_while_do(element);
        }

        if (element != null && element.getTagName().equals("do_while")) {
            visitElement_do_while(element);
        }

    }

    /**
     * Reads the root's attributes first, then its children, and hands alg to cerebro only after
     * every child has been visited, so the Algorithm it receives already holds the comment and all
     * figures.
     */
    private void visitElement_nsdiagram(Element element) {
        NamedNodeMap attrs = element.getAttributes();
        // Attributes are visited in whatever order the NamedNodeMap gives them; each name is
        // tested independently, so author and version are both handled regardless of order, and
        // other attributes are ignored.
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);

            if (attr.getName().equals("author"))
                cerebro.setAuthor(attr.getValue());
            
            // The version text is compared as an exact string with Cerebro.fileVersion; any
            // difference, even in spacing, shows the warning, but loading goes on and the file is
            // still parsed.
            if(attr.getName().equals("version")) {
                String fileVersion = attr.getValue();
                if(!fileVersion.equals(Cerebro.fileVersion)) {
                    cerebro.getGUI().showWarningMessage("The file could not be displayed as intended.\n" +
                                                            "It was created with version " + fileVersion + "\n" +
                                                            "Please check it and save it with this version (" +
                                                            Cerebro.programVersion + ")");
                }
            }
            
        }
        
        
        Node node;
        // Child elements are matched by tag name; unknown tags and the whitespace text between
        // elements fall through without effect.
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("creation_date"))
                        visitElement_creation_date(childelement);

                    if (childelement.getTagName().equals("last_modified")) 
                        visitElement_last_modified(childelement);

                    // An empty comment element has no text child, so visitElement_comment returns
                    // null and the Algorithm keeps whatever comment it already had. If several
                    // comment elements occur, the last non-null one wins.
                    if (childelement.getTagName().equals("comment")) {
                        String comment=visitElement_comment(childelement);
                        if(comment!=null){
                            this.alg.setComment(comment);
                        }
                    }

                    // Several figures elements are allowed; each one appends its operations to the
                    // same alg, in document order.
                    if (childelement.getTagName().equals("figures")) 
                        visitElement_figures(childelement);


                    break;
                }
                // In DOM, attributes are not part of getChildNodes, so this case does not match
                // here; attributes are read through getAttributes above.
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break; 
                }
            }
        }

        // Called once per nsdiagram visit, after the loop, so the handoff happens even when the
        // diagram has no figures, giving cerebro an empty Algorithm.
        cerebro.setAlgoritmo(this.alg);
        
    }

    /**
     * Converts the nested date element into a Date and stores it as the diagram's creation date.
     * If several date children exist, each one overwrites the previous, so the last one sticks.
     */
    private void visitElement_creation_date(Element element) {
        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    // visitElement_date can return null when the assembled text fails to parse,
                    // and that null is passed on to setDiagramCreationDate as is.
                    if (childelement.getTagName().equals("date")) 
                        cerebro.setDiagramCreationDate(visitElement_date(childelement));

                    break;
                }
                case Node.ATTRIBUTE_NODE: {

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break; 
                }
            }
        }
    }

    /**
     * Walks the last_modified element in the same way as creation_date and parses its date child;
     * the resulting Date is not passed to cerebro.
     */
    private void visitElement_last_modified(Element element) {
        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("date")) visitElement_date(childelement);


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break; 
                }
            }
        }
    }

    /**
     * Collects the six numeric parts from child elements, joins them into one string and parses
     * it. Parts that are absent keep their initial value 0; a part present without text makes its
     * visitor throw while unboxing, which aborts the whole scan.
     */
    private Date visitElement_date(Element element) {

        // Defaults of 0 matter: SimpleDateFormat is lenient by default, so a missing day of 0 is
        // rolled back to the last day of the previous month rather than rejected.
        int day=0;
        int month=0;
        int year=0;
        int hour=0;
        int minute=0;
        int second=0;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    // Tags are compared one by one, so children may appear in any order; if a part
                    // repeats, the later value replaces the earlier.
                    if (childelement.getTagName().equals("day")) 
                        day=visitElement_day(childelement);

                    if (childelement.getTagName().equals("month")) 
                        month=visitElement_month(childelement);

                    if (childelement.getTagName().equals("year")) 
                        year=visitElement_year(childelement);


                    if (childelement.getTagName().equals("hour")) 
                        hour=visitElement_hour(childelement);

                    if (childelement.getTagName().equals("minute")) 
                        minute=visitElement_minute(childelement);


                    if (childelement.getTagName().equals("second")) 
                        second=visitElement_second(childelement);


                    break;
                }
                case Node.ATTRIBUTE_NODE: {

                    break; 
                }
                case Node.TEXT_NODE: {

                    break; 
                }
            }
        }

        
        // Numbers are concatenated without padding, e.g. day 7, month 4, hour 9, minute 5, second
        // 0 give "7/4/<year> 9:5:0"; the single-letter pattern fields below accept such unpadded
        // values.
        String toParse=""+day+"/"+month+"/"+year+" "+hour+":"+minute+":"+second;

        Date date=null;
        SimpleDateFormat sdf;
        
        try{
            // Parsing uses the JVM's default time zone, so the same file yields different instants
            // when loaded on machines in different zones.
            sdf=new SimpleDateFormat("d/M/yyyy H:m:s");
            date = sdf.parse(toParse);
        }
        catch(ParseException pe){
            pe.printStackTrace();
        }

        return date;
        
    }

    /**
     * Returns the integer in the element's text. Surrounding whitespace or any non-digit text
     * makes the Integer constructor throw NumberFormatException; if there is no text child, num
     * stays null and the return unboxing throws NullPointerException.
     */
    private int visitElement_day(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                // If the element has several text children, each parse overwrites num, so only the
                // last one counts; a failure in any of them still throws.
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;

    }

    /**
     * Same parsing rules as visitElement_day: the last text child must be a plain integer, and
     * missing text ends in NullPointerException on return.
     */
    private int visitElement_month(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;
        
    }

    /**
     * Same parsing rules as visitElement_day; the value is used as a four-digit year field by the
     * date pattern, though any integer the constructor accepts gets through here.
     */
    private int visitElement_year(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;
        
    }

    /**
     * Same parsing rules as visitElement_day; the hour pattern is 0-23, and larger values are
     * rolled over by the lenient date parser instead of being rejected.
     */
    private int visitElement_hour(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;
        
    }

    /**
     * Same parsing rules as visitElement_day; out-of-range minutes roll over into hours in the
     * lenient parse.
     */
    private int visitElement_minute(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;
        
    }

    /**
     * Same parsing rules as visitElement_day; out-of-range seconds roll over into minutes in the
     * lenient parse.
     */
    private int visitElement_second(Element element) {
        Integer num=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    num = new Integer(((Text) node).getData());
                    break;
            }
        }
        
        return num;
        
    }

    /**
     * Returns the raw text of an expression element, whitespace included, or null when it has no
     * text child. CDATA sections have their own node type and are not picked up by the TEXT_NODE
     * case.
     */
    private String visitElement_expression(Element element) {
        String exp=null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                // With several text children only the last is returned, so text split around
                // another node loses its earlier pieces.
                case Node.TEXT_NODE:
                    exp = ((Text) node).getData();
                    break;
            }
        }
        
        return exp;
        
    }

    /**
     * Returns the comment text unchanged, or null if the element is empty; callers treat null as
     * "no comment".
     */
    private String visitElement_comment(Element element) {
        String comment = null;


        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    comment = ((Text) node).getData();
                    break;
            }
        }
        
        return comment;
        
    }

    /**
     * Appends each operation element to alg in document order, which becomes the top-level
     * execution order of the Algorithm. Unrecognised tags are skipped silently.
     */
    private void visitElement_figures(Element element) {

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    // The six tag tests cover the operation kinds an Algorithm can hold; a nested
                    // decision or loop is built fully, recursively, before it is appended.
                    if (childelement.getTagName().equals("command"))
                        this.alg.agregarOperacion(visitElement_command(childelement));

                    if (childelement.getTagName().equals("read_data"))
                        this.alg.agregarOperacion(visitElement_read_data(childelement));

                    if (childelement.getTagName().equals("write_data"))
                        this.alg.agregarOperacion(visitElement_write_data(childelement));

                    if (childelement.getTagName().equals("decision"))
                        this.alg.agregarOperacion(visitElement_decision(childelement));

                    if (childelement.getTagName().equals("while_do"))
                        this.alg.agregarOperacion(visitElement_while_do(childelement));

                    if (childelement.getTagName().equals("do_while"))
                        this.alg.agregarOperacion(visitElement_do_while(childelement));


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break; 
                }
            }
        }
        
    }

    /**
     * Builds a Command whose expression is the text of its expression child. Without an expression
     * child, the Command is returned as freshly constructed; with several, the last one is kept.
     */
    private Command visitElement_command(Element element) {
        
        Command command=new Command();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("expression")) 
                        command.setExpresion(visitElement_expression(childelement));

                    break;
                }
                case Node.ATTRIBUTE_NODE: {

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }
        return command;
        
    }

    /**
     * Returns the text of a variable element, or null when it is empty; the last text child wins.
     */
    private String visitElement_variable(Element element) {
        String variable = null;

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE:
                    variable = ((Text) node).getData();
                    break;
            }
        }
        
        return variable;
        
    }

    /**
     * Builds a ReadData from its variable child; the variable's text is stored through
     * setExpresion, so the read target is kept as the operation's expression.
     */
    private ReadData visitElement_read_data(Element element) {
        
        ReadData read_data=new ReadData();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    // A null variable (empty element) is passed to setExpresion unchanged.
                    if (childelement.getTagName().equals("variable")) 
                        read_data.setExpresion(visitElement_variable(childelement));

                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break;
                }
            }
        }
        return read_data;
        
    }

    /**
     * Builds a WriteData the same way as ReadData: the variable child's text becomes its
     * expression, and the last variable child wins.
     */
    private WriteData visitElement_write_data(Element element) {

        WriteData write_data=new WriteData();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("variable")) 
                        write_data.setExpresion(visitElement_variable(childelement));

                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: { 	

                    break;
                }
            }
        }
        return write_data;
        
    }

    /**
     * Builds a Decision from its condition and two branches. Children may come in any order; a
     * repeated expression, decision_true or decision_false replaces the earlier one, and a missing
     * branch is simply never set.
     */
    private Decision visitElement_decision(Element element) {
        
        Decision dec = new Decision();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("expression")) 
                        dec.setExpresion(visitElement_expression(childelement));

                    // Each branch is built recursively, so decisions and loops nested inside
                    // branches are complete before they are attached; recursion depth follows the
                    // XML nesting depth.
                    if (childelement.getTagName().equals("decision_true")) 
                        dec.setDecisionVerdadera(visitElement_decision_true(childelement));

                    if (childelement.getTagName().equals("decision_false")) 
                        dec.setDecisionFalsa(visitElement_decision_false(childelement));

                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }
        
        return dec;
    }

    /**
     * Collects the operations of the true branch in document order. The six tag tests match those
     * of visitElement_figures, so anything allowed at top level is allowed here.
     */
    private DecisionTrue visitElement_decision_true(Element element) {
        DecisionTrue trueBranch=new DecisionTrue();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("command"))
                        trueBranch.agregarOperacion(visitElement_command(childelement));

                    if (childelement.getTagName().equals("read_data"))
                        trueBranch.agregarOperacion(visitElement_read_data(childelement));

                    if (childelement.getTagName().equals("write_data"))
                        trueBranch.agregarOperacion(visitElement_write_data(childelement));

                    if (childelement.getTagName().equals("decision"))
                        trueBranch.agregarOperacion(visitElement_decision(childelement));

                    if (childelement.getTagName().equals("while_do"))
                        trueBranch.agregarOperacion(visitElement_while_do(childelement));

                    if (childelement.getTagName().equals("do_while"))
                        trueBranch.agregarOperacion(visitElement_do_while(childelement));


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }
        
        return trueBranch;
        
    }

    /**
     * Mirror of visitElement_decision_true for the false branch: same recognised tags, same
     * document order, unknown tags skipped.
     */
    private DecisionFalse visitElement_decision_false(Element element) {
        
        DecisionFalse falseBranch=new DecisionFalse();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("command"))
                        falseBranch.agregarOperacion(visitElement_command(childelement));

                    if (childelement.getTagName().equals("read_data"))
                        falseBranch.agregarOperacion(visitElement_read_data(childelement));

                    if (childelement.getTagName().equals("write_data"))
                        falseBranch.agregarOperacion(visitElement_write_data(childelement));

                    if (childelement.getTagName().equals("decision"))
                        falseBranch.agregarOperacion(visitElement_decision(childelement));

                    if (childelement.getTagName().equals("while_do"))
                        falseBranch.agregarOperacion(visitElement_while_do(childelement));

                    if (childelement.getTagName().equals("do_while"))
                        falseBranch.agregarOperacion(visitElement_do_while(childelement));


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }
        
        return falseBranch;
    }

    /**
     * Builds a while-do loop whose condition and body are siblings in the same element. The
     * expression may sit before, after or between body operations; only the body operations'
     * relative order matters, and a second expression replaces the first.
     */
    private WhileDoIteration visitElement_while_do(Element element) {
        WhileDoIteration whileDo=new WhileDoIteration();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("expression")) 
                        whileDo.setExpresion(visitElement_expression(childelement));



                    // Body operations are appended in the order they appear, skipping the
                    // expression, e.g. children command, expression, write_data give a body of
                    // command then write_data.
                    if (childelement.getTagName().equals("command"))
                        whileDo.agregarOperacion(visitElement_command(childelement));

                    if (childelement.getTagName().equals("read_data"))
                        whileDo.agregarOperacion(visitElement_read_data(childelement));

                    if (childelement.getTagName().equals("write_data"))
                        whileDo.agregarOperacion(visitElement_write_data(childelement));

                    if (childelement.getTagName().equals("decision"))
                        whileDo.agregarOperacion(visitElement_decision(childelement));

                    if (childelement.getTagName().equals("while_do"))
                        whileDo.agregarOperacion(visitElement_while_do(childelement));

                    if (childelement.getTagName().equals("do_while"))
                        whileDo.agregarOperacion(visitElement_do_while(childelement));


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }

        return whileDo;
    }

    /**
     * Builds a do-while loop with the same layout rules as visitElement_while_do; the parsing does
     * not distinguish the two loop kinds beyond the object created.
     */
    private DoWhileIteration visitElement_do_while(Element element) {
        DoWhileIteration doWhile=new DoWhileIteration();

        Node node;
        NodeList nodes = element.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++) {
            node = nodes.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    Element childelement = (Element) node;


                    if (childelement.getTagName().equals("expression")) 
                        doWhile.setExpresion(visitElement_expression(childelement));



                    // Nested loops and decisions recurse back into these visitors, so a loop
                    // inside a loop is fully built before being appended to this body.
                    if (childelement.getTagName().equals("command"))
                        doWhile.agregarOperacion(visitElement_command(childelement));

                    if (childelement.getTagName().equals("read_data"))
                        doWhile.agregarOperacion(visitElement_read_data(childelement));

                    if (childelement.getTagName().equals("write_data"))
                        doWhile.agregarOperacion(visitElement_write_data(childelement));

                    if (childelement.getTagName().equals("decision"))
                        doWhile.agregarOperacion(visitElement_decision(childelement));

                    if (childelement.getTagName().equals("while_do"))
                        doWhile.agregarOperacion(visitElement_while_do(childelement));

                    if (childelement.getTagName().equals("do_while"))
                        doWhile.agregarOperacion(visitElement_do_while(childelement));


                    break;
                }
                case Node.ATTRIBUTE_NODE: { 	

                    break; 
                }
                case Node.TEXT_NODE: {

                    break;
                }
            }
        }

        return doWhile;
    }

}
