/*
 * Remote interface of PlusPALNValueSet; adds nothing to ALNValueSetRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.ALNValueSetRemote;

public interface PlusPALNValueSetRemote extends ALNValueSetRemote {

}
