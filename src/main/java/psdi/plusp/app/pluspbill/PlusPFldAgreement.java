/*
 * Field class for a billing batch's agreement. It ties the value to an agreement row by org,
 * number and revision, and limits lookups to approved agreements. It refuses an agreement that
 * already has an unscheduled batch in progress, reviewed or prebill. On change it copies payment
 * terms, derives a default bill end date when none is set, and then calls setRevisionNum on the
 * batch. The constructor sets a first list filter, and getList rebuilds that filter on each call
 * depending on whether a customer is set.
 */
package psdi.plusp.app.pluspbill;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldAgreement extends MAXTableDomain {
    /**
     * Attribute names passed to setNotAllowNullAttrs in the constructor.
     */
    private String[] notNullFields = { "customer" };
    
	public PlusPFldAgreement(MboValue mbv) throws MXException {
		super(mbv);

		setRelationship("PLUSPAGREEMENT", "orgid=:orgid AND agreement=:agreement AND revisionnum=:revisionnum");
		String approvedConditions = getTranslator().toExternalList("PLUSPAGREESTATUS", "APPR", mbv.getMbo());
		// For a zombie record the :customer bind is dropped, so the filter checks status only.
		if (mbv.getMbo().isZombie()) {
			setListCriteria("status in (" + approvedConditions + ")");
		} else {
			setListCriteria("status in (" + approvedConditions + ") and customer = :customer");
		}
        addConditionalListWhere( "orgid",
                "orgid = :orgid",
                "1" 
			);		
        
        // The two key lists are the same, so a lookup copies orgid, revisionnum and agreement back
        // into the attributes of the same names.
        String[] dependent = { "orgid",  "revisionnum", "agreement"};
        String[] independent = { "orgid",  "revisionnum", "agreement"};        
        setNotAllowNullAttrs(notNullFields);
		setLookupKeyMapInOrder(dependent, independent);
	}

    public void validate() throws MXException, RemoteException
    {  
    	super.validate();
    	// Only a non-null agreement is checked; clearing the field passes validation.
    	if(! getMboValue().isNull())
    	{
        	Mbo thisMbo = getMboValue().getMbo();
	        MboSetRemote batchSet = thisMbo.getMboSet("$PREVIOUSBATCHES", "PLUSPBILLBATCH"); // use sidename to avoid cache
	        StringBuffer sb = new StringBuffer();
	        sb.append("orgid = '");
	        // Both literals go through SqlFormat.getSQLString before they are wrapped in quotes.
	        sb.append(SqlFormat.getSQLString(thisMbo.getString("orgid")));
	        sb.append("' and agreement = '");
	        sb.append(SqlFormat.getSQLString(getMboValue().getString()));
	        sb.append("' and status in (");
	        // The status list joins the external values of INPROGRESS, REVIEWED and PREBILL with
	        // commas. A batch that has a billing schedule does not count.
	        sb.append(getTranslator().toExternalList("PLUSPBILLBATCHST", "INPROGRESS"));
	        sb.append(",");
	        sb.append(getTranslator().toExternalList("PLUSPBILLBATCHST", "REVIEWED"));
	        sb.append(",");
	        sb.append(getTranslator().toExternalList("PLUSPBILLBATCHST", "PREBILL"));
	        sb.append(")");
	        sb.append(" and billingschedule is null");
	        batchSet.setWhere(sb.toString());
	        // reset makes the set requery with the new where clause before count runs.
	        batchSet.reset();
	        // A single matching batch is enough to block this agreement.
	        if(batchSet.count() > 0)
	        {
	            throw new MXApplicationException("pluspservprov", "agmtNotBillable");
	        }     	                      
    	}
    }
    
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
    	super.action();
    	
    	if(!getMboValue().isNull()) // changed agreement
    	{
	    	// getMboSet here returns this field's related agreement set, and its first row
	    	// supplies the payment terms.
	    	MboSetRemote agmtSet = this.getMboSet();
	    	MboRemote agmtMbo = agmtSet.getMbo(0);
	    	String paymentTerms = agmtMbo.getString("PAYMENTTERMS");
	    	getMboValue().getMbo().setValue("PAYMENTTERMS", paymentTerms);
    	}
    	

		// A default bill end date is derived only while billenddate is empty.
		if (getMboValue("billenddate").isNull()) {
	    	// The first row of the related set decides between end-of-cycle billing and a fixed
	    	// end day; with no row, no date is set.
	    	MboRemote billingbatchMbo = getMboSet().getMbo(0);
	    	if(billingbatchMbo!= null)
	    	{
		    	// The calculation starts from the server's current date.
		    	Calendar cal = Calendar.getInstance();
				cal.setTime(MXServer.getMXServer().getDate());				
		    	// End of cycle keeps today if it is the last day of the month; otherwise it takes
		    	// the last day of the previous month. E.g. on 15 March the month rolls to February
		    	// and the day is set to 28 or 29.
		    	if (billingbatchMbo.getBoolean("endbillcycle")) {
		    		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		    		int endOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		    		if (currentDay != endOfMonth) {
		    			setLastMonth(cal);
		    			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		    		}		    		
			    	getMboValue().getMbo().setValue("billenddate", cal.getTime(), MboConstants.NOACCESSCHECK);
		    	} else if (!billingbatchMbo.isNull("billendday")) {
		    		int endDay = billingbatchMbo.getInt("billendday");
		    		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		    		int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		    		if (currentDay < endDay) {
		    			// If today is already the last day of a short month but still below endDay
		    			// (e.g. billendday 31 on 30 April), today's date is kept.
		    			if (currentDay != lastDayOfMonth) {
			    			setLastMonth(cal);		    				
		    				cal.set(Calendar.DAY_OF_MONTH, Math.min(endDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		    			}
		    		} else {
	    				cal.set(Calendar.DAY_OF_MONTH, endDay);
	    			}
		        	getMboValue().getMbo().setValue("billenddate", cal.getTime(), MboConstants.NOACCESSCHECK);		    		
		    	}
	    	}
		}
    	
    	// The field's record is cast to a billing batch, and setRevisionNum runs on every action
    	// after the steps above.
    	PlusPBillBatchRemote billingBatchMbo = (PlusPBillBatchRemote)getMboValue().getMbo();
    	billingBatchMbo.setRevisionNum();
    }

	/**
	 * Moves the calendar back one month. Rolling MONTH alone wraps inside the same year, so a
	 * January date first rolls YEAR back and ends up in December of the prior year.
	 */
	private void setLastMonth(Calendar cal) {
		// check if it is at January so rolling a month will not roll the year
		if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
			cal.roll(Calendar.YEAR, false);
		cal.roll(Calendar.MONTH, false);		
	}
	/**
	 * Get a list of valid agreement
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
	
		String approvedAgreement = getTranslator().toExternalList("PLUSPAGREESTATUS", "APPR", getMboValue().getMbo());
		// The criteria are rebuilt on each call. With no customer, the list shows approved
		// agreements in this org whose customer has ACTIVE status; with a customer, only that
		// customer's approved agreements in the org.
		if (getMboValue("CUSTOMER").isNull()) {
			String activeCustomer = getTranslator().toExternalList("PLUSPCUSTSTATUS", "ACTIVE");
			setListCriteria("status in (" + approvedAgreement + ") and customer in (select customer from pluspcustomer where status in ("
					+ activeCustomer + ")) and orgid=:orgid");
		} else {			
			setListCriteria("status in (" + approvedAgreement + ") and customer = :customer and orgid=:orgid");
		}
		return super.getList();
	}
	
}
