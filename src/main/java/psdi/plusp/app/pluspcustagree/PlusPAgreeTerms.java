/*
 * Agreement terms that belong to an agreement. On add, each term copies the agreement, revision
 * and org keys from its owner and gets the next sequence number in steps of ten. The keys are
 * copied again on save. Validation flags any other term in the same set with the same sequence
 * number. On init, a term becomes read-only when its owning agreement's status cannot be edited.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPAgreeTerms extends Mbo implements PlusPAgreeTermsRemote {
	
	/**
	 * Step between term sequence numbers, and the first number used.
	 */
	private static final int SEED = 10;

	public PlusPAgreeTerms(MboSet ms) throws MXException, RemoteException 
	{
		super(ms);
	}
	
	public void add() throws MXException, RemoteException 
	{
		Mbo owner = (Mbo) getOwner();
		if (owner != null)
		{
			setFieldValues();			
			// The cached set is read first so that terms added but not yet saved count toward the
			// max.
			MboSetRemote termsSet = owner.getInstanciatedMboSet("PLUSPAGMTTERMS"); // get from local cache first.
			if (termsSet == null)
				termsSet = owner.getMboSet("PLUSPAGMTTERMS");
			int lastSerialno = (int) termsSet.max("seqnum");
			// Rounds up to the next multiple of ten above the max: a max of 0 gives 10, 23 gives
			// 33 - 3 = 30, 30 gives 40 - 0 = 40.
			int newSerialNum = lastSerialno < SEED ? SEED: ((lastSerialno + SEED) - (lastSerialno - SEED) % SEED);
			setValue("seqnum", newSerialNum, MboConstants.NOACCESSCHECK);
		}
		super.add();
	}
	
	/**
	 * Copies the three key fields from the owner and skips any the owner returns as null; it
	 * expects an owner to exist.
	 */
	private void setFieldValues() throws RemoteException, MXException 
	{
		MboRemote owner = this.getOwner();
		String agreement = owner.getString("agreement");
		String revNo = owner.getString("revisionnum");
		String orgid = owner.getString("orgid");
		if (agreement != null)
				setValue("agreement", agreement, MboConstants.NOACCESSCHECK);
		if (revNo != null)
			setValue("revisionnum", revNo, MboConstants.NOACCESSCHECK);
		if (orgid != null)
			setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
	}
	
	protected void save() throws MXException, RemoteException 
	{
		// The keys are copied again so they match the owner at save time, even if the owner
		// changed after add.
		setFieldValues();//set other fields. like revisionnum, agreement, orgid
		super.save();
	}
	
	public Hashtable validateAttributes() throws RemoteException
	{
		Hashtable exceptions = super.validateAttributes();
		MboSetRemote thisSet = getThisMboSet();
		try {
			int num = thisSet.count();
			// The check runs only when the set has more than one term and the object defines a
			// seqnum attribute.
			if (num > 1 && this.getMboSetInfo().getMboValueInfo("seqnum") != null) 
			{
				int myNum = Integer.parseInt(this.getString("seqnum"));
				for (int i = 0; i < num; i++) {
					MboRemote mbo = thisSet.getMbo(i);
					if (!mbo.equals(this) && Integer.parseInt(mbo.getString("seqnum")) == myNum) 
					{
						// Each duplicate found writes to the same seqnum key, so only one error is
						// reported however many clashes there are.
						exceptions.put("seqnum",
								new MXApplicationException("pluspservprov","agmtTermSeqNum"));
                    }
				}
			}
		} 
		catch (Exception e) 
		{
			// Any failure here is printed, and the errors gathered so far are still returned.
			e.printStackTrace();
		}

		return exceptions;
	}
	
	public void init() throws MXException
	{
		super.init();
		MboRemote owner = getOwner();
		if (owner != null && owner instanceof PlusPAgreement)
		{
			try {
				// Editability comes from the owning agreement's status, and the flag is set either
				// way, so a term reloaded under an editable owner is made editable again.
				if (((PlusPAgreement) owner).isStatusEditable())
				{
					this.setFlag(MboConstants.READONLY, false);
                } 
				else 
				{
					this.setFlag(MboConstants.READONLY, true);
                }
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
				// A remote failure is turned into an application exception, because init can only
				// throw MXException.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}
	
	/**
	 * if owner is agreement, the revisionnum and Agreement have to the same as owner
	 */
	public void propagateKeyValue(String attributeName, String keyValue)
			throws MXException, RemoteException 
	{
		// The name and value passed in are not used; both keys are copied from an owner based on
		// PLUSPAGREEMENT, and nothing is set for any other owner.
		MboRemote owner = this.getOwner();
		if (owner != null && owner.isBasedOn("PLUSPAGREEMENT"))
		{
			this.setValue("revisionnum", owner.getString("revisionnum"));
			this.setValue("agreement", owner.getString("agreement"));
		}
	}
}
