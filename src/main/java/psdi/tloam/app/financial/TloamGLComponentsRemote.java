package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.AccountSetRemote;
import psdi.app.financial.GLComponentsRemote;
import psdi.util.MXException;

/*****************************************************************************
 * TloamGLComponentsRemote.java
 *****************************************************************************/
public interface TloamGLComponentsRemote extends GLComponentsRemote {

	/**
	 * public AccountSetRemote inActivateGLComponent() throws MXException,
	 * RemoteException
	 * 
	 * Inactivates a GL Component
	 * 
	 */
	public AccountSetRemote inActivateGLComponent() throws MXException,
			RemoteException;

	/**
	 * public AccountSetRemote activateGLComponent() throws MXException,
	 * RemoteException
	 * 
	 * Activates a GL Component
	 */
	public AccountSetRemote activateGLComponent() throws MXException,
			RemoteException;

	/**
	 * public void activateComponent() throws MXException, RemoteException
	 * 
	 * Activates a GL Component
	 */
	public void activateComponent() throws MXException, RemoteException;

	/**
	 * public void activateCOA() throws MXException, RemoteException
	 * 
	 * Activates a COA
	 */
	public void activateCOA() throws MXException, RemoteException;

}
