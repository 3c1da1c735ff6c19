/*
 * Remote interface of PlusPMXValueSet; adds nothing to MXValueSetRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.MXValueSetRemote;

public interface PlusPMXValueSetRemote extends MXValueSetRemote {

}
