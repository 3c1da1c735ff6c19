/*
 * Defines the action for the 'Create Release' request, which applies no validation:
 * applyCustomAction ignores its record and params and only writes debug entry and exit notes.
 */
package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
* This class defines the validation for the 'Create Release' Request
*            screen 
**/
public class PmRelValidateCreateReleaseRequest implements ActionCustomClass, MboConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" +
    "5725-E24\n" + "(C)Copyright Northwind Systems 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Class CLASS = PmRelValidateCreateReleaseRequest.class;

    /**
     * constructor
     * 
     */
    public PmRelValidateCreateReleaseRequest()
    {
        // No state is set up; the constructor only writes a debug exit note under the CLASS key.
        PmRelLogHelper.debugExit(CLASS,"constructor","");

    }
    
    /**
     * Performs no validation; only logs entry and exit.
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)   throws  MXException, 
                                                            RemoteException
    {
        // name of this method
        String METHOD =  "applyCustomAction";
        
        // Neither mbo nor params is read, so every request passes and this method raises no error
        // of its own.
        PmRelLogHelper.debugEntry(CLASS,"applyCustomAction","");      
       
        PmRelLogHelper.debugExit(CLASS,"applyCustomAction","");      
    }

}
