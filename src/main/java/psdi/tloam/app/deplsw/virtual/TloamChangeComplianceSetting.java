package psdi.tloam.app.deplsw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*****************************************************************************
 * TloamChangeComplianceSetting.java
 *****************************************************************************/
public class TloamChangeComplianceSetting extends NonPersistentMbo implements NonPersistentMboRemote
{
    
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**constructor for TloamChangeComplianceSetting
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public TloamChangeComplianceSetting(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
    
	/**public void add() throws MXException, RemoteException
	 *
	 * over-ride to clear the justification and make it read-only
	 * 
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		// A new record starts with no exception in use, so the justification begins empty,
		// read-only and not required.
		adjustAttributes(false);
	}


	/**public void valueChanged() throws MXException, RemoteException
	 *
	 * over-ride to test for changes to the exception use flag
	 * 
	 */
	public void valueChanged() throws MXException, RemoteException
	{
	 	// Only runs for interactive users, so background changes to the flag leave the
	 	// justification settings as they were.
	 	if (getUserInfo().isInteractive()) 
	 	{
	 		// Any non-null exception flag opens the justification for entry and makes it required.
	 		// Clearing the flag wipes the justification and locks it again.
	 		adjustAttributes(!(getMboValue("tloamuseexcp").isNull())); 
	 	}
	}
	
	/**
	 * private void adjustAttributes(boolean doUseExcp)
	 * 
	 * adjusts the justification attribute based on a boolean passed in.
	 */
	 private void adjustAttributes(boolean doUseExcp) throws MXException
	 {
	 	MboValue mv = getMboValue("tloamuseexcpjust");
	 	if (doUseExcp)
	 	{
	 		mv.setReadOnly(false);
	 		mv.setRequired(true);
	 	}
	 	else
	 	{
	 		// The value is cleared before it is made read-only, because it could not be changed
	 		// once locked.
	 		mv.setValueNull();
	 		mv.setReadOnly(true);
	 		mv.setRequired(false);
	 	}
	 }

	 

}
