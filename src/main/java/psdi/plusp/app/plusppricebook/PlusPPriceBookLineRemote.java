package psdi.plusp.app.plusppricebook;

import psdi.mbo.MboRemote;

/**
 * Remote view of a price book line.
 */
public interface PlusPPriceBookLineRemote extends MboRemote
{
}
