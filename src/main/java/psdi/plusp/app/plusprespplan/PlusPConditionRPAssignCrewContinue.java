package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Copies the chosen crew onto the owner and always returns false, so the condition itself never
 * passes.
 */
public class PlusPConditionRPAssignCrewContinue  implements CustomCondition {
       public boolean evaluateCondition(MboRemote mboremote, Object obj)
			   throws MXException, RemoteException {
               
    	        MboRemote mbo=mboremote.getOwner();
    	        if(mbo!=null)
    	        {
    	            // NOACCESSCHECK sets the value even where it is read-only; errors are passed
    	            // on, so a failed copy is reported to the caller.
    	            mbo.setValue("amcrew",mboremote.getString("ASSIGNCREW"),MboConstants.NOACCESSCHECK);
    	        }
			return false;
		}

		public String toWhereClause(Object obj, MboSetRemote mboset)
				throws MXException, RemoteException {
			return null;
		}
}
