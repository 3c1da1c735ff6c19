/*
 * Dialog bean that changes the compliance exception flag tloamuseexcp and its justification
 * tloamuseexcpjust on deployed software. Off the list tab, setupBean prefills both fields from the
 * current record. execute validates the input, applies both values to the app bean's set or, on
 * the list tab, to the results set, then fires a structure change on the app bean.
 */
package psdi.tlom.webclient.beans.deplsw;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.deplsw.TloamDeployedSoftwareRemote;
import psdi.tloam.app.deplsw.TloamDeployedSoftwareSetRemote;
import psdi.tloam.app.deplsw.virtual.TloamChangeComplianceSettingSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class TloamChangeComplianceSettingBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TloamChangeComplianceSettingBean.class;
	
    public void setupBean(WebClientSession wcs)
    {
        super.setupBean(wcs);
       
        if(!app.onListTab()){
        	// Any failure while prefilling is ignored, and the dialog opens with its own values.
        	try {
        		TloamDeployedSoftwareRemote deployedSoftware = (TloamDeployedSoftwareRemote)app.getAppBean().getMbo();
        			getMboSet().setValue("tloamuseexcp", deployedSoftware.getString("tloamuseexcp"));
        			getMboSet().setValue("tloamuseexcpjust", deployedSoftware.getString("tloamuseexcpjust"));
        	} catch (Exception e) {
        		
        	}
        }
    }

	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		// Validation runs before any set is touched, so rejected input changes nothing.
		validate();
		
		boolean isResultSet = false;
		TloamDeployedSoftwareSetRemote deployedSoftwareSet = null;
		if(!app.onListTab())
			deployedSoftwareSet = (TloamDeployedSoftwareSetRemote)app.getAppBean().getMboSet();		
		else{
			deployedSoftwareSet = (TloamDeployedSoftwareSetRemote)app.getResultsBean().getMboSet();
			isResultSet = true;
		}
		
		if(deployedSoftwareSet != null && 
				mboSetRemote instanceof TloamChangeComplianceSettingSet){
			String newUseException = mboSetRemote.getString("tloamuseexcp");
			String newJustificationRemarks = mboSetRemote.getString("tloamuseexcpjust");
			deployedSoftwareSet.setUseException(newUseException,newJustificationRemarks);
			// Only the results set is saved here; on the record tab no save is issued by this
			// method.
			if(isResultSet)
				app.getResultsBean().save();
			app.getAppBean().fireStructureChangedEvent();
		}
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

}
