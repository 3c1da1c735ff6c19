package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboRemote;

/**
 * Remote view of a term of a customer agreement.
 */
public interface PlusPAgreeTermsRemote extends MboRemote
{
}
