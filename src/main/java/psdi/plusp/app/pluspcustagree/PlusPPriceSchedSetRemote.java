package psdi.plusp.app.pluspcustagree;

import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote;

/**
 * Remote view of the set of price schedules.
 */
public interface PlusPPriceSchedSetRemote extends PlusPServiceAgreementSetRemote
{
}
