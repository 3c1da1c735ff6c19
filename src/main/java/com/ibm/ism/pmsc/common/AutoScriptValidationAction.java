/*
 * Action class that runs the Jython source of an automation script record, passing it values from
 * the action arguments, and logs what the script prints. The argument array must hold at least
 * seven elements: index 1 is the script record, and indexes 2 to 6 become script variables. Output
 * and errors are gathered in memory and logged only after the script ends.
 */
package com.ibm.ism.pmsc.common;

import com.ibm.ism.script.autoscript.AutoScriptRemote;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.rmi.RemoteException;

import org.python.util.PythonInterpreter;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class AutoScriptValidationAction implements ActionCustomClass {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	Class CLASSNAME =  AutoScriptValidationAction.class;
	ScLogger myLogger = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	// Hard-coded prefix for autoscript names.
	public final String SCRIPTPREFIX="AUTOSCRIPT_";
	
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {
		final String METHOD= "applyCustomAction";
		myLogger.debugEntry(CLASSNAME, METHOD);
		// Set from the script record, for the completion note.
		String scriptName = null;
		
		// If args[1] is not a script record, the cast throws ClassCastException. An array shorter
		// than seven elements throws ArrayIndexOutOfBoundsException at the set calls below.
		AutoScriptRemote scriptMbo = (AutoScriptRemote)args[1];
		scriptName = scriptMbo.getString("AUTOSCRIPT");
		String script = scriptMbo.getString("SOURCE");
		PythonInterpreter jython = new PythonInterpreter();
		StringWriter stdout = new StringWriter();
		StringWriter stderr = new StringWriter();
		// These five names are the variables the script sees; for example, args[3] is visible
		// inside the script as attribute.
		jython.set("scriptHome", args[2]);
		jython.set("attribute", args[3]);
		jython.set("newValue", args[4]);
		jython.set("offering", args[5]);
		jython.set("cart", args[6]);
		// Redirected before execution so anything the script prints is collected in the writers.
		jython.setOut(stdout);
		jython.setErr(stderr);
		// Read in the script
		InputStream scriptStream = new ByteArrayInputStream(script.getBytes());
		// Run the script, capturing any failure in stderr
		try{
			jython.execfile(scriptStream);
			myLogger.infoNote(CLASSNAME, METHOD, "Script " + scriptName + " has Completed");
			} catch (Exception e) {
				stderr.write(e.toString());
				myLogger.errorNote(CLASSNAME, METHOD, e.toString());
			} finally {
				// Runs on both success and failure, releasing the interpreter's resources.
				jython.cleanup();
			}
//		 Log the results of the script evaluation
		myLogger.infoNote(CLASSNAME, METHOD, stdout.toString());
		// Logged at error level even after a clean run, when the text is empty.
		myLogger.errorNote(CLASSNAME, METHOD, stderr.toString());
		myLogger.debugExit(CLASSNAME, METHOD);
	}	
}
