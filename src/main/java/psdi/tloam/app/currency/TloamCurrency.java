/*
 * Refuses to delete a currency that rows reached through the TLOAMLICTRANS relationship still
 * refer to. canDelete keeps the inherited currency checks, then throws the
 * cantDeleteCurrencyAssoLicCosts message of the TLOAMCURRENCY group if that set has any row. An
 * empty or null set lets the deletion go ahead.
 */
package psdi.tloam.app.currency;

import java.rmi.RemoteException;

import psdi.app.currency.Currency;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings({"unchecked","rawtypes"})
public class TloamCurrency extends Currency implements TloamCurrencyRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	final static String ERR_MSG_CANTDELCURRENCY_LICCOST = "cantDeleteCurrencyAssoLicCosts";
	final static String TLOAMCURRENCY_ERROR_GROUP = "TLOAMCURRENCY";

	final static String REL_CURRENCY_LICTRANS = "TLOAMLICTRANS";


	public TloamCurrency(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/* (non-Javadoc)
	 * @see psdi.app.currency.Currency#canDelete()
	 */
	/**
	 * Override the in-built function to add business logic to restrict currency deletion
	 */
    public void canDelete() throws MXException, RemoteException {
	   // Runs first so the base currency rules can veto the delete before the relationship is
	   // queried.
	   super.canDelete();
	   MboSetRemote lictrans = getMboSet(REL_CURRENCY_LICTRANS);
	   if( lictrans!=null )
	   {
		   if( lictrans.isEmpty() == false )
		   {
			   throw new MXApplicationException(TLOAMCURRENCY_ERROR_GROUP, ERR_MSG_CANTDELCURRENCY_LICCOST);
		   }
	   }
	}
}
