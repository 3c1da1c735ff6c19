package psdi.plusp.app.inventory;

import psdi.mbo.MboRemote;

/**
 * Remote view of a material use transaction.
 */
public interface PlusPMatUseTransRemote extends MboRemote
{
}
