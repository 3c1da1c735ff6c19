package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * This class is used for both the InputContainer and OutputContainer.
 */
public class InOutContainer implements Serializable
{
  // The generated serial version UID for serialization.
  private static final long serialVersionUID = -4538652161386234658L;

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Every log call in this class uses CLASS and LOGGER; subclasses declare their own fields of the
   * same name.
   */
  static final Class CLASS = InOutContainer.class;

  static final String LOGGER = "maximo.application.pmzhb";

  //landscape workorder of this container
  private LandscapeWorkorderMboRemote lswo = null;
  // if it is input or output container 
  private boolean isInputContainer = true;
  
  /**
   * Constructor
   * @param lswo specifies the landscape MBO for the container
   * @param isInputContainer true for an input container, false for an output container
   */
  protected InOutContainer(LandscapeWorkorderMboRemote lswo, boolean isInputContainer)
  {
    String METHOD = "InOutContainer";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");

    // Every method dereferences lswo without a null check, so it must not be null.
    this.lswo  = lswo;
    this.isInputContainer = isInputContainer;
    LogHelper.debugExit( LOGGER, CLASS,
        METHOD, "");
    }

  /**
   * Determine if the specified attributeName exists for the specified
   * sequence of this workorder.
   * Both operation and attributes names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   * @param attributeName
   *
   * @return true if the name exists in the input container
   */
  public boolean containsValue( long operationSequenceNumber,
      String attributeName )
  throws RemoteException, MXException
  {
    String METHOD = "containsValue(op,attr)" ;
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");

    boolean contains = false;
    // With no top workorder, false is returned without a query.
    LandscapeWorkorderMboRemote topWorkorder = lswo.getTopLandscapeWorkorder();
    if (topWorkorder != null)
      {
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote icSet
        = getInputContainerMboForOperationAndAttribute( topWorkorder,
            operationSequenceNumber,
            attributeName );
        // The set is only counted here, then closed so it does not stay open.
        contains = icSet.count()>0;
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD, "contains="+contains );
        icSet.close();
      }
    LogHelper.debugExit( LOGGER, CLASS,
        METHOD, "");

    return contains;
  }

  /**
   * Retrieves the value of the specified attribute for the
   * specified operaton in this workorder.
   *
   * @param operationSequenceNumber the operation's sequence number
   * @param attributeName the attribute to get a value for.
   *
   * @return the value of the specified attribute
   *
   * Both operation and attributes names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public String getValue( long operationSequenceNumber,
      String attributeName )
  throws RemoteException, MXException
  {
    String METHOD = "getValue(op,attr)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");
    String value = null;
    // With no top workorder nothing is queried, and null is returned after an error log.
    LandscapeWorkorderMboRemote topWorkorder = lswo.getTopLandscapeWorkorder();
    if (topWorkorder != null)
      {
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote icSet
        = getInputContainerMboForOperationAndAttribute( topWorkorder,
            operationSequenceNumber,
            attributeName );
        if (icSet.count() > 0)
          {
            InputContainerMboRemote ic
            = (InputContainerMboRemote)icSet.getMbo(0);
            // The plain column is read first. If it is empty, the encrypted column is used, so the
            // caller cannot tell which column the value came from; isEncryptedValue answers that.
            value = ic.getString( "ALNVALUE" );
            if (value==null || value.length()==0)
              {
                // Then try getting the ALNVALUE_ENCRYPTED Value.
                LogHelper.debugNote( LOGGER, CLASS,
                    METHOD, "ALNVALUE was null now checking for ALNVALUE_ENCRYPTED" );
                value = ic.getString( "ALNVALUE_ENCRYPTED" );
              }
          }
        else
          {
            LogHelper.debugNote( LOGGER, CLASS,
                METHOD, "no value found for attributeName:"+attributeName );
          }
        icSet.close();
      }
    else
      {
        // The top workorder is missing, so the log names this workorder's own WONUM.
        String wonum = lswo.getString( "WONUM" );
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD, "No top workorder found for MBO" + wonum );
      }
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return value;
  }

  /**
   * <p>
   * Retrieves the value of the specified attribute for this workorder.
   * If this is not an operation classified workorder, an error is
   * logged and null is returned.
   *
   * @param attributeName the attribute to get a value for.
   *
   * @return the value of the specified attribute
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public String getValue( String attributeName )
  throws RemoteException, MXException
  {
    String METHOD = "getValue (attr)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");

    String value = null;
    if (isLandscapeOperationWorkorder())
      {
        // Look up the operation sequence of this operation workorder
        long operationSequenceNumber
        = lswo.getSpecLong( COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString() );
        value = getValue( operationSequenceNumber, attributeName );
      }
    else
      {
        // Other workorders get null and an error log, not an exception.
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD,
            "Operation allowed only on Workorders classified as:"
            +COMMONCLASSIFICATION.PMZHBCLSOPCLASS.PMZHBCLSOPCLASS.toString());
      }

    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");

    return value;
  }

  
  /**
   * @param operationSequenceNumber
   * @return list of all input container key value pairs for opSequence
   * @throws RemoteException
   * @throws MXException
   */
  public HashMap<String,String> getAllValuesForOperation(long operationSequenceNumber) 
  throws RemoteException, MXException
  {
    final String METHOD = "getAllValuesForOperation";
    
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");
    
    LandscapeWorkorderMboRemote topWorkorder
      = lswo.getTopLandscapeWorkorder();
    
    // The map is returned empty, never null, when there is no top workorder or no rows.
    HashMap<String, String> icValues = new HashMap<String, String>();
    
    if (topWorkorder != null)
      {
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote icSet
          = getInputContainerMbosForOperation( topWorkorder,
              operationSequenceNumber );
        
        if( icSet.count() > 0)
          {
            InputContainerMboRemote ic = null; 
            while( null != (ic = (InputContainerMboRemote)icSet.fetchNext()))
              {
                String value = ic.getString("ALNVALUE");
                if( value == null || value.length() == 0)
                  value = ic.getString("ALNVALUE_ENCRYPTED");
                 
                // If two rows share a NAME, the later fetched row overwrites the earlier one in
                // the map.
                icValues.put(ic.getString("NAME"), value);
              }
          }
        else
          {
            LogHelper.debugNote( LOGGER, CLASS,
                METHOD, "no input container values found for operation sequence:"+operationSequenceNumber );
          }
        icSet.close();
      }
    else
      {
        String wonum = lswo.getString( "WONUM" );
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD, "No top workorder found for MBO" + wonum );
      }
    
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return icValues;     
  }

  /**
   * @param operationSequenceNumber
   * @return list of all input container key value pairs for opSequence only
   *          set by the OperationModule
   * @throws RemoteException
   * @throws MXException
   */
  public HashMap<String,String> getAllValuesForOperationSetByOperation(long operationSequenceNumber) 
  throws RemoteException, MXException
  {
    // This method logs under the same name as getAllValuesForOperation.
    final String METHOD = "getAllValuesForOperation";
    
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");
    
    LandscapeWorkorderMboRemote topWorkorder
      = lswo.getTopLandscapeWorkorder();
    
    HashMap<String, String> icValues = new HashMap<String, String>();
    
    if (topWorkorder != null)
      {
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote icSet
          = getInputContainerMbosForOperation( topWorkorder,
              operationSequenceNumber );
        
        if( icSet.count() > 0)
          {
            InputContainerMboRemote ic = null; 
            while( null != (ic = (InputContainerMboRemote)icSet.fetchNext()))
              {
                // Rows written with setByOperation false are left out, so only operation-set
                // values are returned.
                if( ! ic.getBoolean( WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString()))
                  continue;
                String value = ic.getString("ALNVALUE");
                if( value == null || value.length() == 0)
                  value = ic.getString("ALNVALUE_ENCRYPTED");
                 
                icValues.put(ic.getString("NAME"), value);
              }
          }
        else
          {
            LogHelper.debugNote( LOGGER, CLASS,
                METHOD, "no input container values found for operation sequence:"+operationSequenceNumber );
          }
        icSet.close();
      }
    else
      {
        String wonum = lswo.getString( "WONUM" );
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD, "No top workorder found for MBO" + wonum );
      }
    
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return icValues;     
  }  
    
  /**
   * Set the specified name value pair on the landscape workorder
   * corresponding to the method's OS operation. Do
   * not use for OS fault workorders.
   *
   * @param attributeName the property name
   * @param alnValue the property value
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setValue( String attributeName, String alnValue )
  throws RemoteException, MXException
  {
    String METHOD = "setValue (attr,val)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");
    // Plain writes default to setByOperation true, so they appear in
    // getAllValuesForOperationSetByOperation.
    _setValue( attributeName, alnValue, false, true);

    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }

  
  /**
   * Set the specified name value pair on the landscape workorder
   * corresponding to the method's OS operation. Do
   * not use for OS fault workorders.
   *
   * @param attributeName the property name
   * @param alnValue the property value
   * @param setByOperation this is set by the operation module
   *          by default or can be shut off if wrapper does not
   *          want all properties sent to subprocess
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setValue( String attributeName, String alnValue, boolean setByOperation)
  throws RemoteException, MXException
  {
    String METHOD = "setValue (attr,val,setByOp)";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");
    _setValue( attributeName, alnValue, false, setByOperation);
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }
  
  /**
   * Set the specified name value pair on the landscape workorder
   * for the given operation sequence. Do
   * not use for OS fault workorders.
   *
   * @param operationSequenceNumber the operation sequence to
   *                                attach this value to
   * @param attributeName the property name
   * @param alnValue the property value
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setValue( long operationSequenceNumber, String attributeName,
      String alnValue )
  throws RemoteException, MXException
  {
    String METHOD = "setValue(op,attr,val)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");
    _setValue( operationSequenceNumber, attributeName, alnValue, false, true);
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }

  /**
   * Set the specified name value pair on the landscape workorder
   * for the given operation sequence. Do
   * not use for OS fault workorders.
   *
   * @param operationSequenceNumber the operation sequence to
   *                                attach this value to
   * @param attributeName the property name
   * @param alnValue the property value
   * @param setByOperation this is set by the operation module
   *          by default or can be shut off if wrapper does not
   *          want all properties sent to subprocess
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setValue( long operationSequenceNumber, String attributeName,
      String alnValue, boolean setByOperation )
  throws RemoteException, MXException
  {
    String METHOD = "setValue(op,attrval,setByOp)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");
    _setValue( operationSequenceNumber, attributeName, alnValue, false, setByOperation);
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }


  /**
   * Set the specified name value pair as encrypted value on the
   * landscape workorder for the given operation sequence. Do
   * not use for OS fault workorders.
   *
   * @param operationSequenceNumber the operation corresponding to
   *                                the land scape workorder to set the value of.
   *
   * @param attributeName the property name
   * @param alnValue the property value
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setEncryptedValue( long operationSequenceNumber,
      String attributeName, String alnValue )
  throws RemoteException, MXException
  {
    String METHOD = "setEncryptedValue(op,attr,val)";
    LogHelper.debugEntry( LOGGER, CLASS,
        "setEncryptedValue(op,attr,val)","");
    // The encrypted form writes ALNVALUE_ENCRYPTED and clears ALNVALUE on a reused
    // row.
    _setValue ( operationSequenceNumber, attributeName, alnValue,  true, true);
    LogHelper.debugExit( LOGGER, CLASS,
        "setEncryptedValue(op,attr,val)","");
  }

  /**
   * Set the specified name value pair as encrypted value on the
   * landscape workorder for the given operation sequence. Do
   * not use for OS fault workorders.
   *
   * @param operationSequenceNumber the operation corresponding to
   *                                the land scape workorder to set the value of.
   *
   * @param attributeName the property name
   * @param alnValue the property value
   * @param setByOperation
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setEncryptedValue( long operationSequenceNumber,
      String attributeName, String alnValue, boolean setByOperation )
  throws RemoteException, MXException
  {
    String METHOD = "setEncryptedValue(op,attr,val,setByOp)";
    LogHelper.debugEntry( LOGGER, CLASS,
        "setEncryptedValue(op,attr,val,setByOp)","");
    _setValue ( operationSequenceNumber, attributeName, alnValue,  true, setByOperation);
    LogHelper.debugExit( LOGGER, CLASS,
        "setEncryptedValue(op,attr,val,setByOp)","");
  }

  /**
   * Set the specified property on the landscape workorder
   * corresponding to the method's OS operation and
   * store it as encrypted value.
   * Do not use for OS fault workorders.
   *
   * @param attributeName the property name to encrypt
   * @param alnValue the property value to encrypt
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setEncryptedValue( String attributeName, String alnValue)
  throws RemoteException, MXException
  {
    String METHOD = "setEncryptedValue(attr,val)";
    LogHelper.debugEntry( LOGGER, CLASS,
        "setEncryptedValue(attr,val)","");
    _setValue( attributeName, alnValue, true, true);
    LogHelper.debugExit( LOGGER, CLASS,
        "setEncryptedValue(attr,val)","");
  }

  /**
   * Set the specified property on the landscape workorder
   * corresponding to the method's OS operation and
   * store it as encrypted value.
   * Do not use for OS fault workorders.
   *
   * @param attributeName the property name to encrypt
   * @param alnValue the property value to encrypt
   * @param setByOperation this is set by the operation module
   *          by default or can be shut off if wrapper does not
   *          want all properties sent to subprocess
   *
   * Both operation and attribute names are
   * case sensitive and must be specified exactly as they
   * exist in pmzhb_cinputcontainer mbo.
   */
  public void setEncryptedValue( String attributeName, String alnValue, boolean setByOperation)
  throws RemoteException, MXException
  {
    String METHOD = "setEncryptedValue(attr,val,setByOp)";
    LogHelper.debugEntry( LOGGER, CLASS,
        "setEncryptedValue(attr,val,setByOp)","");
    _setValue( attributeName, alnValue, true, setByOperation);
    LogHelper.debugExit( LOGGER, CLASS,
        "setEncryptedValue(attr,val,setByOp)","");
  }
  
  /**
   * Returns whether or not the value for the given attributeName for opSeq
   * has been encrypted.
   * 
   * @param attributeName The name of the attribute to see if it is encrypted.
   * @return boolean True if the value is Encrypted or false if it is not.
   * @throws RemoteException
   * @throws MXException
   */
  public boolean isEncryptedValue(long operationSequenceNumber, String attributeName)
  throws RemoteException, MXException
  {
    final String METHOD = "isEncryptedValue";
    LogHelper.debugEntry( LOGGER, CLASS,
        "isEncryptedValue", "");
    boolean isEncrypted = false;
    
    LandscapeWorkorderMboRemote topWorkorder
    = lswo.getTopLandscapeWorkorder();
  
    if (topWorkorder != null)
      {
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote  icSet
          = getInputContainerMboForOperationAndAttribute( topWorkorder, 
                                                          operationSequenceNumber,
                                                          attributeName );
        if( icSet.count() > 0)
          {
            InputContainerMboRemote  ic
              = (InputContainerMboRemote)icSet.getMbo(0);
            // Only the encrypted column is checked; a row holding just a plain value, or no row at
            // all, gives false.
            String value = ic.getString( "ALNVALUE_ENCRYPTED" );
            if (value!=null && value.length()>0 )
              isEncrypted = true;
          }
        else
          {
            LogHelper.debugNote( LOGGER, CLASS,
                "isEncryptedValue", "no value found for attributeName:"+attributeName);
            
          }
        icSet.close();
      }
    else
      {
        String wonum = lswo.getString("WONUM");
        LogHelper.errorNote( LOGGER, CLASS,
            "isEncryptedValue", "No top workorder found for MBO" + wonum );
      }
    return isEncrypted;
  }

  /** Implementation of methods above.
   * This is an internal method.
   *
   * @param attributeName
   * @param alnValue
   * @param isEncrypted
   * @param setByOperation
   */
  protected void _setValue( String attributeName, String alnValue, boolean isEncrypted, boolean setByOperation )
  throws RemoteException, MXException
  {
    String METHOD = "setValue (attr only, internal)";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");

    if (isLandscapeOperationWorkorder())
      {
        // Look up the operation sequence of this operation workorder
        long operationSequenceNumber
        = lswo.getSpecLong( COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString() );
        // The sequence is resolved from this workorder's spec and then the call is delegated. For
        // workorders that are not operation-classified, nothing is written and only an error is
        // logged.
        _setValue( operationSequenceNumber, attributeName, alnValue, isEncrypted, setByOperation );
      }
    else
      {
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD,
            "Operation allowed only on Workorders classified as:"
            +COMMONCLASSIFICATION.PMZHBCLSOPCLASS.PMZHBCLSOPCLASS.toString());
      }

    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }
  
  /** Implementation of methods above.
   * This is an internal method.
   *
   * @param operationSequenceNumber
   * @param attributeName
   * @param alnValue
   * @param isEncrypted
   * @param setByOperation
   */
  protected void _setValue( long operationSequenceNumber, String attributeName,
      String alnValue, boolean isEncrypted, boolean setByOperation )
  throws RemoteException, MXException
  {
    String METHOD = "setValue (internal)";
    LogHelper.debugEntry( LOGGER, CLASS,
        METHOD, "");
    
    LandscapeWorkorderMboRemote topWorkorder
    = lswo.getTopLandscapeWorkorder();

    if (topWorkorder != null)
      {
        // Keys come from the top workorder, not from lswo, so every workorder under one landscape
        // shares the same container rows. Those rows are then told apart by sequence and name.
        String wonum = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        String siteId = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
        // Get the InputContainerMbo for the top MBO.
        InputContainerMboSetRemote  icSet
          = getInputContainerMboForOperationAndAttribute( topWorkorder, 
                                                          operationSequenceNumber,
                                                          attributeName );
        InputContainerMboRemote ic = null;
        try
          {

        // Make sure the mbo set exists with a record for
        // this workflow.
        if( icSet.count() == 0 )
          {
            // If no row exists yet, one is created. Otherwise the first match is overwritten, so
            // setting the same name twice updates the row instead of adding a duplicate.
            ic = (InputContainerMboRemote) icSet.add();
          }
        else
          {
            ic = (InputContainerMboRemote) icSet.getMbo(0);
          }

        // Set the WONUM of this container.
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), wonum );
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteId );
        // Set the sequence of this container.
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), 
            operationSequenceNumber );
        // Save the name of the property to this container.
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attributeName );
        // Mark this as an input or output container
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), 
            isInputContainer);
        // Set this is a non transient input container
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false );
        // Mark whether this property was set by the operation
        ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(),
            setByOperation);

        // Save either the encrypted or non-encrypted value
        if( isEncrypted)
          {
            ic.setValue("ALNVALUE_ENCRYPTED", alnValue );
            ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString() );
          }
        else
          {
            ic.setValueNull("ALNVALUE_ENCRYPTED");
            // An empty value is stored as null.
            if( StringUtil.isEmpty( alnValue ) )
              ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString() );
            else
              ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), alnValue );
          }

        // Save the changes made on the mboset
        icSet.save();
          }
        finally
          {
        // Close to release the resources
        icSet.close();
          }
      }
    else
      {
        String wonum = lswo.getString("WONUM");
        LogHelper.errorNote( LOGGER, CLASS,
            METHOD, "No top workorder found for MBO" + wonum );
      }

    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
  }

  /**
   * @return true if the workorder is operation classified
   * @throws RemoteException
   * @throws MXException
   */
  private boolean isLandscapeOperationWorkorder()
  throws RemoteException, MXException
  {
    final String METHOD = "isLandscapeOperationWorkorder";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");


    // Look up the classification of this workorder
    String classStructureId
    = lswo.getString( WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString() );

    // Check if this is a landscape operation workorder
    if ( !StringUtil.isEmpty( classStructureId )
        &&
        classStructureId.equals( COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS.toString()))
      {
        LogHelper.debugExit( LOGGER,
            CLASS, METHOD, "" );
        return true;

      }
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    // otherwise it is not an operation workorder
    return false;
  }

  /**
   * @return the current pmzhb_cinputcontainer.is_input value
   *  according to how this object is setup
   */
  private String getIsInputAsStoreValue()
  {
    final String METHOD = "getIsInputAsStoreValue";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");

    // This uses the platform's store format for yes and no, so the comparison matches how IS_INPUT
    // is stored rather than a Java boolean.
    String isInputValue = MXFormat.getStoreNoValue();
    if (isInputContainer)
      isInputValue = MXFormat.getStoreYesValue();

    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return isInputValue;
  }

  /**
   * Doubles single quotes so the value can be used inside a quoted SQL literal.
   */
  private static String escapeSqlLiteral( String value )
  {
    // For example, O'Brien becomes O''Brien, which keeps the quoted literal intact. A null value
    // stays null, and string concatenation then writes the text null into the clause.
    return value == null ? null : value.replace( "'", "''" );
  }

  /**
   * @param topWorkorder
   * @param operationSequenceNumber
   * @param attributeName
   * @return input container mbo set for top level workorder containing
   *             attribute with given name
   * @throws MXException
   * @throws RemoteException
   */
  private InputContainerMboSetRemote
  getInputContainerMboForOperationAndAttribute(
      LandscapeWorkorderMboRemote topWorkorder,
      long operationSequenceNumber,
      String attributeName )
  throws MXException, RemoteException
  {
    final String METHOD = "getInputContainerMboForOperationAndAttribute";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");

    // Get the wonum and siteId from the current workorder
    String wonum = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
    String siteId = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
    
    // Get the InputContainerMboSetRemote
    InputContainerMboSetRemote  icSet
    = (InputContainerMboSetRemote)
    MboHelper.getMboSetFromMXServer( WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(),
        topWorkorder );
    
    // The where clause is built as text, so every string value goes through escapeSqlLiteral. The
    // sequence is a long and IS_INPUT is the platform's stored yes or no value, so both go in
    // unquoted. Matching on NAME narrows the set to the row for one attribute; _setValue reuses
    // the first row it finds, so one row per name, sequence and container kind is expected.
    icSet.setWhere("WONUM = '"+escapeSqlLiteral(wonum)+"' and SITEID = '"+escapeSqlLiteral(siteId)+"' and SEQUENCE = "
        +operationSequenceNumber+" and IS_INPUT = "+getIsInputAsStoreValue()
        +" and NAME = '" + escapeSqlLiteral(attributeName) + "'" );
    // Reset makes the new where clause take effect before callers count, fetch or add on the set.
    icSet.reset();
    
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return icSet;
  }
  
  /**
   * @param topWorkorder
   * @param operationSequenceNumber
   * @return input container mbo set for top level workorder and given operation sequence
   * @throws MXException
   * @throws RemoteException
   */
  private InputContainerMboSetRemote getInputContainerMbosForOperation(
      LandscapeWorkorderMboRemote topWorkorder,
      long operationSequenceNumber )
  throws MXException, RemoteException
  {
    final String METHOD = "getInputContainerMbosForOperation";
    LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");

    // Get the wonum and siteId from the current workorder
    String wonum = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
    String siteId = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
    
    // Get the InputContainerMboSetRemote
    InputContainerMboSetRemote  icSet
    = (InputContainerMboSetRemote)
    MboHelper.getMboSetFromMXServer( WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(),
        topWorkorder );
    
    // This is the same filter as the single-attribute lookup but without NAME, so it returns every
    // attribute of the operation for this container kind only.
    icSet.setWhere("WONUM = '"+escapeSqlLiteral(wonum)+"' and SITEID = '"+escapeSqlLiteral(siteId)+"' and SEQUENCE = "
        +operationSequenceNumber+" and IS_INPUT = "+getIsInputAsStoreValue() );
    icSet.reset();
    
    LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    return icSet;
  }
  
}
