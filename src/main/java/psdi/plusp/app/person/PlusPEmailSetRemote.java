package psdi.plusp.app.person;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of email addresses of a person.
 */
public interface PlusPEmailSetRemote extends MboSetRemote
{
}
