/*
 * Scheduled task that applies quotes to work orders that have an agreement, have no bill line
 * referring to them, and have a quote type whose synonym value is NTE or FIXED. A run writes a
 * started description to its task definition, passes each match through PlusPWorkorderUtil, saves
 * in batches, then writes a stopped description. The work order set is kept in a field so that
 * shutdown can save pending changes mid-run.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class PlusPUpdateQuoteCronTask extends SimpleCronTask
{
	private final static String CRONTASKNAME = "PLUSPQUOTECRONTASK";
	private MXLogger logger;
	private MboSetRemote workorderSet;
	private UserInfo userInfo;

	public PlusPUpdateQuoteCronTask()
	{
	}

	public void cronAction()
	{
		userInfo = getRunasUserInfo();
		changeDescription("ProcessStarted");
		if(isShutdown())
			return;

		logger = getCronTaskLogger(); 
		try
		{
			if(userInfo == null)
			{
				logger.info("PlusPBillGenCronTask could not obtain userinfo for further processing. Exiting ...");
				return;
			}

			workorderSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
			workorderSet.setFlag(16L, true);

			workorderSet.setWhere("wonum in (select wonum from workorder where pluspagreement is not null and  not exists (select 1 from pluspbillline where refwo=wonum) and pluspquotetype in (select value from synonymdomain where domainid = 'PLUSPQUOTETYPE' and maxvalue in ('NTE','FIXED')))");
			
			workorderSet.reset();
			Mbo mbo = null;
			for(int i=0;(mbo = (Mbo)workorderSet.getMbo(i)) !=null;i++){
				
					PlusPWorkorderUtil util = new PlusPWorkorderUtil(mbo);
					util.initQuote();
					util.applyWOQuote(mbo);
					
					// Save periodically in batches of 100
					if(i%100 == 0 && i>0){
				  	// Runs at indexes 100, 200 and so on, so the first save covers the 101 rows
				  	// from 0 to 100 and each later save covers 100 rows.
				  	workorderSet.save();
				  }
			}

			// Saves rows changed since the last batch, or all of them when fewer than 101 were
			// read.
			if(workorderSet.toBeSaved()){
		  	workorderSet.save();
		  }

		}
		catch (RemoteException rex)
		{
			rex.printStackTrace();
			logger.error(rex.getMessage());
		}
		catch (MXException mex)
		{
			mex.printStackTrace();
			logger.error(mex.getMessage());
			// An MXException ends the run with a RuntimeException after logging, so the stopped
			// description is not written; a RemoteException is only logged, and the run goes on to
			// the stopped step.
			throw new RuntimeException(mex.getMessage());
		}
		finally
		{
			try
			{
				if(workorderSet != null)
					workorderSet.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Cleared so that shutdown does not try to save a closed set after the run ends.
			workorderSet = null;
		}
		
		changeDescription("ProcessStopped");
	}

	public void start()
	{
		super.start();
	}

	private void changeDescription(String key)
	{
		MboSetRemote ms = null;
		try {
			ms = MXServer.getMXServer().getMboSet("CRONTASKDEF", userInfo);
			ms.setFlag(16L, true);
			ms.setWhere("crontaskname='PLUSPQUOTECRONTASK'");
			ms.reset();
			if(!ms.isEmpty()) {
				String[] args = {CRONTASKNAME};

				if (BidiUtils.isBidiEnabled())
				{
					args[0] = BidiUtils.buildAndPush(args[0], userInfo.getLangCode());
				}
				// The message text for the key, taken from the workflow group with the task name
				// as its argument, becomes the stored description; errors here are printed and
				// never stop the run.
				MXException e = new MXApplicationException("workflow", key, args);
				ms.getMbo(0).setValue("DESCRIPTION", e.getMessage());
				ms.save();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} finally {
			try {
				if(ms != null)
					ms.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void shutdown()
	{
		try
		{
			if(workorderSet != null && !workorderSet.isEmpty())
				workorderSet.save();
		}
		catch (RemoteException rex)
		{
			rex.printStackTrace();
			logger.error(rex.getMessage());
		}
		catch (MXException mex)
		{
			mex.printStackTrace();
			logger.error(mex.getMessage());
		}
		super.shutdown();
	}
}
