/*
 * Remote interface for TLOAMConditionSet, adding no methods to PlusPConditionSetRemote.
 */
package psdi.tamit.app.system;

import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;

public interface TLOAMConditionSetRemote extends PlusPConditionSetRemote
{
}
