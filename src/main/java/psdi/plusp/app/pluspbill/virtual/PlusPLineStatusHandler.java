package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspbill.PlusPBillLine;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Enforces bill line status transitions through a fixed matrix and reports which statuses count
 * toward the batch total.
 */
public class PlusPLineStatusHandler extends StatusHandler
{
    private PlusPBillLine parent;
    
    //constants to represent the status
    protected static final int HOLD     = 0;
    protected static final int WAPPR    = 1;
    protected static final int APPROVED = 2;
    protected static final int DISPUTE  = 3;
    protected static final int RESOLVED = 4;
    protected static final int REMOVED  = 5;
    
    //use to represent which statuses are possible from every status.
    //It's a matrix, so if the current status is A and I wish to see if 
    //can transition to B then 
    //statusChangeMatrix[A][B] will return true if it's allowed false otherwise
    static final boolean [][] statusChangeMatrix =
    {
        //       HOLD  WAPPR APPRV DISPT RESLV REMVD                     
        /*HOLD*/   {false,true ,true ,true ,true ,false},
        /*WAPPR*/  {true ,false,true ,true ,false,false},
        /*APPROV*/ {true ,true ,false,false,false,false},
        /*DISPUTE*/{true ,true ,false,false,true ,false},
        /*RESOLVE*/{true ,false,false,true ,false,false},
        /*REMOVED*/{false,false,false,false,false,false}
    };
    
    //use to represent if that status is to be used in determining the
    //totalbillprice of the BillBatch.
    static final boolean [] includeInBatchTotalMatrix = 
        
        //HOLD  WAPPR APPRV DISPT RESLV REMVD
             {false,false,true ,false,true ,false};
     
    /**
     * The Mbo must be a PlusPBillLine or the cast throws ClassCastException.
     */
    public PlusPLineStatusHandler(StatefulMbo mboRead)
    {
        super(mboRead);
        parent = (PlusPBillLine) mboRead;
    }
    
    /**
     * this converts the given String to an int for use with the descriptors.
     * 
     * @param status the passed in status string
     * 
     * @return an int representing the status
     */
    static int convertStatusToInt(String status)
    {
        // Matching ignores case; an unknown status gives -1, which makes any matrix lookup throw
        // ArrayIndexOutOfBoundsException.
        if(status.equalsIgnoreCase("HOLD"))
            return HOLD;
        else if(status.equalsIgnoreCase("WAPPR"))
            return WAPPR;
        else if(status.equalsIgnoreCase("APPROVED"))
            return APPROVED;
        else if(status.equalsIgnoreCase("DISPUTE"))
            return DISPUTE;
        else if(status.equalsIgnoreCase("RESOLVED"))
            return RESOLVED;
        else if(status.equalsIgnoreCase("REMOVED"))
            return REMOVED;
        else
            return -1;
    }

    /**
     * Takes internal status values. For example, APPROVED to DISPUTE reads row 2 column 3, which
     * is false, so it throws; REMOVED has no way out.
     */
    public void possibleStatusChange (String current, String newStatus)
            throws psdi.util.MXException, RemoteException
    {
        int from = convertStatusToInt(current);
        int to   = convertStatusToInt(newStatus);
        if(!statusChangeMatrix[from][to])
        {
            throw new MXApplicationException("contract","invalidstatuschange"); 
        }
    }

    public void changeStatus (String currentStatus,
                                   String newStatus,
                                   Date changeDate,
                                   String changeMemo)
          throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.changeStatus(currentStatus, newStatus, changeDate, changeMemo);
        // Status and date are written with access modifier 3 after the base change runs.
        parent.setValue("status", newStatus, 3L);
        parent.setValue("statusdate", changeDate, 3L);
    }

    /**
     * A modifier of 11 skips the matrix check entirely.
     */
    public void canChangeStatus (String currentStatus,
                                      String newStatus,
                                      long accessModifier)
              throws psdi.util.MXException, RemoteException
    {
        super.canChangeStatus(currentStatus, newStatus, accessModifier);
        //only check the transition when access checks are not skipped
        if (accessModifier != 11L) 
        {
            // Display values are mapped to internal ones first, because the matrix only knows
            // internal names.
            possibleStatusChange(
                 parent.getTranslator().toInternalString(parent.getStatusListName(), currentStatus, parent),
                 parent.getTranslator().toInternalString(parent.getStatusListName(), newStatus, parent));
        }
    }
    
    public void postStatusChange (String currentStatus,
                                       String newStatus,
                                       Date changeDate,
                                       String changeMemo)
          throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.postStatusChange(currentStatus, newStatus, changeDate, changeMemo);
    }

	public String toInternalStatus(String desc) throws MXException {
		return parent.getTranslator().toInternalString("PLUSPBILLLINEST",desc,parent);
	}
    
	public void checkStatusChangeAuthorization(String newStatus) throws MXException, RemoteException {
	}

	/**
	 * Expects an internal status; only APPROVED and RESOLVED are billable, and an unknown status
	 * throws.
	 */
	public boolean isStatusBillable(String val) {
        int index = convertStatusToInt(val);
        return includeInBatchTotalMatrix[index];
	}
}
