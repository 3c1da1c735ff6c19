package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of agreement terms.
 */
public interface PlusPAgreeTermsSetRemote extends MboSetRemote
{
}
