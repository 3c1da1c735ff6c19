/*
 * Builds the set of agreement terms; getMboInstance makes each member a PlusPAgreeTerms, and
 * canAdd adds an agreement edit check.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPAgreeTermsSet extends MboSet implements
		PlusPAgreeTermsSetRemote 
{

	public PlusPAgreeTermsSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusPAgreeTerms(ms);
	}
	
	public void canAdd() throws MXException
	{
		super.canAdd();
		MboRemote owner = getOwner();
		// After the base checks, an agreement owner also runs its canPerformEdit check before a
		// term can be added.
		if (owner instanceof PlusPAgreement)
		{
			((PlusPAgreement) owner).canPerformEdit();
		}

	}

}
