package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

/**
 * Field handler for customizing CCI NAME(CINAME) object attribute
 */
public class CCIFldCIName extends MAXTableDomain
{
	/** The class name. */
	private static final Class CLASS = CCIFldCIName.class;

	/**
	 * Constructor.
	 * 
	 * @param mbv the boundable value
	 * @throws MXException a Maximo error
	 * @throws RemoteException a RMI related error
	 */
	public CCIFldCIName(MboValue mbv)
	throws MXException, RemoteException
	{
		super(mbv);
				
		final String METHOD = "CCIFldCIName(MboValue mbv)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		//set lookup table and condition against which to lookup
		setRelationship("CI", "");//empty where condition
		// The lookup runs against CI with no extra where clause. CINUM and CINAME are mapped back
		// in this order.
		String [] target = {"CINUM", "CINAME"};
		String [] source = {"CINUM", "CINAME"};
		setLookupKeyMapInOrder(target, source);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
     * Set value from lookup.
     * 
     * @param sourceMbo the source object
     * @exception MXException Any error reported by called methods
     * @exception RemoteException Any network error
     * @return nothing
     * 
     */
    public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
    {
        final String METHOD = "setValueFromLookup(MboRemote sourceMbo)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The owner can be any object. CINUM is copied to it only if the owner has that attribute.
        MboRemote ownerMbo = getMboValue().getMbo().getOwner();
        
        PmCciLogHelper.debugNote(CLASS, METHOD, "sourceMbo = "+sourceMbo+", ownerMbo = "+ownerMbo);
        
        //only set CINUM on the owner when the owner has a CINUM attribute
        if (ownerMbo != null && sourceMbo != null)
        {
        	MboValueData data = null;
        	// An MXException here is logged and swallowed, which leaves data null, so the copy
        	// below is skipped instead of failing the lookup.
        	try
        	{
        		data = ownerMbo.getMboValueData("CINUM");
        	}
        	catch (MXException me)
        	{
        		PmCciLogHelper.logException( CLASS, METHOD, me);
        	}
        	PmCciLogHelper.debugNote(CLASS, METHOD, "data = "+data+", source CINUM = "+sourceMbo.getString("CINUM"));
        	
        	// The parent's setValueFromLookup is never called; only the owner's CINUM is set by
        	// this method.
        	if(data != null)
        		ownerMbo.setValue("CINUM", sourceMbo.getString("CINUM"));
        }
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
	
	/**
	 * No validation is done here.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void validate() throws MXException, RemoteException
	{
		// Replaces the table-domain check without calling super, so a name not found in CI is
		// still accepted.
		final String METHOD = "validate";
		PmCciLogHelper.debugNote(CLASS, METHOD, "no validation, just return");
	}
    

}
