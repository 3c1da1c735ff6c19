/*
 * Plain Mbo subclass whose only member, the constructor, forwards the owning set to the
 * superclass.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A phone of a person.
 */
public class PlusPPhone extends Mbo
{
    public PlusPPhone(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
