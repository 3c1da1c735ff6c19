/*
 * Remote interface for CCICISpecSet; it adds nothing to CISpecSetRemote.
 */
package com.ibm.ism.cci.app.ci;

import psdi.app.ci.CISpecSetRemote;

public interface CCICISpecSetRemote extends CISpecSetRemote
{
}
