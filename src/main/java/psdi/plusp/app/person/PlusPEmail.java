package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An email address of a person.
 */
public class PlusPEmail extends Mbo
{
    public PlusPEmail(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
