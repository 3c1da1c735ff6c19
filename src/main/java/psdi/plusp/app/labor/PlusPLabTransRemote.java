package psdi.plusp.app.labor;

import psdi.mbo.MboRemote;

/**
 * Remote view of a labor transaction.
 */
public interface PlusPLabTransRemote extends MboRemote
{
}
