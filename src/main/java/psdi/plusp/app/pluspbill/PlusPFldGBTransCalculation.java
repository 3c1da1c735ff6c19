/*
 * Field class for a transaction's calculation type. On init it calls setFieldsReadOnly(false) on
 * the transaction when the owning ticket's status is WAPPR or CLOSE; on change it calls it with
 * true and zeroes linePrice. Both paths then work only on records based on PLUSPGBTRANS. They open
 * the inputs that fit the calculation (class counts for COUNT, KPI fields for KPI, meter fields
 * for USAGE) and make the other inputs read-only and not required. getList hides FIXED, COUNT and
 * USAGE from the choices.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusPFldGBTransCalculation extends SynonymDomain 
{
	
	public PlusPFldGBTransCalculation(MboValue mboValue) throws MXException,
			RemoteException 
	{
		super(mboValue);
	}

	@Override
	public void init() throws MXException, RemoteException 
	{
		super.init();
		// Loading passes false, so for a WAPPR or CLOSE ticket the transaction's fields are
		// released; a change passes true.
		setFieldsReadOnly(false);
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
		setFieldsReadOnly(true);		
		// The line price is reset to 0 whenever the calculation changes. NOACCESSCHECK lets this
		// write go through even if linePrice is read-only.
		getMboValue("linePrice").setValue(0.0,MboConstants.NOACCESSCHECK);
	}

	private void setFieldsReadOnly(boolean isReadOnly) throws MXException,RemoteException 
	{
		MboRemote parentTicket = getMboValue().getMbo().getOwner();
		// With no owner the method returns here, so the per-calculation field flags below are also
		// skipped.
		if(parentTicket == null) return;

        if ((parentTicket instanceof StatefulMboRemote)) {
        	String ticketStatus = parentTicket.getString("status");
        	String listname = ((StatefulMboRemote)parentTicket).getStatusListName();
        	// The status is translated to its internal value so that any synonym of WAPPR or CLOSE
        	// matches.
        	String internalval = getTranslator().toInternalString(listname, ticketStatus, parentTicket);
        	if("WAPPR".equalsIgnoreCase(internalval) || "CLOSE".equalsIgnoreCase(internalval))
        	{
        		PlusPGBTrans thisTransaction = (PlusPGBTrans) getMboValue().getMbo();
        		thisTransaction.setFieldsReadOnly(isReadOnly);
        	}
        }
        
        MboRemote mbo = getMboValue().getMbo();
        if (mbo.isBasedOn("PLUSPGBTRANS")) {
        	// The calculation is compared by its internal value, ignoring case; a value with no
        	// branch changes no flags.
        	String calc = getTranslator().toInternalString("PLUSPGBCALC", mbo.getString("calculation"));
    		if ("COUNT".equalsIgnoreCase(calc)) 
    		{
    			String[] classfields = new String[]{"CLASSSTRUCTURE.HIERARCHYPATH", "CLASSSTRUCTURE.DESCRIPTION_CLASS", "CLASSCOUNTTOT", "CLASSCOUNT"};
    			String others[] = new String[]{"KPINAME", "KPIMEASUREMENT", "METERNAME", "METERREADINGTOT", "METERREADING", "ITEMNUM", "UNITOFMEASURE",  "UNITPRICE", "QUANTITY"};
    			// Each branch clears REQUIRED before it sets READONLY, so a hidden field is not
    			// left mandatory.
    			mbo.setFieldFlag(classfields, MboConstants.READONLY, false);
    			mbo.setFieldFlag(others, MboConstants.REQUIRED, false);
    			mbo.setFieldFlag(others, MboConstants.READONLY, true);
    		} else if ("KPI".equalsIgnoreCase(calc)){
    			// Class path and description are nulled without validation or action, so class
    			// values do not stay on a KPI or USAGE line.
    			mbo.setValueNull("CLASSSTRUCTURE.HIERARCHYPATH", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
    			mbo.setValueNull("CLASSSTRUCTURE.DESCRIPTION_CLASS", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
    			String classfields[] = new String[]{"KPINAME", "KPIMEASUREMENT"};
    			String others[] = new String[]{"CLASSSTRUCTURE.HIERARCHYPATH", "CLASSSTRUCTURE.DESCRIPTION_CLASS", "CLASSCOUNTTOT", "CLASSCOUNT", "METERNAME", "METERREADINGTOT", "METERREADING", "ITEMNUM", "UNITOFMEASURE",  "UNITPRICE", "QUANTITY"};
    			mbo.setFieldFlag(classfields, MboConstants.READONLY, false);
    			mbo.setFieldFlag(others, MboConstants.REQUIRED, false);
    			mbo.setFieldFlag(others, MboConstants.READONLY, true);
    		} else if ("USAGE".equalsIgnoreCase(calc)){
    			mbo.setValueNull("CLASSSTRUCTURE.HIERARCHYPATH", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
    			mbo.setValueNull("CLASSSTRUCTURE.DESCRIPTION_CLASS", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
    			String classfields[] = new String[]{"METERNAME", "METERREADINGTOT", "METERREADING"};
    			String others[] = new String[]{"CLASSSTRUCTURE.HIERARCHYPATH", "CLASSSTRUCTURE.DESCRIPTION_CLASS", "CLASSCOUNTTOT", "CLASSCOUNT", "KPINAME", "KPIMEASUREMENT", "ITEMNUM", "UNITOFMEASURE",  "UNITPRICE", "QUANTITY"};
    			mbo.setFieldFlag(classfields, MboConstants.READONLY, false);
    			mbo.setFieldFlag(others, MboConstants.REQUIRED, false);
    			mbo.setFieldFlag(others, MboConstants.READONLY, true);
    		} else if ("ENTERED".equalsIgnoreCase(calc)){
    			// ENTERED opens none of these inputs; all of them become read-only and optional.
    			String others[] = new String[]{"CLASSSTRUCTURE.HIERARCHYPATH", "CLASSSTRUCTURE.DESCRIPTION_CLASS", "CLASSCOUNTTOT", "CLASSCOUNT", "KPINAME", "KPIMEASUREMENT", "METERNAME", "METERREADINGTOT", "METERREADING", "ITEMNUM", "UNITOFMEASURE",  "UNITPRICE", "QUANTITY"};
    			mbo.setFieldFlag(others, MboConstants.REQUIRED, false);
    			mbo.setFieldFlag(others, MboConstants.READONLY, true);
    		}
    	}

	}
	
	@Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        // COUNT and USAGE are handled above but cannot be picked from this list; FIXED is excluded
        // as well.
        setListCriteria("maxvalue not in ('FIXED','COUNT','USAGE') and domainid='PLUSPGBCALC'");	
        return super.getList();
    }
	
}
