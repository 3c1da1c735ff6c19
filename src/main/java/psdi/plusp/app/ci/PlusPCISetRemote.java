/*
 * Remote interface of the CI set that exposes copying selected CIs to another object, plus
 * relation-name constants.
 */
package psdi.plusp.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CISetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusPCISetRemote extends CISetRemote {
	
	public static final String PLUSPCUSTASSOC = "PLUSPCUSTASSOC";
	public static final String ASSET = "ASSET";
	public static final String PLUSPCUSTOPER = "PLUSPCUSTOPER";

	/**
	 * Adds one PLUSPAPPLCI row on the target per selected CI; a CI whose cinum is rejected becomes
	 * a warning instead.
	 */
	void copyCIs(MboRemote targetMbo) throws MXException, RemoteException;    
}
