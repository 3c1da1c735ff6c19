/*
 * Controls a yes/no field that allows a price quote on a pricing record. Turning it on clears the
 * ten included and minimum pricing fields and locks them. Turning it off on a work-order-based
 * record other than WOACTIVITY unlocks them again. Either way, BILLAPPROVEDWORK is then
 * revalidated. On load, init locks this field when the record is not work-order-based, is
 * WOACTIVITY, already holds a minimum or included price, or bills approved work.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.util.MXException;

public class PlusPFldAllowPriceQuote extends MboValueAdapter {

	/**
	 * Five included and five minimum pricing attributes that validate clears and locks, or
	 * unlocks, as one group.
	 */
	private static final String[] READONLYIFQUOTEALLOWED = { "INCTOTAL",
			"INCLABOR", "INCMATERIAL", "INCSERVICES", "INCTOOL", "MINTOTAL",
			"MINLABOR", "MINMATERIAL", "MINSERVICES", "MINTOOL" };

	public PlusPFldAllowPriceQuote(MboValue mbv) {
		super(mbv);

	}

	@Override
	public void validate() throws MXException, RemoteException {

		super.validate();
		if (mboValue.getBoolean()) {
			// Each field is nulled before the group is made read-only, so the clearing happens
			// while the fields are still editable.
			for (int i = 0; i < READONLYIFQUOTEALLOWED.length; i++) {
				getMboValue().getMbo().setValueNull(
						READONLYIFQUOTEALLOWED[i], MboConstants.NOACCESSCHECK);
			}
			getMboValue().getMbo().setFieldFlag(READONLYIFQUOTEALLOWED,
					MboConstants.READONLY, true);
		} else {    	
			// Work order objects other than activities get the pricing fields back
			PlusPServiceAgreementUtil util = new PlusPServiceAgreementUtil(getMboValue().getMbo());	
			String objname = getMboValue().getMbo().getString("objectname");
			// Both checks are needed: WOACTIVITY may share the WORKORDER base name but still keeps
			// the pricing fields locked.
			if ("WORKORDER".equals(util.getObjectBaseName(objname)) && !"WOACTIVITY".equals(objname))  {
				getMboValue().getMbo().setFieldFlag(READONLYIFQUOTEALLOWED,MboConstants.READONLY, false);
			}
		}
		// Runs after either branch so BILLAPPROVEDWORK is checked against the quote setting just
		// applied.
		validateDependentFields();
	}

	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		MboRemote mbo = getMboValue().getMbo();

		boolean billApFlag = false;
		boolean isWoActivity="WOACTIVITY".equals(mbo.getString("objectname"));
		// A null BILLAPPROVEDWORK counts as false.
		if (!mbo.isNull("BILLAPPROVEDWORK"))
		{
			billApFlag = mbo.getBoolean("BILLAPPROVEDWORK");
		}
		// Any one of these conditions is enough to lock the field; only when all are false is it
		// made editable.
		if (isInvalidObj() || isWoActivity || isMinimumFilled() || isIncludedFilled() || billApFlag)
		{
			getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, true);
		} else {
			getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, false);
		}
	}
	/**
	 * Validates BILLAPPROVEDWORK with flag 512 raised only for the call; the finally block lowers
	 * it whether validation succeeds or throws.
	 */
	private void validateDependentFields() throws RemoteException, MXException {
		try {
			getMboValue("billapprovedwork").setFlag(512L, true);
			getMboValue("billapprovedwork").validate();		
		} catch (RemoteException e) {
			throw e;
		} catch (MXException e) {
			throw e;
		} finally {
			getMboValue("billapprovedwork").setFlag(512L, false);
		}
	}

	/**
	 * True when objectname is empty or its base name from PlusPServiceAgreementUtil is not
	 * WORKORDER, compared ignoring case.
	 */
	protected boolean isInvalidObj() throws MXException, RemoteException {
	       
        PlusPServiceAgreementUtil util = new PlusPServiceAgreementUtil(getMboValue().getMbo());
        String objectname = getMboValue().getMbo().getString("objectname");
        String objectBaseName = util.getObjectBaseName(objectname);

        if (objectname.isEmpty() || !objectBaseName.equalsIgnoreCase("WORKORDER") )
        {
            return true;
        }    
        return false;  
    }

	/**
	 * Returns true at the first non-null minimum pricing field; with no owning record it returns
	 * false.
	 */
	protected boolean isMinimumFilled() throws MXException, RemoteException {

		for (String fieldName : PlusPFldMinimumPricing.getMinimum()) {
			MboRemote mbo = mboValue.getMbo();
			
			if (mbo != null && !mbo.isNull(fieldName)) {
				return true;
			}
		}
		return false;
	}

	protected boolean isIncludedFilled() throws MXException, RemoteException {

		for (String fieldName : PlusPFldIncludedPricing.getIncluded()) {
			MboRemote mbo = mboValue.getMbo();

			if (mbo != null && !mbo.isNull(fieldName)) {
				return true;
			}
		}
		return false;
	}

	
}
