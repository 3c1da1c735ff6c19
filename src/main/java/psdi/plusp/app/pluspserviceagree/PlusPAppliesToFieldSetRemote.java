package psdi.plusp.app.pluspserviceagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of applies-to field rows.
 */
public interface PlusPAppliesToFieldSetRemote extends MboSetRemote
{
}
