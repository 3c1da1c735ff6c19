/*
 * Application bean for price books. Beyond the inherited stateful behavior, it adds a REVISION
 * action that refuses to start when a revision is already pending or when the current book cannot
 * be revised.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

/**
 * <b>Description :</b>
 *         This class PlusPPriceBookAppBean is extended from StatefulAppBean, used to override the appbean 
 */
public class PlusPPriceBookAppBean extends StatefulAppBean
{

    public void initializeApp() throws MXException, RemoteException
    {
        super.initializeApp();
    }
	
	public int REVISION() throws MXException, RemoteException
    {	
    	// The pending-revision check runs first, so a book that fails both checks gets the
    	// onlyOnePndRev message.
    	if(((PlusPPriceBookRemote) getMbo()).isPendingRevision(getMbo()))
    		throw new MXApplicationException("pluspagree","onlyOnePndRev");
		if(!((PlusPPriceBookRemote) getMbo()).canRevise())
			throw new psdi.util.MXApplicationException("pluspservprov", "pricebookcantrevise");
    		// The method reaches this return only after both checks have passed.
    		return 2;
    	
    }
}
