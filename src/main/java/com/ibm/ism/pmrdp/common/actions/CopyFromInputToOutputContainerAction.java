package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Serves both as a workflow condition and as a workflow action, and both paths run the same copy
 * routine against a landscape work order.
 */
public class CopyFromInputToOutputContainerAction implements
    CustomCondition, ActionCustomClass, MboConstants {
  
  static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example Corp\n" +
      "5724-W78\n" +
      "(C) Copyright Example Corp. 2010\n" +
      "All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
  private static final Class CLASS = CopyFromInputToOutputContainerAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  private static final String UNKNOWN = "unknown";
  
  /**
   * Implementation of the CustomCondition interface.
   *
   * Copies the output parameters from the input container to the output
   * container and returns true on success, false if the copy failed.
   *
   * @param  mbo        The LandscapeWorkorderMboRemote target to be evaluated
   * @param  params     Custom Parameter
   * @return            True or False
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public boolean evaluateCondition(MboRemote mbo, Object params) throws MXException, RemoteException {
    final String METHOD = "evaluateCondition";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    
    try{
      // The single custom parameter is wrapped in an array so the action signature can be reused.
      // Any exception from the copy, including a failed cast or number parse, turns the condition
      // false rather than propagating.
      copyFromInputToOutputContainerAction(mbo, new Object[]{params});
    } catch(Exception e){
      e.printStackTrace();
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "return=false");
      LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
      return false;
    }
    
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "return=true");
    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    return true;
  }
  
  /**
   * No where clause is used for this condition.
   * @param param the custom parameter 
   * @param set the MBO set 
   * @return return null
   * @throws MXException
   * @throws RemoteException
   */
  public String toWhereClause(Object param, MboSetRemote set) throws MXException,
    RemoteException {
  return null;
  }
  
  
  @Override
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
    
    final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    // Unlike the condition path, exceptions from the copy propagate to the caller here.
    copyFromInputToOutputContainerAction(mbo, params);
    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    
  }
  
  /**
   * Copies the values of the non-input parameters of the operation given by
   * $$OPERATION_ID from the input container to the output container.
   *
   * @param     mbo    landscape work order on which the action is performed
   * @param     params custom parameters
   * @exception MXException MXException
   * @exception RemoteException RemoteException
   */
  public void copyFromInputToOutputContainerAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
    final String METHOD = "copyFromInputToOutputContainerAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    
    // Throws ClassCastException if the record is not a landscape work order.
    LandscapeWorkorderMboRemote lsWo = (LandscapeWorkorderMboRemote)mbo;
    
    OutputContainer outputContainer = lsWo.getOutputContainer();
    
    InputContainer inputContainer = lsWo.getInputContainer();
    
    // The operation id must be present in the input container as a decimal number, otherwise
    // parsing throws NumberFormatException.
    long opId = new Long(inputContainer.getValue("$$OPERATION_ID"));
    
    // The relationship name has the operation id appended, so each operation gets its own cached
    // set, for example a different set for id 42 than for id 43.
    MboSetRemote opSet = lsWo.getMboSet(
        WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString() + opId,
        WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(),
        WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID + "=" + opId);
    
    // Assumes exactly one operation matches the id. If none matches, op is null and the next call
    // fails.
    MboRemote op = opSet.getMbo(0);
    
    MboSetRemote opParamSet = op.getMboSet(WASMBO.R_PMZHBWTNOP.ALL_INTERFACE.toString());
    
    // count() is re-evaluated on each pass, so the loop bound follows the current size of the
    // parameter set.
    for(int i = 0; i < opParamSet.count(); i++){
      
      MboRemote opParam = opParamSet.getMbo(i);
      
      // Only parameters not flagged as input are copied, so input-only parameters never reach the
      // output container.
      if(!opParam.getBoolean(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString())){
        
        String attribute = opParam.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
        String value = inputContainer.getValue(attribute);
        
        // Empty or missing values are skipped and logged, so they do not overwrite anything
        // already in the output container.
        if(!StringUtil.isEmpty(value)){
          LogHelper.debugNote(LOGGER,CLASS, METHOD,  "copy ouput parameter: attribute=" + attribute + ", value=" + value );
          outputContainer.setValue(attribute, value);
          
        } else
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "value of input parameter is null: attribute=" + attribute );
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }
}
