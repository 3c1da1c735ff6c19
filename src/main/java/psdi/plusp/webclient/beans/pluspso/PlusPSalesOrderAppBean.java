package psdi.plusp.webclient.beans.pluspso;

import java.rmi.RemoteException;

import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.plusp.webclient.beans.common.PlusPApplier;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;

/**
 * This class has few methods and methods overrides for the business object PLUSPSALESORDER.
 * These methods may not exactly replace the functionality of the OOB commands as defined in
 * BEANS.XML.
 * 
 */
public class PlusPSalesOrderAppBean extends StatefulAppBean
{

    /**
     * This method will set the initial query row. This method is called when the current page is
     * opened for the first time
     * 
     * @exception MXException A generic Maximo exception
     */
	@Override
    public void initializeApp() throws MXException, RemoteException
    {
        // In app link mode the results list is left unfiltered; otherwise it shows only rows whose
        // history flag is the localized "no" value.
        if (!app.inAppLinkMode()) {
            DataBean resultsBean = app.getResultsBean();
            resultsBean.setQbe("historyflag", MXFormat.getDisplayNoValue(clientSession.getMXSession().getLocale()));
            resultsBean.reset();
        }
        // The base set-up runs after the query filter is in place.
        super.initializeApp();
    }
	
	/**
	 * Validates the sales order before the dialog is opened.
	 * 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public int APPLYRP() throws RemoteException, MXException{
		validateActions();
		// Returns 2 once validation has passed, letting the dialog open.
		return 2;
	}
	
	public int OWNERSHIP() throws MXException, RemoteException {
	PlusPSalesOrderRemote m_appBean =
	(PlusPSalesOrderRemote)this.getMbo();
	if (m_appBean != null) {
		m_appBean.validateActions();
		// The ownership change is saved at once.
		m_appBean.ownership();
		save();
	}
	return 1;
	}
	
	public int EDITHIST() throws MXException, RemoteException
	{
		PlusPSalesOrderRemote m_appBean = (PlusPSalesOrderRemote)this.getMbo();
		if (m_appBean != null)
		{
			m_appBean.validateActions();
			m_appBean.editHistory();
			app.getAppBean().fireDataChangedEvent();
		}

		return 1;
	}	
	
	public int DELETE() throws MXException, RemoteException
	{
		PlusPSalesOrderRemote m_appBean = (PlusPSalesOrderRemote)this.getMbo();
		if (m_appBean != null)
		{
			m_appBean.validateActions();
			// Validation and the delete check run before the base delete, so either one can stop
			// it.
			m_appBean.canDelete();
		}
		return super.DELETE();
	}
	
	public int setStreetAddress() throws MXException, RemoteException
	{
		PlusPSalesOrderRemote m_appBean = (PlusPSalesOrderRemote)this.getMbo();
		if (m_appBean != null)
		{
			m_appBean.setStreetAddress();
			app.getAppBean().fireDataChangedEvent();
		}

		return 1;
	}
	
	/**
     * Apply Contract.
     * 
     * @exception MXException A generic Maximo exception
     * @exception RemoteException A remote exception
     */
    public int APPLYCA() throws MXException, RemoteException
    {
     	validateActions();
        // Validation runs first; the contract is then applied through the price schedule relation.
        return PlusPApplier.apply(app.getAppBean(), clientSession, clientSession.getCurrentEvent(), "PLUSPPRICESCHED");
    }
    
    private void validateActions() throws RemoteException, MXException {
    	PlusPSalesOrderRemote m_appBean = (PlusPSalesOrderRemote)this.getMbo();
		if (m_appBean != null)
		{
			m_appBean.validateActions();
		}
    }
    
    /**
     * Select Price Schedule.
     * 
     * @return A result code telling the client top manager how to handle the response
     * @exception RemoteException	Java required exception for remote methods
     * @exception MXException		Base class for all MAXIMO exceptions
     */
    public int SELECTPS() throws RemoteException, MXException {
    	PlusPSalesOrderRemote m_appBean = (PlusPSalesOrderRemote)this.getMbo();
		if (m_appBean != null)
		{
			m_appBean.validateActions();
			// Clears the modify flags before the price schedule is selected.
			m_appBean.setModifySOFlags( false );
		}
    	return 2;		
    }
    public void clearClassification( ) throws MXException, RemoteException {
		// Unlike the fees bean, this leaves the hierarchy path field flag unchanged.
		getMbo().setValueNull( "classStructureId", 18L );
		refreshTable();
	}
	
	
}
