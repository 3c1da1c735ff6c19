package psdi.tloam.app.currency;

import psdi.app.currency.CurrencySetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for TloamCurrencySet; it adds no methods.
 */
public interface TloamCurrencySetRemote extends CurrencySetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
