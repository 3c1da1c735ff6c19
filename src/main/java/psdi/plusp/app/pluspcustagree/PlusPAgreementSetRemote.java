package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of customer agreements.
 */
public interface PlusPAgreementSetRemote extends MboSetRemote
{
}
