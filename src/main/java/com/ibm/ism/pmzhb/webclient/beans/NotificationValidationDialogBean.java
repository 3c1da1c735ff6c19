/*
 * Checks whether the MESSAGE text of the communication template on the dialog's current row parses
 * under the TPLParser grammar, and tells the user the outcome in a message box. validateTemplate
 * reads the text and parses it from a StringReader, starting at CompilationUnit, then takes the
 * root node. The failed flag makes sure the success message appears only when parsing raised no
 * ParseException and produced a root.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.notification.actions.NotifyUserWorkflowAction;
import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTEnrichedText;
import com.ibm.ism.util.LogHelper;

import java.io.StringReader;
import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class NotificationValidationDialogBean extends DataBean
{
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                      "5724-W78\n" +
                                      "(C) Copyright IBM Corp. 2010\n" +
                                      "All Rights Reserved\n" +
                                      "US Government Users Restricted Rights - Use, duplication or\n" +
                                      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Logger related fields 
   */
  private static final Class CLASS = NotifyUserWorkflowAction.class;
  /**
   * Logger category for the debug notes written by validateTemplate.
   */
  private static final String LOGGER = "maximo.application.pmzhb";
  
  /**
   * Table bean default constructor
   */
  public NotificationValidationDialogBean()
  {
  }

  public synchronized int execute() throws MXException, RemoteException
  {
    return(super.execute());
  }
    
  /**
   * This button tries to perform a syntax-correctness check of the message in
   * the dialog.
   */
  public int validateTemplate() throws MXException, RemoteException
  {
	  final String METHOD = "validateTemplate";
	  
	  CommTemplateRemote commTemplate = (CommTemplateRemote) getMbo(currentRow); 
	  // No record at the current row means there is nothing to validate, so the method returns
	  // without showing any message.
	  if (commTemplate == null)
	  {
		  return 1;
	  }
	  String aMessage = commTemplate.getString("MESSAGE");
	  
	  LogHelper.debugNote(LOGGER, CLASS, METHOD, "unformatted message is \n" + aMessage);
	 
	  TPLParser parser = new TPLParser(new StringReader(aMessage));
	  
	  LogHelper.debugNote(LOGGER, CLASS, METHOD, "parsing message...");
	  boolean failed = false;
		try 
		{
			// Parses the whole text; a syntax error surfaces as the ParseException caught below,
			// and any other exception leaves the method with no message shown.
			parser.CompilationUnit();
				
			
			ASTEnrichedText expr = new ASTEnrichedText();
			expr = (ASTEnrichedText) ((Object) parser.rootNode());
			if (expr == null)
			{
				app.getWebClientSession().showMessageBox("ctjzh", "CTJZH5000E_PARSER_NO_RESULTS", null);
				failed = true;
			}
		}
		catch(com.ibm.ism.pmzhb.notification.parser.ParseException e)
		{
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "error parsing message: " + e.getMessage());
			// The parser's error text becomes the only substitution parameter of the error
			// message.
			app.getWebClientSession().showMessageBox("ctjzh", 
											"CTJZH5010E_MSG_PARSE_PROBLEMS", 
											new String[] {e.getMessage()});
			failed = true;
		}
	  	LogHelper.debugNote(LOGGER, CLASS, METHOD, "message has been parsed.");
        
		if (!failed)
		{
			app.getWebClientSession().showMessageBox("ctjzh", "CTJZH5012I_MSG_PARSED_SUCC", null);
		}
	 // Returns 1 on every path, failures included, because results reach the user only through
	 // message boxes.
	 return 1;
  }
}
