/*
 * Defines a business object class that repairs three SMI fields when a record is initialised and
 * makes enabled records read-only. init probes each field with a typed read; when that read throws
 * MXException, it writes a default value. duplicate returns a plain copy. skipCopyField decides
 * which attributes a copy keeps: SITEID and ORGID are kept, other key attributes are dropped, and
 * non-key attributes are kept. add and delete only wrap the superclass calls in debug entry and
 * exit logging.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PMRDPVRPMbo extends Mbo implements PMRDPVRPMboRemote
{
	/** Copyright notice */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Corp" + "\n" +
		"5724-W78" + "\n" +
		"(C) Copyright Example Corp. 2010" + "\n" +
		"All Rights Reserved" + "\n" +
		"US Government Users Restricted Rights - Use, duplication or" + "\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static final Class CLASS = PMRDPVRPMbo.class;
    private static final String LOGGER= "maximo.application.pmzhb"; //$NON-NLS-1$

	static final long serialVersionUID = 2616524468203330782L;
	
	public PMRDPVRPMbo ( MboSet ms ) throws RemoteException 
	{
		super( ms );
	}

	public	MboRemote duplicate() throws MXException, RemoteException
	{
		return copy();
	}

	public void init() throws MXException
	{
        String METHOD = "init"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // The superclass init runs first so the record's values are loaded before the repairs
        // below read them.
        super.init();
        
        // Fix the default values if they are missing
        try
        {		
            // The read result is discarded; the read only tests whether the value reads as a
            // boolean. On MXException the field is set to true. Any other exception, or a failure
            // of the repair itself, is ignored and leaves the field as it was.
            getBoolean("SMI_UNLIMITED_IMAGES"); //$NON-NLS-1$
        } 
        catch (MXException e) 
        {
            try {
                setValue("SMI_UNLIMITED_IMAGES", true, 11L); //$NON-NLS-1$
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Corrected field contents of SMI_UNLIMITED_IMAGES"); //$NON-NLS-1$
            } catch (Exception e2) { }
            
        } 
        catch (Exception e) { }

        try
        {       
            // Same probe for an int value; the default written on MXException is 0.
            getInt("SMI_MAXIMUMSAVEDIMAGESPERUSER"); //$NON-NLS-1$
        } 
        catch (MXException e) 
        {
            try {
                setValue("SMI_MAXIMUMSAVEDIMAGESPERUSER", 0, 11L); //$NON-NLS-1$
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Corrected field contents of SMI_MAXIMUMSAVEDIMAGESPERUSER"); //$NON-NLS-1$
            } catch (Exception e2) { }
            
        } 
        catch (Exception e) { }

        try
        {       
            // Same probe for a boolean value, but the default written here is false.
            getBoolean("SMI_BLOCKIPADDRESSONEXIT"); //$NON-NLS-1$
        } 
        catch (MXException e) 
        {
            try {
                setValue("SMI_BLOCKIPADDRESSONEXIT", false, 11L); //$NON-NLS-1$
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Corrected field contents of SMI_BLOCKIPADDRESSONEXIT"); //$NON-NLS-1$
            } catch (Exception e2) { }
        } 
        catch (Exception e) { }
        
        try
        {
            boolean enabled = getBoolean("IS_ENABLED");
            // Enabled records get READONLY set; failures reading IS_ENABLED are ignored and leave
            // the flags unchanged.
            if (enabled) setFlag(MboConstants.READONLY, true);
            
        }
        catch(Exception e) {}

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    public void add() throws MXException, RemoteException
    {
         int numberOfMbos = 0;

         String METHOD = "add"; //$NON-NLS-1$
         LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // No default values or checks are added here; the superclass add does all the work.
        super.add();

         LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    public void delete(long accessModifier) throws MXException, RemoteException
    {
         String METHOD = "delete"; //$NON-NLS-1$
         LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // The access modifier is passed to the superclass unchanged.
        super.delete(accessModifier);

         LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // The name comparison ignores case, so a key attribute named orgid is still copied. Any
        // other key attribute is skipped, and every non-key attribute is copied.
        if (mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi.getAttributeName().equalsIgnoreCase("ORGID"))
        {
            return false;    // do not skip SITEID and ORGID during copy
        }
        else
        {
            if (mvi.isKey()) return true;   // skip all other key field during copy
            else return false;              // do not skip all other non-key field during copy
        }
    }

}
