package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean listing the input or output containers of the top landscape workorder, restricted to
 * one operation's sequence for operation workorders.
 */
public class PmZhbCFilterICBean extends DataBean implements WASMBO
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
  private static final Class CLASS = PmZhbCFilterICBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  /**
   * Table bean default constructor
   */
  public PmZhbCFilterICBean()
  {
  }

    
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
      final String METHOD = "getMboSetRemote";
	  LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
	  
	  // containers of the top landscape workorder, input or output depending on the table,
	  // restricted to the operation's sequence for operation workorders
	  LandscapeWorkorderMboRemote parentLSWO = (LandscapeWorkorderMboRemote)(parent.getMbo());
	  LandscapeWorkorderMboRemote topWorkorder = parentLSWO.getTopLandscapeWorkorder();
	 
	  String wonum  = topWorkorder.getString(A_PMZHBWLSWO.WONUM.toString());
	  String siteId = topWorkorder.getString(A_PMZHBWLSWO.SITEID.toString());
	  // Input containers are the default; only the table with id outputcontainer_table1 selects
	  // outputs.
	  String isInputValue = MXFormat.getStoreYesValue();
	  if ("outputcontainer_table1".equals(id)) 
	  {
		  isInputValue = MXFormat.getStoreNoValue();
	  }
	  
	  // Example: wonum O'1 and site S give WONUM = 'O''1' and SITEID = 'S' and IS_INPUT = followed
	  // by the stored yes value.
	  String whereClause = 
		  "WONUM = '" + escapeSql(wonum) + "' and " +
		  "SITEID = '" + escapeSql(siteId) + "' and " +
		  "IS_INPUT = " + isInputValue;
	  
	  // A non-empty PARENT marks an operation workorder; its containers are filtered by its own
	  // sequence, while the base values come from the top workorder.
	  boolean isOperationWorkorder = !StringUtil.isEmpty(parentLSWO.getString(A_PMZHBWLSWO.PARENT.toString()));
	  
	  if (isOperationWorkorder)
	  {
		  long operationSequenceNumber = parentLSWO.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		  LogHelper.debugNote(LOGGER, CLASS, METHOD, "Operation Workorder");
		  whereClause = whereClause + " and " +
			  "SEQUENCE = " + operationSequenceNumber;
	  }
	  
	  LogHelper.debugNote(LOGGER, CLASS, METHOD, id+" WhereClause:" + whereClause);
	 
	  // A fresh UUID relationship name gives each call its own set instead of reusing a cached one
	  // built with an older where clause.
	  InputContainerMboSetRemote icSet = (InputContainerMboSetRemote) (topWorkorder).getMboSet(UUID.getUUID().toString(), 
			  													WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), 
			  													whereClause);
	  
	  //check if mbos should be marked as READONLY
	  if (icSet!=null && !icSet.isEmpty())
	  {
		  //check if IC values are changeable
		  MXServer mxserver = (MXServer) MXServer.getMXServer();
		  String contValsChangeableFlag = mxserver.getProperty("pmzhb.cont.vals.changeable");
		  
		  LogHelper.debugNote(LOGGER, CLASS, METHOD, "pmzhb.cont.vals.changeable = " + contValsChangeableFlag);
		  // Anything other than Y, case-insensitive, including an unset property, keeps the
		  // containers locked.
		  if (StringUtil.isEmpty(contValsChangeableFlag) || 
				  !(contValsChangeableFlag.equalsIgnoreCase("Y")))
		  {//disables edit: page is not saved unless edit is clicked
			  // READONLY is set on the whole set; empty sets are never flagged.
			  icSet.setFlag(MboConstants.READONLY, true);
		  }
	  }
	  LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return icSet;
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSql(String value)
  {
	  // Example: O'Brien becomes O''Brien; null stays null and then appears as the text null in
	  // the clause.
	  return value == null ? null : value.replace("'", "''");
  }
}
