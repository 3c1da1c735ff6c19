package psdi.tloam.app.currency;

import psdi.app.currency.CurrencyRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for TloamCurrency; it adds no methods.
 */
public interface TloamCurrencyRemote extends CurrencyRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
