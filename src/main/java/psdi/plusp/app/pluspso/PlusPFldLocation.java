/*
 * Keeps a sales order's asset number in step when its location changes, using the same
 * question-and-answer pattern as the asset field. validate asks the order whether the asset should
 * change, applies the answer, and runs the asset's crossover domain. It then calls modifyLocation,
 * and finally resets the address user input. Either call to the sales order can throw a
 * yes/no/cancel question. Flags record which call threw, so that when validate runs again after
 * the user answers, the asset question is not asked a second time. action passes the stored answer
 * to coordinateAssetLocChange and refreshes the asset, location and CI links.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPFldLocation extends FldLocation{

    public PlusPFldLocation(MboValue param1) throws MXException, RemoteException
    {
        super(param1);
        setLookupKeyMapInOrder(new String [] {"siteid", "location"}, new String [] {"siteid", "location"});
    }
    
    /**
     * Set when determineAssetNumAction threw its question, and cleared when that call next
     * succeeds; modifyLocation only runs while it is false.
     */
    boolean soThrow = false;
    /**
     * Last asset decision from the sales order; "DIDNOTASK" means the order has not been asked yet
     * on this field instance.
     */
    String changeAssetNum = "DIDNOTASK";
    String newAssetNum = "";
    /**
     * Set when modifyLocation threw its question. On the next validate, the asset decision is not
     * asked again and the stored one is reused.
     */
    private boolean locThrow = false;
    
    public void validate() 
    	 	throws MXException, RemoteException
    {
		super.validate();
    	PlusPSalesOrderRemote plusppso = (PlusPSalesOrderRemote)getMboValue().getMbo();
    	
    	if(!locThrow)
    	{
    		try
    		{	
    			String resultSet[] = plusppso.determineAssetNumAction(getMboValue(), changeAssetNum, newAssetNum);
    			changeAssetNum = resultSet[0];
    			newAssetNum = resultSet[1];   
    			locThrow = false;
        		soThrow = false;
    		}	
    		catch(MXApplicationYesNoCancelException e)
    		{
    			// The question is rethrown so the user can answer it; the flag is kept for the
    			// validation that follows.
    			soThrow = true;
    			throw e;
    		}
    	}
    	if(changeAssetNum.equals("CHANGE"))
    	{
    		// The asset is only written when the location and the asset number are not both empty.
    		if(!(getMboValue().isNull() && getMboValue("assetnum").isNull())){
	   		plusppso.setValue("AssetNum", newAssetNum, 11L);
    		MboValue mbvAssetNum = getMboValue("AssetNum");
    		String domType = getMboValue("AssetNum").getMboValueInfo().getDomainId();
              if(domType != null)
              {
                  SqlFormat sqf = new SqlFormat("domainid=:1 and domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='CROSSOVER')");
                  sqf.setObject(1, "MAXDOMAIN", "DOMAINID", domType);
                  MboRemote maxdom = getMboValue().getMbo().getMboSet("$MAXDOMAIN", "MAXDOMAIN", sqf.format()).getMbo(0);
                  if(maxdom != null)
                  {
                      MboSetRemote crossdomain = maxdom.getMboSet("CROSSOVERDOMAIN");
                      if(!crossdomain.isEmpty())
                      {
                          // Run the crossover domain so dependent fields follow the new asset
                          MXServer.getMXServer().getMaximoDD().getDomainInfo(domType).getDomainObject(mbvAssetNum).action();
                      }
                  }
              }
    	}
    	}
        if(!soThrow){
            try
            {
            	plusppso.modifyLocation();
            	locThrow = false;
            }catch(MXApplicationYesNoCancelException e)
            {
            	// The next validate skips determineAssetNumAction and goes straight back to
            	// modifyLocation.
            	locThrow = true;
            	throw e;
            }
        }
        // Only reached when neither call threw.
        plusppso.resetAddressUserInput();
    }

    public void action()
            throws MXException, RemoteException
    {
        super.action();
        PlusPSalesOrderRemote plusppso = (PlusPSalesOrderRemote)getMboValue().getMbo();

        // Skipped while the PLUSPSO.ApplyingAssetLoc key is posted, as in the asset field.
        if(!MXServer.getBulletinBoard().isPosted("PLUSPSO.ApplyingAssetLoc"))
        	plusppso.coordinateAssetLocChange(getMboValue(), changeAssetNum, newAssetNum);

        PlusPCustomerUtil util = new PlusPCustomerUtil(plusppso);
        util.changeAssetLocCi();
    }
}
