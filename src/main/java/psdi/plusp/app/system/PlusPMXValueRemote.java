/*
 * Remote interface of PlusPMXValue; adds nothing to MXValueRemote.
 */
package psdi.plusp.app.system;

import psdi.app.system.MXValueRemote;

public interface PlusPMXValueRemote extends MXValueRemote {

}
