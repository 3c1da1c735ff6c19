/*
 * Holds one usage reading for a meter on an asset or location. Once a bill batch is set, the
 * record becomes read-only and cannot be deleted. When billed, createSalesOrder makes a
 * PLUSPSALESORDER already at COMPLETE with two status history rows. createGBTrans then adds a
 * usage transaction on that order priced as usage units times rate.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.asset.PlusPAssetRemote;
import psdi.plusp.app.location.PlusPLocationRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPActualUsage extends Mbo implements PlusPActualUsageRemote
{
    /**
     * Fields locked on every new record by add.
     */
    private static final String[] alwaysReadOnly = {"CUSTOMER", "UNITOFMEASURE", "BILLBATCH"};

    public PlusPActualUsage(MboSet mboset) 
        throws MXException, RemoteException
    {
        super(mboset);
    }
    
    @Override
    public void init()
        throws MXException
    {
        super.init();
        // The read-only lock is applied when the record loads, not only when it is saved.
        if (!getMboValue("BILLBATCH").isNull()) {
            setFlag(READONLY, true);
        }
    }
    
    public void add()
        throws MXException, RemoteException
    {
        super.add();
        // The owner supplies org, site and customer. Only an asset owner or a location owner also
        // fills assetnum or location; any other owner leaves both blank.
        MboRemote owner = getOwner();
        if (owner != null) {
            // NOVALIDATION_AND_NOACTION copies the values without firing field validation or
            // actions, such as PlusPFldUsageMeter's action.
            setValue("ORGID", owner.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("SITEID", owner.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("customer", owner.getString("pluspcustomer"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (owner instanceof PlusPAssetRemote) {	// asset
                setValue("assetnum", owner.getString("assetnum"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            } 
            else if (owner instanceof PlusPLocationRemote) {
                setValue("location", owner.getString("location"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
        }
        setFieldFlag(alwaysReadOnly, READONLY, true);
    }
    
    /**
     * The base checks run first, then a record that has a billbatch is refused.
     */
    public void canDelete()
        throws MXException, RemoteException
    {
        super.canDelete();
        // cannot delete the usage tick if it has already been billed
        if (!isNull("billbatch")) {
            throw new MXApplicationException("pluspusagemeter", "cannotDeleteBilledUsageMeter");
        }
    }
    
    /**
     * Builds the sales order for this usage under the given agreement. The order is added to a new
     * PLUSPSALESORDER set and returned without being saved.
     */
    public MboRemote createSalesOrder (MboRemote agreement)
    throws RemoteException, MXException
	{
		// The customer row is the first record of the agreement's PLUSPAGREEMENT relation; its
		// CUSTOMER goes onto the order.
		MboRemote cust = agreement.getMboSet("PLUSPAGREEMENT").getMbo(0);
		MboRemote loc=null,asset=null;
		// A usage record with a location takes its data from the location; otherwise the asset is
		// used. The description and account branch below follow the same choice.
		if (!isNull("LOCATION") ) {
			loc=getMboSet("LOCATIONS").getMbo(0);
		}
		else {
			asset=getMboSet("ASSET").getMbo(0);
		}
		// The external value mapped to internal COMPLETE is written straight into STATUS. The
		// usual status handler path is not used for this.
		String status = getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "COMPLETE", cust);
		Date currentDate = MXServer.getMXServer().getDate();
		MboSetRemote soset = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", getUserInfo());
		MboRemote so = soset.add(MboConstants.NOACCESSCHECK);
		so.setValue("AGREEMENT",agreement.getString("AGREEMENT"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("REVNUM",agreement.getInt("REVISIONNUM"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("CHANGEBY",soset.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("CHANGEDATE",currentDate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("CUSTOMER",cust.getString("CUSTOMER"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("ENTERDATE",currentDate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("ENTEREDBY",soset.getUserInfo().getPersonId(),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("STATUS",status,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("STATUSDATE",currentDate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("ADDEDBYBILLSCHED", true, MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("ORGID", getString("ORGID"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		so.setValue("SITEID", getString("SITEID"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		
		// The first PLUSPSOPRICETOTALS row of the new order is given the same org and site as the
		// usage record.
		MboRemote prices = so.getMboSet("PLUSPSOPRICETOTALS").getMbo(0);
		prices.setValue("ORGID", getString("ORGID"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		prices.setValue("SITEID", getString("SITEID"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		
		// The description joins meter, location or asset number, month and year with commas. For
		// example, meter M1 on location L1 in month 7 gives "M1,L1,7," followed by the year, with
		// no zero padding.
		String soDesc = getString("USAGEMETER") + ",";
		if (loc!=null) {
			soDesc+=loc.getString("LOCATION") + "," + getInt("MONTH") + "," + getInt("YEAR");
			so.setValue("LOCATION",loc.getString("LOCATION"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
			so.setValue("PLUSPCOSTCENTER", loc.getString("PLUSPCOSTCENTER"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
			so.setValue("PLUSPCUSTCHACCT", loc.getString("PLUSPCUSTCHACCT"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		} else {
			soDesc+=getString("ASSETNUM") + "," + getInt("MONTH") + "," + getInt("YEAR");
			so.setValue("ASSETNUM",getString("ASSETNUM"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
            so.setValue("PLUSPCOSTCENTER", asset.getString("PLUSPCOSTCENTER"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
            so.setValue("PLUSPCUSTCHACCT", asset.getString("PLUSPCUSTCHACCT"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
            // For an asset, the order's location is taken from the asset only when the asset has
            // one.
            if (!asset.isNull("LOCATION")) {
            	so.setValue("LOCATION",asset.getString("LOCATION"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
            }
		}

		so.setValue("DESCRIPTION",soDesc,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		
		// Two history rows are added in order, WAPPR then COMPLETE, so the order's record shows
		// approval waiting before completion.
		String statusWappr = getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "WAPPR", so);
		createSalesOrderStatus(so, statusWappr);
		String statusComplete = getTranslator().toExternalDefaultValue("PLUSPSOSTATUS", "COMPLETE", so);
		createSalesOrderStatus(so, statusComplete);
		
		
		return so;
	}
    
    /**
     * Adds one PLUSPSOSTATUS row to so with only STATUS set, and returns it for further edits.
     */
    public MboRemote createSalesOrderStatus (MboRemote so, String status)
    throws RemoteException, MXException
	{
    	MboRemote soStatus = so.getMboSet("PLUSPSOSTATUS").add(MboConstants.NOACCESSCHECK);
    	soStatus.setValue("STATUS",status,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
    	return soStatus;
	}
    
    /**
     * Adds a PLUSPGBTRANS usage line to so. metReadTot fills both METERREADINGTOT and totalusage.
     * Every price field is usage units times rate.
     */
    public MboRemote createGBTrans(MboRemote so, double metReadTot, double rate)
    throws MXException, RemoteException
	{
		// The first customer on the order supplies the currency code.
		MboRemote cust = so.getMboSet("PLUSPCUSTOMER").getMbo(0);
		// The first row of this record's PLUSPUSAGEMETER relation supplies the line description.
		MboRemote mtr = getMboSet("PLUSPUSAGEMETER").getMbo(0);
		String glCalc = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBCALC", "ENTERED", so);
		Date currentDate = MXServer.getMXServer().getDate();
		MboSetRemote gbtransset = so.getMboSet("PLUSPGBTRANS");
		MboRemote gbtrans = gbtransset.add(MboConstants.NOACCESSCHECK);
		gbtrans.setValue("AGREEMENT",so.getString("AGREEMENT"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("REVNUM",so.getInt("REVNUM"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("CALCULATION",glCalc,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("CUSTCURCODE",cust.getString("CURRENCYCODE"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("SALESORDERNUM", so.getString("SALESORDERNUM"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		// Only validation is skipped for TRANSDATE, so any field action on it still runs, unlike
		// the other fields.
		gbtrans.setValue("TRANSDATE", currentDate, MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION);
		gbtrans.setValue("UPDATEDATE",currentDate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("UPDATEDBY",gbtransset.getUserInfo().getPersonId(),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("ORGID",getString("ORGID"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("SITEID",getString("SITEID"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("METERREADING", getDouble("USAGEUNITS"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("METERNAME", getString("USAGEMETER"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("DESCRIPTION", mtr.getString("DESCRIPTION"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("ACTUALUOM", getString("UNITOFMEASURE"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("ACTUSEUNITPRICE", rate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("TYPE",getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", "USAGE", so),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("METERREADINGTOT",metReadTot,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		// For example, 120 usage units at a rate of 0.5 give 60.0 for the bill, line, current bill
		// and current line prices.
		gbtrans.setValue("BILLPRICE",getDouble("USAGEUNITS")*rate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("LINEPRICE",getDouble("USAGEUNITS")*rate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("CURRBILLPR",getDouble("USAGEUNITS")*rate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("CURRLINEPR",getDouble("USAGEUNITS")*rate,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("usagemeter", getString("usagemeter"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		gbtrans.setValue("totalusage", metReadTot, MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		// usage takes the string form of usageunits, while METERREADING takes the double value.
		gbtrans.setValue("usage", getString("usageunits"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
		
		return gbtrans;
	}
    
}
