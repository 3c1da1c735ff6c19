/*
 * Currency set whose getMboInstance creates TloamCurrency objects, so each currency row this set
 * loads or adds uses the canDelete that checks TLOAMLICTRANS first.
 */
package psdi.tloam.app.currency;

import java.rmi.RemoteException;

import psdi.app.currency.CurrencySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

@SuppressWarnings({"unchecked"})
public class TloamCurrencySet extends CurrencySet implements TloamCurrencySetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TloamCurrency(ms);
	} /* getMboInstance */
	
	public TloamCurrencySet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	} /*TloamCurrencySet */
}
