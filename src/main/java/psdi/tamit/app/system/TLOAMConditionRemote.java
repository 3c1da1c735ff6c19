/*
 * Remote interface for TLOAMCondition, adding no methods to PlusPConditionRemote.
 */
package psdi.tamit.app.system;

import psdi.plusp.app.pluspsecgr.PlusPConditionRemote;

public interface TLOAMConditionRemote extends PlusPConditionRemote
{
}
