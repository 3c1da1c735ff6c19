package psdi.plusp.app.person;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of persons.
 */
public interface PlusPPersonSetRemote extends MboSetRemote
{
}
