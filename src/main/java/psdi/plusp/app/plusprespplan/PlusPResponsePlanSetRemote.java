package psdi.plusp.app.plusprespplan;

import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote;

/**
 * Remote view of the set of response plans.
 */
public interface PlusPResponsePlanSetRemote extends PlusPServiceAgreementSetRemote
{
}
