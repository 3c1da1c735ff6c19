/*
 * Checks a solution's expiry date whenever the attribute this adapter is bound to is set. In
 * action(), after the inherited action, a SOLUTION record is rejected with TSDApplicationException
 * if its expdate is before its statusdate or before the server's current date.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.TSDSolutionMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmSolutionValidator extends MboValueAdapter
{
	TsdLogHelper           comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<PmSolutionValidator> CLASSNAME = PmSolutionValidator.class;

	public PmSolutionValidator()
	{
	}

	public PmSolutionValidator(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}

	
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		super.action();

		Mbo solnMbo = getMboValue().getMbo();
		
		// Other object names skip both checks and only the inherited action runs.
		if(solnMbo.getName().equals("SOLUTION"))
		{
			//compare the statusdate to the expdate
			Date statusDate = solnMbo.getDate("statusdate");
							
			Date expDate = solnMbo.getDate("expdate");
			
			// With no expdate neither comparison runs and the change is accepted.
			if (expDate != null)
			{				
				// compareTo is negative only when expdate is earlier, so an expdate one day before
				// statusdate throws while equal dates pass.
				if(expDate.compareTo(statusDate)<0){
					
					
					comLogger.errorNote(com.ibm.tsd.pmsol.app.PmSolutionValidator.class, "action", 
	 						   "\n-- PmSolutionValidator.validate()----Date = "+getMboValue().getDate());
					throw new TSDApplicationException(TSDSolutionMessage.CTGRD40000E_expdate);
				}

				// The server clock is checked separately, so an expdate that is already past is
				// rejected even when it is after statusdate.
				if(expDate.compareTo(MXServer.getMXServer().getDate())<0){
					
					
					comLogger.errorNote(com.ibm.tsd.pmsol.app.PmSolutionValidator.class, "action", 
	 						   "\n-- PmSolutionValidator.validate()----Date = "+getMboValue().getDate());
					throw new TSDApplicationException(TSDSolutionMessage.CTGRD40000E_expdate);
				}
			}
		}
		
		
		if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASSNAME, METHOD);

		return;
	}

}
