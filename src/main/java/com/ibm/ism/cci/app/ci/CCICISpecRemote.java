/*
 * Remote interface for CCICISpec; it adds nothing to CISpecRemote.
 */
package com.ibm.ism.cci.app.ci;

import psdi.app.ci.CISpecRemote;

public interface CCICISpecRemote extends CISpecRemote
{
}
