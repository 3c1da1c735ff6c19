/*
 * A customer location field that wraps the standard validation with two flags tracking a pending
 * yes/no/cancel prompt. On change it calls the customer utility's changeAssetLocCi before the
 * standard action.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOUserCustLoc;
import psdi.mbo.MboValue;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPFldWOUserCustLoc extends FldWOUserCustLoc
{		
	private boolean assetThrow = false;
	private boolean locThrow = false;

	public PlusPFldWOUserCustLoc(MboValue mv) throws MXException
	{
		super(mv);
	}

	/**
	 * Runs the standard validation unless a location prompt is pending and
	 * remembers whether the yes/no/cancel prompt was raised.
	 */
	public void validate() throws MXException, RemoteException
	{				
		try
		{
			// While locThrow is true the base validation is skipped entirely.
			if (!locThrow)
			{
				super.validate();
				assetThrow = false;
			}
		}
		catch (MXApplicationYesNoCancelException ex)
		{
			// The prompt exception is rethrown so it reaches the user; assetThrow stays true until
			// a later validation passes without a prompt.
			assetThrow = true;
			throw ex;
		}
		// locThrow is cleared only when the last validation raised no prompt.
		if (!assetThrow)
		{
			locThrow = false;
		}
	}
	
	@Override
	public void action() throws MXException, RemoteException
	{
		PlusPCustomerUtil util = new PlusPCustomerUtil(getMboValue().getMbo());
        util.changeAssetLocCi();
		super.action();
	}
}
