package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICI;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.app.namerules.CCINmrLinkUtil;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog bean that links the single CI currently shown in the application, reusing the list-tab
 * link utility with a one-element list.
 */
public class CCILinkCIBean extends DataBean
		implements com.ibm.ism.cci.app.actualci.CCICIConstants
{
	//--------------------------------------------------------------------------
	// constants structures 
	//--------------------------------------------------------------------------
	private static final Class CLASS = CCILinkCIBean.class;

	//--------------------------------------------------------------------------
	// Management Methods 
	//--------------------------------------------------------------------------
	/**
	 * Performs common initialization for a DataBean. This method is called
	 * after the DataBean instance is created, but before it is opened for a
	 * client. Most DataBeans do not need to implement this method. The
	 * indexNumber of each DataBean is initialized at this time.
	 *
	 * @exception	MXException The base framework exception handler. This exception
	 * is handled by the framework and an appropriate message is
	 * displayed to the client
	 * @exception	RemoteException 	A remote interface access error has occurred
	 * @see 		DataBean#initialize
	 */
	protected void initialize()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "initialize";

		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

		//----------------------------------------------------------------------
		// invoke super.initialize
		//----------------------------------------------------------------------
		super.initialize();

		//----------------------------------------------------------------------
		// deal with CI
		//----------------------------------------------------------------------
		CCICI ci = (CCICI) this.app.getAppBean().getMbo();

		//----------------------------------------------------------------------
		// refresh the table
		//----------------------------------------------------------------------
		this.refreshTable();

		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		PmCciLogHelper.debugExit( CLASS, METHOD, "ci = " + ci.getString( "CINUM" ) );
	}

	/**
	 * The framework re-enters this method while the long operation runs: runLongOp returns true
	 * only on the pass that should do the work, and hasLongOpCompleted is true on the pass after
	 * it finishes.
	 */
	public int dolink()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// run the link as a long operation
		//----------------------------------------------------------------------
		if ( clientSession.runLongOp( this, "dolink" ) )
		{
			this.execute();
		}

		//----------------------------------------------------------------------
		// close the dialog once the long operation is done
		//----------------------------------------------------------------------
		if ( clientSession.hasLongOpCompleted() )
		{
			// With warnings pending the close is queued so the warnings can be shown first;
			// otherwise the dialog is closed at once.
			if ( this.clientSession.hasWarnings() )
			{
				WebClientEvent event = new WebClientEvent("dialogclose",app.getCurrentPageId(),null,this.clientSession);
				this.clientSession.queueEvent(event);
			}
			else
			{
				WebClientEvent event = new WebClientEvent("dialogclose",app.getCurrentPageId(),null,this.clientSession);
				WebClientRuntime.sendEvent(event);
			}
		}

		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		return 1;
	}

	/**
	 * @see psdi.webclient.system.beans.DataBean#execute()
	 */
	public synchronized int execute()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "execute";
		// Always returned unchanged as 1.
		int retValue = 1;

		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

		// Read before validate and before the main bean is reset, while the dialog values are
		// still present.
		String toEmailAddr = this.getString("toemailaddr");

		//----------------------------------------------------------------------
		// validate the bean
		//----------------------------------------------------------------------
		super.validate();

		// The main record is fetched before the link so it can be passed to the utility; it is
		// reset afterwards.
		CCICI ci = (CCICI)this.app.getAppBean().getMbo();

		//----------------------------------------------------------------------
		// put the current CI in a list
		//----------------------------------------------------------------------
		Vector<CCICI> thisCi = new Vector<CCICI>();
		thisCi.add( ci );

		//----------------------------------------------------------------------
		// if any selections
		//----------------------------------------------------------------------
		CCICISetRemote CISet;
		// The list always holds exactly the current CI, so this branch always runs.
		if ( thisCi.size() > 0 )
		{
			//------------------------------------------------------------------
			// get the values from the preview checkbox
			//------------------------------------------------------------------
			long options = 0;
			boolean previewMode = this.getBoolean("PREVIEWMODE");
			if (previewMode)
			{
				// Bit 1 of options requests preview mode; no other bit is set here, so options is
				// either 0 or 1.
				options += 1L;
			}
			PmCciLogHelper.debugNote( CLASS, METHOD, "previewmode: " + previewMode + " options:" + options);

			CCINmrLinkUtil linkUtil = new CCINmrLinkUtil();
			// The last argument false runs the link synchronously, so excptionList is filled
			// before the loop below reads it.
			linkUtil.linkAuthorizedCIs(thisCi, options, toEmailAddr, false);

			CISet = (CCICISetRemote) this.app.getResultsBean().getMboSet();
			// The results set is reset before warnings are attached so they end up on the reloaded
			// set.
			CISet.reset();
			for (MXException e : linkUtil.excptionList) {
				CISet.addWarning(e);
			}
		}

		//----------------------------------------------------------------------
		// reset the main bean
		//----------------------------------------------------------------------
		PmCciLogHelper.debugNote( CLASS, METHOD, "Resetting main bean" );

		// Reloads the main record so link changes appear, then moves back to the first row,
		// because the reset clears the current position.
		this.app.getAppBean().reset();
		this.app.getAppBean().setCurrentRow(0);

		//----------------------------------------------------------------------
		// reset the related CI table
		//----------------------------------------------------------------------
		DataBean relatedCIs = this.app.getDataBean( "RelatedCI_table" );
		// The related CI table bean exists only when that table is on the page, so it may be
		// absent.
		if ( relatedCIs != null  )
		{
			PmCciLogHelper.debugNote( CLASS, METHOD, "Resetting related CI table bean: " + relatedCIs );
			relatedCIs.reset();
		}

		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		PmCciLogHelper.debugExit( CLASS, METHOD, Integer.toString(retValue) );
		return retValue;
	}

}
