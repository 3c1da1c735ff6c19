package psdi.plusp.app.person;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of phones of a person.
 */
public interface PlusPPhoneSetRemote extends MboSetRemote
{
}
