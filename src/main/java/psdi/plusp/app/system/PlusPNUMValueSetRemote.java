/*
 * Remote interface of PlusPNUMValueSet; adds nothing to NUMValueSetRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.NUMValueSetRemote;

public interface PlusPNUMValueSetRemote extends NUMValueSetRemote {

}
