/*
 * Keeps a sales order's location and configuration item in step when its asset number changes.
 * validate asks the owning sales order, through determineLocationAction, whether the location
 * should follow the new asset. If the answer is "CHANGE", it writes the new location, copies the
 * asset's CI, and runs the location's crossover domain. action then lets the sales order
 * coordinate the asset and location change, and refreshes the asset, location and CI links. The
 * two string fields hold the last answer between calls, so the same field instance carries it from
 * validate into action.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetnum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldAsset extends FldAssetnum
{
	/**
	 * Last location decision returned by the sales order; starts as "CANCEL" and is passed back on
	 * each validate, so a repeated validation sees the earlier answer.
	 */
	String changeLocation = "CANCEL";
	/**
	 * Location value that goes with changeLocation; it is written to the order only when
	 * changeLocation is "CHANGE".
	 */
	String newLocation = "";
    public PlusPFldAsset(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }

    public PlusPFldAsset(MboValue mbv, String s)
        throws MXException
    {
        super(mbv, s);
    }

    public PlusPFldAsset(MboValue mbv, String s, String s1)
        throws MXException
    {
        super(mbv, s, s1);
    }

    public void validate()
        throws MXException, RemoteException
    {
        PlusPSalesOrderRemote plusppso = (PlusPSalesOrderRemote)getMboValue().getMbo();
        super.validate();
        // Element 0 is the decision and element 1 is the new location; both are kept for the next
        // validate and for action.
        String resultSet[] = plusppso.determineLocationAction(getMboValue(), changeLocation, newLocation);
        changeLocation = resultSet[0];
        newLocation = resultSet[1];
    	if(changeLocation.equals("CHANGE"))
    	{
    		plusppso.setValue("Location", newLocation, 11L);
    		setCIForAsset();
    		MboValue mbvLocation = getMboValue("Location");
    		// Crossover only runs when the Location attribute has a domain, and that domain's
    		// MAXDOMAIN row is of a crossover type with at least one CROSSOVERDOMAIN row.
    		String domType = getMboValue("Location").getMboValueInfo().getDomainId();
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
                        // Run the crossover domain so dependent fields follow the new location
                        MXServer.getMXServer().getMaximoDD().getDomainInfo(domType).getDomainObject(mbvLocation).action();
                    }
                }
            }
    	}
    	// Runs on every validation, whatever the location decision was.
    	plusppso.modifyAsset();
    }

    public void setCIForAsset()
		throws MXException, RemoteException
    {
		PlusPSalesOrderRemote plusppso = (PlusPSalesOrderRemote)getMboValue().getMbo();
		// Takes the first row of the ASSETCI relationship; if the asset has no CI, cinum keeps its
		// current value.
		MboRemote assetCI = plusppso.getMboSet("ASSETCI").getMbo(0);
		if(assetCI != null)
			plusppso.setValue("cinum", assetCI.getString("cinum"), 11L);
    }

    public void action()
        throws MXException, RemoteException
    {
        PlusPSalesOrderRemote plusppso = (PlusPSalesOrderRemote)getMboValue().getMbo();

        // While the PLUSPSO.ApplyingAssetLoc key (PlusPSalesOrderRemote.APPLYASSETLOC) is posted,
        // coordination is skipped, so the change is not applied a second time.
        if(!MXServer.getBulletinBoard().isPosted("PLUSPSO.ApplyingAssetLoc"))
        	plusppso.coordinateAssetLocChange(getMboValue(), changeLocation, newLocation);

        PlusPCustomerUtil util = new PlusPCustomerUtil(plusppso);
        util.changeAssetLocCi();
        
    }
}
