package psdi.plusp.webclient.beans.pluspbill;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.plusp.app.pluspbill.PlusPBillLineRemote;
import psdi.plusp.app.pluspbill.PlusPBillLineSetRemote;
import psdi.plusp.util.logging.PlusPLog;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * Utility methods for dealing with Bills
 *
 */
public abstract class PlusPBillUtil {
    
    /**
     * Common approve logic used by the global and prebill approve actions
     * @param thisMbo
     * @throws MXException
     * @throws RemoteException
     */
	public static void approveLines(MboRemote thisMbo, UserInfo routedUserInfo, boolean isprebill) throws MXException, RemoteException
	{
		// approveLines moves only WAPPR lines to APPROVED and writes a memo for each, built from
		// the translated status names.
		PlusPLog log = PlusPLog.getInstance(routedUserInfo);
		log.debug("*** PlusPBillAppBean.approveLines() start ***");
		
		Translate trans                  = MXServer.getMXServer().getMaximoDD().getTranslator();
		String approvedValue             = trans.toExternalDefaultValue("PLUSPBILLLINEST", "APPROVED", thisMbo);
		PlusPBillLineSetRemote linesCol  = (PlusPBillLineSetRemote)thisMbo.getMboSet("PLUSPBILLBATCH_BILLLINE");
		// Turned on for the loop and off afterwards; an exception on the way leaves it on.
		linesCol.setChangeStatus(true);
		
		//build up the message arguments to display
		String wapprValue                = trans.toExternalDefaultValue("PLUSPBILLLINEST", "WAPPR", thisMbo);
		String[] args                    = new String[]{wapprValue, approvedValue};		
		// Bidi markers are added only when bidirectional text is enabled, so the arguments render
		// in the user's language direction.
		if (BidiUtils.isBidiEnabled()) {
			args[0] = BidiUtils.buildAndPush("", "", args[0],
					thisMbo.getUserInfo().getLangCode());
			
			args[1] = BidiUtils.buildAndPush("", "", args[1],
					thisMbo.getUserInfo().getLangCode());
		}

		String msg                       = linesCol.getMessage("pluspservprov", isprebill ? "prebillapprlines" : "billapprlines", args);
		// Memo row value passed to every status change.
		long memoRow                     = 11;
		{
			//log record count during long operations
			int batchCount = 0, batchLogInterval = 100;
			
	    	for(Iterator<MboRemote> i = new IterableMboSet(linesCol).iterator(); i.hasNext();)
	    	{
	    		MboRemote lineMbo = i.next();

	    		//Update only if the current status is WAPPR
	    		if (trans.toInternalString("PLUSPBILLLINEST", lineMbo.getString("status"), lineMbo).equalsIgnoreCase("WAPPR"))
	    			((PlusPBillLineRemote)lineMbo).changeStatus(approvedValue, MXServer.getMXServer().getDate(), msg, memoRow);
	    		
	    		//handle logging
	    		batchCount++;
	    		
	    		// Logs every 100 records; the line after the loop logs the final total, for
	    		// example 250 after the entries at 100 and 200.
	    		if(batchCount % batchLogInterval == 0)
	    			log.debug("*** PlusPBillAppBean.approveLines() record count: " + batchCount + "***");	    		
	    	}
	    	
	    	//make sure we log the last record count
			log.debug("*** PlusPBillAppBean.approveLines() record count: " + batchCount + "***");	    	
		}
		
		linesCol.setChangeStatus(false);
		
		log.debug("*** PlusPBillAppBean.approveLines() end ***");		
	}
}
