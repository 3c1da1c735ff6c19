/*
 * Adapts an MboSetRemote to Java's Iterator and Iterable so a set can be walked with a for-each
 * loop. The set's cursor is moved with moveFirst and moveNext, and one record is held ahead in
 * nextMbo. Iterator methods cannot throw checked exceptions, so failures are stored in ex and
 * logged, and the caller checks them afterwards with getException or throwException. The object is
 * its own iterator, so each pass needs a reset.
 */
package psdi.pmcfg.util;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.logging.PmCfgLogger;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboSetIterable<E extends MboRemote> implements Iterator<E>,Iterable<E>
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
    protected MboSetRemote mbos;
    protected Exception ex = null;
    /**
     * Record fetched ahead but not yet returned; null means the next hasNext must advance the
     * cursor.
     */
    private E nextMbo = null;
    
    @SuppressWarnings("unchecked")
    public MboSetIterable(MboSetRemote mboSet) throws RemoteException, MXException
    {
        setMboSet(mboSet);
    }

    public MboSetIterable()
    {
    }
    
    @SuppressWarnings("unchecked")
    public void setMboSet(MboSetRemote mboSet) throws RemoteException, MXException
    {
        this.mbos = mboSet;
        reset();
    }

    
    public MboSetRemote getMboSet()
    {
        return mbos;
    }
    
    @SuppressWarnings("unchecked")
    public void reset() throws RemoteException, MXException
    {
        // Places the cursor on the first record, so the first hasNext returns it without calling
        // moveNext.
        nextMbo = (E)mbos.moveFirst();
    }
    
    @SuppressWarnings("unchecked")
    public boolean hasNext()
    {   
        // The cursor moves only when nothing is held, so calling hasNext twice in a row skips no
        // record.
        if (nextMbo != null)
        {
            return true;
        }
        else
        {
		    try
		    {
		        nextMbo = (E)mbos.moveNext();
		        return nextMbo != null;
		    }
		    catch(Exception e)
		    {
		        // An error ends the iteration as if the set were exhausted; the cause stays in ex.
		        handleException(e);
		        return false;
		    }
        }
    }

    public E next() 
    {
        // next never moves the cursor: without a preceding hasNext it returns null, except for the
        // first record held after reset. Clearing nextMbo makes the following hasNext fetch the
        // next record.
        E mbo = nextMbo;
        nextMbo = null;
        return mbo;
    }

    public void remove()
    {
        try
        {
            // Delegates to the set's own remove; any failure is recorded and logged rather than
            // thrown.
            mbos.remove();
        }
        catch(Exception e)
        {
            handleException(e);
        }
    }

    public Iterator<E> iterator()
    {
        // Returns this same object, so a second loop continues from where the first stopped, which
        // after exhaustion yields nothing unless reset is called first.
        return this;
    }
    
    public Exception getException()
    {
        return ex;
    }
    
    /**
     * Rethrows a stored RemoteException or MXException with its own type and wraps any other
     * exception in an MXApplicationException with the unexpected-exception key. It does nothing
     * when no failure was recorded, and ex stays set afterwards.
     */
    public void throwException() throws MXException, RemoteException
    {
        if (ex == null)
        {
            return ;
        }
        if (ex instanceof RemoteException)
        {
            throw (RemoteException)ex;
        }
        else if (ex instanceof MXException)
        {
            throw (MXException)ex;
        }
        else
        {
            throw new MXApplicationException(PmCfgUtil.ERROR_GROUP, PmCfgUtil.UNEXPECTED_EXC, ex);
        }
    }
    
    protected void handleException(Exception e)
    {
        // Only the latest failure is kept: each call overwrites ex, then logs it through a new
        // logger for the runtime class.
        this.ex = e;
        PmCfgLogger l = new PmCfgLogger(getClass());
        l.enter("iterator");
        l.error(PmCfgUtil.UNEXPECTED_EXC, e);
        l.exit();
    }
}
