package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.actualci.FldActCINum;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This field validator provides the Actual CI Num field functionality, but
 * skips the field validation that FldActCINum enforces.
 */
public class CCIFldActCINum extends FldActCINum
{
	private static final Class CLASS = CCIFldActCINum.class;
	
	public CCIFldActCINum(MboValue mbv) throws MXException
	{
		this(mbv, null);
	}

	/**
	 * criteriaName is not used; both constructors end up calling super(mbv) only.
	 */
	public CCIFldActCINum(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv);
	}
	
    /**
     * Returns a plain ACTCI set for a zombie mbo, otherwise the parent's list.
     */
    public MboSetRemote getList()
    throws MXException, RemoteException
    {
    	final String METHOD = "getList";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	
    	Mbo mbo = getMboValue().getMbo();

    	// A zombie mbo gets an unfiltered ACTCI relationship set instead of the parent's list.
    	if (mbo.isZombie())
    	{
            // This branch returns without the exit debug log, so entry and exit traces do not pair
            // for zombie mbos.
            return mbo.getMboSet("$ACTCI", "ACTCI");
    	}
    	else
    	{
    		PmCciLogHelper.debugExit(CLASS, "getList", "");
    		return super.getList();
    	}
    }
    
    /**
     * No validation is done; the value is accepted as it is.
     */
    public void validate()
    throws MXException, RemoteException
    {
    	final String METHOD = "validate";
		// Overriding without calling super.validate() is what skips the FldActCINum checks; any
		// value is kept as entered.
		PmCciLogHelper.debugNote(CLASS, METHOD, "no validation, just return");
		return;
   }
}
