/*
 * Item bill schedule line that carries its child item list through copy, delete and undelete. It
 * sets whether the price book and price effective date can be edited from the status of the
 * agreement two levels up. The status flags are set first, and the base init's date lock is
 * applied to the same fields afterwards.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBSItem extends PlusPBSBase implements PlusPBSItemRemote {

	private static final long serialVersionUID = -8596094194009443376L;

	public PlusPBSItem(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public MboRemote copy(MboSetRemote toMboSet) throws MXException, RemoteException {
		MboRemote copy = super.copy(toMboSet);
		// The child list is reset before copying so its rows are reread rather than taken from
		// rows already held in memory.
		this.getMboSet("PLUSPBSITEMLIST").reset();
		// The child rows go into the copy's own PLUSPBSITEMLIST relationship.
		this.getMboSet("PLUSPBSITEMLIST").copy(copy.getMboSet("PLUSPBSITEMLIST"));
		return copy;
	}

	@Override 
	public void init() throws MXException {
		try {

			readonlyFinalAndLastBillDateInThePast = new String[] { "PRICEBOOK","PRICEEFFDATE" };
			// Flags are set here only when the grandparent is an agreement; otherwise they are
			// left to the base init.
			if (this.getOwner() != null && this.getOwner().getOwner() != null && this.getOwner().getOwner() instanceof PlusPAgreementRemote) {

				MboRemote agreement = this.getOwner().getOwner();
				String status = this.getTranslator().toInternalString("PLUSPAGREESTATUS", agreement.getString("status"),this);

				// Both fields are editable only in DRAFT, WAPPR or PNDREV, compared ignoring case;
				// any other status, such as APPR, locks them.
				if ("DRAFT".equalsIgnoreCase(status) || "WAPPR".equalsIgnoreCase(status) || "PNDREV".equalsIgnoreCase(status) )  {
					this.setFieldFlag("pricebook", MboConstants.READONLY, false);
					this.setFieldFlag("priceeffdate", MboConstants.READONLY, false);		
				}	else {
					this.setFieldFlag("pricebook", MboConstants.READONLY, true);
					this.setFieldFlag("priceeffdate", MboConstants.READONLY, true);	
				}

			}

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MXApplicationException("system","remoteexception");

		}

		// Runs last, so for saved records the base init's date-based flag is what stays in effect
		// for PRICEBOOK and PRICEEFFDATE.
		super.init();
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// Child items are deleted with the same access modifier, so they go together with the
		// parent.
		this.getMboSet("PLUSPBSITEMLIST").deleteAll(accessModifier);
	}

	@Override 
	public void undelete() throws MXException, RemoteException {
		super.undelete();
		// Undeleting the line also restores every child item.
		this.getMboSet("PLUSPBSITEMLIST").undeleteAll();
	}

}
