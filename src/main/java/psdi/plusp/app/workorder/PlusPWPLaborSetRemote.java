package psdi.plusp.app.workorder;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of planned labor lines.
 */
public interface PlusPWPLaborSetRemote extends MboSetRemote
{
}
