/*
 * Links the configuration items selected in the results list through CCINmrLinkUtil, from a dialog
 * whose own row supplies the async, PREVIEWMODE and toemailaddr values. In synchronous mode dolink
 * runs execute as a client-session long operation and closes the dialog once that operation
 * reports completion; in async mode it calls execute directly. execute acts only on the list tab:
 * it takes the selection, or fails when none is marked, and turns the preview checkbox into an
 * options value. It then either links at once and turns each collected exception into a warning,
 * or closes the dialog, starts linking and shows a started message. The results bean is reset on
 * both branches.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.app.namerules.CCINmrLinkUtil;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CCILinkCIsBean extends DataBean
		implements com.ibm.ism.cci.app.actualci.CCICIConstants
{
	//--------------------------------------------------------------------------
	// constants structures 
	//--------------------------------------------------------------------------
	private static final Class CLASS = CCILinkCIsBean.class;

	//--------------------------------------------------------------------------
	// Management Methods 
	//--------------------------------------------------------------------------
	/**
	 * Return the selection vector from the results table
	 */
	protected Vector getSelectionVector()
			throws MXException
	{
		//----------------------------------------------------------------------
		// if there are records to act on
		//----------------------------------------------------------------------
		if (this.app.getResultsBean().hasRecordsForAction())
		{
			//------------------------------------------------------------------
			// return the selection
			//------------------------------------------------------------------
			return (this.app.getResultsBean().getSelection());
		}
		else
		{
			//------------------------------------------------------------------
			// throw an exception
			//------------------------------------------------------------------
			throw new MXApplicationException("actualci", "norecordseleced");
		}
	}

	public int dolink()
			throws MXException, java.rmi.RemoteException
	{
		// Read from this dialog's own record; execute reads the same attribute again, so both
		// methods see one choice.
		boolean isAsync = this.getBoolean("async");

		if (!isAsync)
		{
			//------------------------------------------------------------------
			// run the link as a long operation
			//------------------------------------------------------------------
			if ( clientSession.runLongOp( this, "dolink" ) )
			{
				// runLongOp is given this bean and its own method name, dolink; execute is called
				// only when it returns true.
				this.execute();
			}

			//------------------------------------------------------------------
			// close the dialog once the long operation is done
			//------------------------------------------------------------------
			if ( clientSession.hasLongOpCompleted() )
			{			
				// With pending warnings the close event is queued on the session instead of being
				// sent at once as in the else branch, so both paths close the same page but by
				// different routes.
				if ( this.clientSession.hasWarnings() )
				{
					WebClientEvent event = new WebClientEvent("dialogclose",this.app.getCurrentPageId(),null,this.clientSession);
					this.clientSession.queueEvent(event);
				}
				else
				{
					WebClientEvent event = new WebClientEvent("dialogclose",this.app.getCurrentPageId(),null,this.clientSession);
					WebClientRuntime.sendEvent(event);
				}
			}		
		}
		else
		{
			//----------------------------------------------------------------------
			// Run the link utility
			//----------------------------------------------------------------------
			this.execute();
		}
		
		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		return 1;
	}
	
	/**
	* @see psdi.webclient.system.beans.DataBean#execute()
	*/
	public int execute()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "execute";
		// Never changed below, so a normal return is 1.
		int retValue = 1;

		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
		
		// On the call from dolink's synchronous branch this is false, because dolink tested the
		// same attribute.
		boolean async = this.getBoolean("async");
		String toEmailAddr = this.getString("toemailaddr");

		//----------------------------------------------------------------------
		// deal with the table
		//----------------------------------------------------------------------
		if (this.app.onListTab())
		{
			//------------------------------------------------------------------
			// get the list of selected CIs
			//------------------------------------------------------------------
			Vector selected = this.getSelectionVector();
			
			//------------------------------------------------------------------
			// if any selections
			//------------------------------------------------------------------
			if (selected.size() > 0)
			{
				//--------------------------------------------------------------
				// get the values from the preview checkbox
				//--------------------------------------------------------------
				long options = 0;
				boolean previewMode = this.getBoolean("PREVIEWMODE");
				// Options is a bit value: a checked preview box gives 1 and an unchecked one gives
				// 0; no other bit is set here.
				if (previewMode)
				{
					options += 1L;
				}
				PmCciLogHelper.debugNote( CLASS, METHOD, "previewmode: " + previewMode + ", options: " + options);
				
				if (!async)
				{
					CCINmrLinkUtil linkUtil = new CCINmrLinkUtil();
					// Passes the async flag, false on this branch, to the link utility along with
					// the selection, options and mail address.
					linkUtil.linkAuthorizedCIs(selected, options, toEmailAddr, async);

					CCICISetRemote CISet = (CCICISetRemote) this.app.getResultsBean().getMboSet();
					// Problems the utility gathered in excptionList become warnings on the results
					// set instead of stopping the loop, so one failing CI does not hide the
					// others.
					for (MXException e : linkUtil.excptionList) {
						PmCciLogHelper.debugNote( CLASS, METHOD, "adding warning for exception: " + e.getMessage());
						CISet.addWarning(e);
					}
					this.app.getResultsBean().reset();
				} else {
					// In async mode the dialog is closed before linking starts, and the user then
					// gets the linkprocessstarted message instead of per-CI warnings.
					WebClientEvent event = new WebClientEvent("dialogclose",this.app.getCurrentPageId(),null, this.clientSession);
					WebClientRuntime.sendEvent(event);
					//------------------------------------------------------------------
					// Run the link utility
					//------------------------------------------------------------------
					CCINmrLinkUtil linkUtil = new CCINmrLinkUtil();
					linkUtil.linkAuthorizedCIs(selected, options, toEmailAddr, async);
					this.clientSession.showMessageBox("ccici", "linkprocessstarted", null);
					this.app.getResultsBean().getMboSet();
					this.app.getResultsBean().reset();
				}
			}
		}

		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		PmCciLogHelper.debugExit( CLASS, METHOD, Integer.toString(retValue) );
		return retValue;
		}
}
