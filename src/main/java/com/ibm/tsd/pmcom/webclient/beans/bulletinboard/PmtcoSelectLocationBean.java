/*
 * Does for locations what the asset selection bean does for assets. getMboSetRemote drops
 * locations whose status is an external value of DECOMMISSIONED in LOCASSETSTATUS, then resets the
 * set. The inherited execute attaches the selected rows to the notice scope.
 */
package com.ibm.tsd.pmcom.webclient.beans.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmtcoSelectLocationBean extends PmtcoSelectNoticeObjBean {

	TsdLogHelper						comLogger			              = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoSelectLocationBean> CLASS = PmtcoSelectLocationBean.class;	                
      
	
    /**
     * <p>
     *   Return remote to MboSet object.
     * </p>
     * 
     * @return MboSetRemote Remote Location set object.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	String METHOD = "getMboSetRemote";
    	comLogger.debugEntry(CLASS, METHOD );
    	
    	LocationSetRemote locations = (LocationSetRemote)super.getMboSetRemote();

        // Where condition to ignore decommissioned Location
        String status = MXServer.getMXServer().getMaximoDD().
					getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
        
        // The translated list goes inside the parentheses as it is returned. SqlFormat then
        // formats the finished clause for the session user.
        String whereClause = "status not in ("+status+")" ;

        SqlFormat sqf = new SqlFormat(clientSession.getMXSession().getUserInfo(), whereClause); 
        locations.setWhere(sqf.format());

        // reset the data set.
        locations.reset();
    	comLogger.debugExit(CLASS, METHOD );
        
        return locations;
    }
    
}
