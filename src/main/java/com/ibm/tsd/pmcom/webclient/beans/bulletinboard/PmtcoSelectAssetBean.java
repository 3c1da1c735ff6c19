/*
 * Narrows the asset list of a notice-scope selection dialog to assets whose status is not a
 * decommissioned value. The inherited execute then attaches the chosen rows to the notice scope
 * table. getMboSetRemote takes the set built by the parent, replaces its where clause and resets
 * it.
 */
package com.ibm.tsd.pmcom.webclient.beans.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmtcoSelectAssetBean extends PmtcoSelectNoticeObjBean {
	
	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT Acme Software Group 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	
	TsdLogHelper						comLogger							= TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoSelectAssetBean> CLASS = PmtcoSelectAssetBean.class;	                
      

    /**
     * <p>
     *   Return remote to MboSet object.
     * </p>
     * 
     * @return MboSetRemote Remote Asset set object.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	String METHOD = "getMboSetRemote";
    	comLogger.debugEntry(CLASS, METHOD );
    	
        AssetSetRemote assets = (AssetSetRemote)super.getMboSetRemote();

        // Where condition to ignore decommissioned Asset
        String status = MXServer.getMXServer().getMaximoDD().
					getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
        
        String whereClause = "status not in ("+status+")" ;

        SqlFormat sqf = new SqlFormat(clientSession.getMXSession().getUserInfo(), whereClause); 
        assets.setWhere(sqf.format());

        // reset the data set.
        assets.reset();
    	comLogger.debugExit(CLASS, METHOD );
        
        return assets;
    }
    
}
