/*
 * Remote interface of the DSL record. On top of the standard record operations it declares copying
 * a package vector and an OMP package vector into the DSL's records, and a boolean check of the
 * configuration process request. It also declares getters for two class-structure ids tied to
 * software images.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmRelDslMboRemote extends MboRemote
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public abstract void copyPkgToDslRecSet( Vector pkgList) throws MXException, RemoteException;
	public abstract void copyOmpPkgToDslRecSet( Vector ompPkgList) throws MXException, RemoteException;
	public abstract boolean  validateConfigProcessRequest() throws MXException, RemoteException;
	public abstract String getSWImageClassStructID() throws MXException, RemoteException;
	public abstract String getSWImageActCIClassStructID() throws MXException, RemoteException;

}
