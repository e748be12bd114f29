/*
 * Turns the diagram held by a Cerebro into an XML document and stores it as a zip archive.
 * getXMLString builds the whole text in order: the XML declaration, an inline DTD read by
 * getDTDDefinition, the root element with author and version, the creation and last-modified
 * dates, an optional comment, and then the operation tree from convertToXML, which calls itself
 * for nested operation lists. save calls getXMLString and writes the result as the single entry
 * "content.xml" in UTF-8. Text taken from the diagram passes through replaceSpecialChars before it
 * goes into elements or attributes.
 */
package pucv.eii.nessi.controller.serialization;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DecisionFalse;
import pucv.eii.nessi.structure.DecisionTrue;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

public class XMLDiagramWriter
{
	protected Cerebro    cerebro;
	protected Algorithm  alg;
	protected String     intoFile;
	
	protected String     nsDiagramFileExtension;
	protected String     indent= "  ";
	
	/**
	 * The leading slash makes getResource resolve this path from the classpath root, not from this
	 * class's package.
	 */
	protected static String nsDTDPath = "/pucv/eii/nessi/controller/serialization/nsdiagram.dtd";
	
	public XMLDiagramWriter(Cerebro thisBrain,String filename)
	{
		this.cerebro = thisBrain;
		// The algorithm is captured once, here, and its operation list is what getXMLString
		// serializes under figures.
		this.alg = this.cerebro.getAlgoritmo();
		this.intoFile = filename;
	}
	
	public String getXMLString()
	{
		String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xmlString += "<!DOCTYPE nsdiagram [\n";
		// The DTD is embedded as the document's internal subset, so the saved file needs no
		// external DTD file to validate.
		xmlString += this.getDTDDefinition()+"]>\n";
		xmlString += "<nsdiagram ";
		xmlString += "author=\""+this.replaceSpecialChars(this.cerebro.getAuthor()) + "\" ";
		xmlString += "version=\""+Cerebro.fileVersion+"\">\n";
				
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(this.cerebro.getDiagramCreationDate());
		
		xmlString += indent + "<creation_date>\n";
		xmlString += indent+indent + "<date>\n";
		xmlString += indent+indent+indent + "<day>" +cal.get(GregorianCalendar.DAY_OF_MONTH) + "</day>\n";
		// Calendar months are zero-based, so one is added: March is 2 in the calendar and is
		// written as 3.
		xmlString += indent+indent+indent + "<month>" +(cal.get(GregorianCalendar.MONTH)+1) + "</month>\n";
		xmlString += indent+indent+indent + "<year>" +cal.get(GregorianCalendar.YEAR) + "</year>\n";
		// HOUR_OF_DAY is on a 24-hour clock, so 3 PM is written as 15.
		xmlString += indent+indent+indent + "<hour>" +cal.get(GregorianCalendar.HOUR_OF_DAY) + "</hour>\n";
		xmlString += indent+indent+indent + "<minute>" +cal.get(GregorianCalendar.MINUTE) + "</minute>\n";
		xmlString += indent+indent+indent + "<second>" +cal.get(GregorianCalendar.SECOND) + "</second>\n";
		xmlString += indent+indent + "</date>\n";
		xmlString += indent + "</creation_date>\n";
		
		// The last-modified stamp is the time of this call, so every call to getXMLString, and so
		// every save, records the current time.
		cal.setTime(new Date());
		xmlString += indent + "<last_modified>\n";
		xmlString += indent+indent + "<date>\n";
		xmlString += indent+indent+indent + "<day>" +cal.get(GregorianCalendar.DAY_OF_MONTH) + "</day>\n";
		xmlString += indent+indent+indent + "<month>" +(cal.get(GregorianCalendar.MONTH)+1) + "</month>\n";
		xmlString += indent+indent+indent + "<year>" +cal.get(GregorianCalendar.YEAR) + "</year>\n";
		xmlString += indent+indent+indent + "<hour>" +cal.get(GregorianCalendar.HOUR_OF_DAY) + "</hour>\n";
		xmlString += indent+indent+indent + "<minute>" +cal.get(GregorianCalendar.MINUTE) + "</minute>\n";
		xmlString += indent+indent+indent + "<second>" +cal.get(GregorianCalendar.SECOND) + "</second>\n";
		xmlString += indent+indent + "</date>\n";
		xmlString += indent + "</last_modified>\n";
		
		String comment = this.cerebro.getAlgoritmo().getComment();
		// A null or empty comment leaves the comment element out entirely.
		if(comment != null && comment.length() > 0)
			xmlString += indent + "<comment>" + this.replaceSpecialChars(comment) +"</comment>\n";
		
		xmlString += indent + "<figures>\n";
		// Level 2 is used because the figures element itself is at level 1, so each top-level
		// operation sits two indents deep.
		xmlString += this.convertToXML(alg.getOperaciones(),2);
		xmlString += indent + "</figures>\n";
		
		xmlString += "</nsdiagram>\n";
		
		return xmlString;
	}
	
	public void save() throws FileNotFoundException, IOException
	{
		String xmlDiagram = this.getXMLString();
		FileOutputStream dest = new FileOutputStream(intoFile);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		try
		{
			ZipEntry entry = new ZipEntry("content.xml");
			out.putNextEntry(entry);
			// The length must be counted in UTF-8 bytes, not characters: "ñ" is one character but
			// two bytes, and using the string length would cut off the end.
			out.write(xmlDiagram.getBytes("UTF8"), 0, xmlDiagram.getBytes("UTF8").length);
			out.flush();
		}
		finally
		{
			// closed on a failed write too, so the file is not left open
			out.close();
		}
	}
	
	/**
	 * Each operation is written at indentTimes indents, and its children at one level deeper. An
	 * empty list returns "", and an operation that matches none of the listed types adds nothing.
	 */
	public String convertToXML(List operations,int indentTimes)
	{
		String xmlOp = "";
		String ind = this.multiplyIndent(indentTimes);
		
		Iterator iter = operations.iterator();
		while (iter.hasNext()) 
		{
			Operation op = (Operation)iter.next(); 
			if (op instanceof Command) 
			{
				xmlOp += ind + "<command>\n";
				xmlOp += ind + indent+"<expression>" + this.replaceSpecialChars(op.getExpresion()) + "</expression>\n";
				xmlOp += ind + "</command>\n";
			}
			else if (op instanceof ReadData) 
			{
				ReadData rd = (ReadData)op;
				xmlOp += ind + "<read_data>\n";
				xmlOp += ind + indent+"<variable>" + this.replaceSpecialChars(rd.getExpresion()) + "</variable>\n";
				xmlOp += ind + "</read_data>\n";
			}
			else if (op instanceof WriteData) 
			{
				xmlOp += ind + "<write_data>\n";
				xmlOp += ind + indent+"<variable>" + this.replaceSpecialChars(op.getExpresion()) + "</variable>\n";
				xmlOp += ind + "</write_data>\n";
			}
			else if (op instanceof Decision) 
			{
				Decision dec = (Decision)op;
				xmlOp += ind + "<decision>\n";
				xmlOp += ind + indent+"<expression>" + this.replaceSpecialChars(op.getExpresion()) + "</expression>\n";
				// The decision's child list is written one level deeper: at level 2 the decision
				// uses four spaces and its children use six.
				xmlOp += this.convertToXML(dec.getOperaciones(),indentTimes+1);
				xmlOp += ind + "</decision>\n";
			}
			else if (op instanceof DecisionTrue) 
			{
				xmlOp += ind + "<decision_true>\n";
				xmlOp += this.convertToXML(op.getOperaciones(),indentTimes+1);
				xmlOp += ind + "</decision_true>\n";
			} 
			else if (op instanceof DecisionFalse) 
			{
				xmlOp += ind + "<decision_false>\n";
				xmlOp += this.convertToXML(op.getOperaciones(),indentTimes+1);
				xmlOp += ind + "</decision_false>\n";
			}
			else if (op instanceof WhileDoIteration) 
			{
				xmlOp += ind + "<while_do>\n";
				xmlOp += ind + indent+"<expression>" + this.replaceSpecialChars(op.getExpresion()) + "</expression>\n";
				xmlOp += this.convertToXML(op.getOperaciones(),indentTimes+1);
				xmlOp += ind + "</while_do>\n";
			}
			else if (op instanceof DoWhileIteration) 
			{
				xmlOp += ind + "<do_while>\n";
				xmlOp += ind + indent+"<expression>" + this.replaceSpecialChars(op.getExpresion()) + "</expression>\n";
				xmlOp += this.convertToXML(op.getOperaciones(),indentTimes+1);
				xmlOp += ind + "</do_while>\n";
			}
		}
		
		return xmlOp;
		
	}
	
	/**
	 * Returns indent repeated i times, so 3 gives six spaces, while 0 or a negative value gives
	 * "".
	 */
	private String multiplyIndent(int i)
	{
		String ind = "";
		for(int j=0;j<i;j++)
			ind += this.indent;
		
		return ind;
	}
	
	/**
	 * Callers must pass a non-null string, because in.toString() throws on null. The ampersand is
	 * replaced first so that the entities added by the later replacements are not escaped again.
	 * For example, "<" becomes "&lt;" rather than "&amp;lt;".
	 */
	protected static String replaceSpecialChars(String in)
	{
		String out = in.toString();
		
		// replaceAll treats its arguments as regular expressions, which works here because none of
		// these characters are regex metacharacters and no replacement contains $ or \.
		out = out.replaceAll("&","&amp;");
		out = out.replaceAll("<","&lt;");
		out = out.replaceAll(">","&gt;");
		out = out.replaceAll("\"","&quot;");
		out = out.replaceAll("'","&apos;");
			
		return out;
	}
	
	protected String getDTDDefinition()
	{
		BufferedReader br;
		String nsDTD = "";
		try
		{
			// A missing resource makes getResource return null, and openStream then throws. The
			// catch below handles that, so the method returns an empty DTD.
			br = new BufferedReader(new InputStreamReader(this.getClass().getResource(nsDTDPath).openStream()));
			String line = "";
			boolean header = true;
			// Skip the DTD file header; keep everything from the first element declaration on
			while((line = br.readLine()) != null)
			{
				// Once the first element declaration is seen, header stays false, so every line
				// after it is kept, including comments.
				if(line.startsWith("<!ELEMENT"))
					header = false;
				
				if(!header)
					nsDTD += line + "\n";
			}
			br.close();
			return nsDTD;
		}
		catch (Exception e)
		{
			// A failure is printed, not thrown. getXMLString then carries on with whatever DTD
			// text was read before the error, which may be empty.
			e.printStackTrace();
		}
		
		return nsDTD;
	}
	
}
