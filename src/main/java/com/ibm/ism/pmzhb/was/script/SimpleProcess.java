/*
 * Runs one command through the script SSH handler instead of a local process and keeps the reply.
 * The constructor builds a small XML request holding the command and working directory, passes it
 * to the handler's invoke, and pulls the return code, standard output and standard error out of
 * the XML reply through getValue. After construction the results are only read: exitValue and
 * waitFor parse the stored return code, and getInputBuffer and getErrorBuffer return the output
 * texts.
 */
package com.ibm.ism.pmzhb.was.script;

import com.ibm.ism.pmzhb.pd.fc.TSAM_SSHHandler;
import com.ibm.ism.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

import psdi.iface.router.Router;
import psdi.iface.util.XMLUtils;
import psdi.util.MXException;

/**
 * This class is a utility class for running and capturing the results of
 * simple system processes that internally are using our ssh code.  It
 * provides mechanisms to capture the return code, output and error as
 * strings.
 */
public class SimpleProcess {
    
    /** Logger parms */
    private static final String LOGGER = "maximo.application.pmzhb";

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";
    
    public static final Class $CLASS_NAME = SimpleProcess.class;

	// the underlying process
	private Process processInstance = null;

    /**
     * Parsed reply, built by the first getValue call and reused by every later one.
     */
    private Document dom;
    
    /**
     * Raw element texts from the reply; each stays null when its element is missing.
     */
    private String returnCode;
    private String responseOut;
    private String responseErr;

	/**
	 * Delegates with no working directory, so the handler's command work directory is used; the
	 * command has already run when the entry and exit notes are logged.
	 */
	public SimpleProcess(String command) throws ScriptProcessorException {
        this(command, null);
        String methodName = "SimpleProcess(String command)";
        LogHelper.debugEntry(LOGGER, $CLASS_NAME, methodName, "");
        LogHelper.debugExit(LOGGER, $CLASS_NAME, methodName, "");
		
	}
	
	public SimpleProcess(String command, File workingDir) throws ScriptProcessorException {
        String methodName = "SimpleProcess(String command, File workingDir)";
        LogHelper.debugEntry(LOGGER, $CLASS_NAME, methodName, "");

	    try {
            TSAM_SSHHandler sshHandler = (TSAM_SSHHandler) (Object) Router.getHandler("PMZHBWSCR");

            // A given working directory overrides the handler's default, as an absolute path.
            String workDir = sshHandler.getCmdWorkDir();
            if (workingDir != null)
                workDir = workingDir.getAbsolutePath();
            
            byte [] xml = createXML(command, workDir);
            System.out.println(new String(xml));
            
            byte[] returnData = sshHandler.invoke(null, xml);
            // The reply is decoded as UTF-8 only for the debug log; getValue parses the raw bytes.
            String stringReturnData = new String(returnData, "UTF-8");
            LogHelper.debugNote(LOGGER, $CLASS_NAME, methodName, stringReturnData);
            // All three lookups share one parsed document, so they must read the same reply.
            returnCode = getValue(returnData, "CLRETURNCODE");
            responseOut = getValue(returnData, "CLRESPONSEOUT");
            responseErr = getValue(returnData, "CLRESPONSEERR");
            
        } catch (MXException e) {
            LogHelper.logException(LOGGER, $CLASS_NAME, methodName, e);
            // Handler and encoding failures are wrapped in the same script processor message, with
            // the original exception as cause.
            throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
        } catch (UnsupportedEncodingException e) {
            LogHelper.logException(LOGGER, $CLASS_NAME, methodName, e);
            throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
        }
	    
        LogHelper.debugExit(LOGGER, $CLASS_NAME, methodName, "");
	}
	
	public byte[] createXML(String command, String workDir) throws MXException {
        // The CLCMDPATTERN text in the template is only a placeholder; it is overwritten with the
        // command below.
        String xml = "<?xml version=\"1.0\" ?><main><CLCMDPATTERN>ctjzhGetConfig.sh</CLCMDPATTERN>" +
            "<CLWORKINGDIR></CLWORKINGDIR>"+
        "</main>";
        Document doc = XMLUtils.convertXMLStringToDocument(xml, null);
        Element element = doc.getRootElement().getChild("CLCMDPATTERN");
        // setText escapes the command as well, so characters such as < or & reach the handler as
        // data.
        element.setText(command);
        // set as text so that markup characters in the path are escaped
        doc.getRootElement().getChild("CLWORKINGDIR").setText(String.valueOf(workDir));
        return XMLUtils.convertDocumentToBytes(doc);
	}
	
	/**
	 * Returns the text of the first element named param anywhere in the reply, or null if there is
	 * none. The data argument is parsed only when no document is cached yet; after that it is
	 * ignored.
	 */
	public String getValue(byte[] data, String param) throws MXException {
        String methodName = "getValue";
        LogHelper.debugEntry(LOGGER, $CLASS_NAME, methodName, "");
	    String value = null;
        if (dom == null)
            dom = XMLUtils.convertBytesToDocument(data);

        ElementFilter filter = new ElementFilter(param);
        Iterator iter = dom.getDescendants(filter);
        if (iter.hasNext()) {
            value = ((Element)iter.next()).getText();
        }        
        LogHelper.debugExit(LOGGER, $CLASS_NAME, methodName, "");
        return value;
	}
	
	public int waitFor() throws InterruptedException {
        String methodName = "waitFor()";
        LogHelper.debugEntry(LOGGER, $CLASS_NAME, methodName, "");

	    LogHelper.debugExit(LOGGER, $CLASS_NAME, methodName, "");
		// Returns at once with the stored code, since the command finished during construction; a
		// missing CLRETURNCODE makes parseInt throw NumberFormatException.
		return Integer.parseInt(returnCode);
	}

	public int exitValue() {
		return Integer.parseInt(returnCode);
	}

	public void destroy() {
		
		if (processInstance != null)
			processInstance.destroy();
		
	}

	private void flushStreamToStringBuffer(
			InputStream stream, StringBuffer buffer) {
        String methodName = "flushStreamToStringBuffer";
        LogHelper.debugEntry(LOGGER, $CLASS_NAME, methodName, "");
		
		try {
			
			while(stream.available() > 0) {
				buffer.append((char)stream.read());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        LogHelper.debugExit(LOGGER, $CLASS_NAME, methodName, "");
		
	}
	
	/**
	 * Returns the CLRESPONSEOUT text, or null when the reply had none.
	 */
	public String getInputBuffer()  {
        return responseOut;
	}
	
	public String getErrorBuffer()  {
		return responseErr;
	}

}
