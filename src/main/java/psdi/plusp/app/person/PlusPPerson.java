/*
 * Extends Person with no added fields or overrides, so each person rule comes unchanged from the
 * superclass.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.app.person.Person;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A person of the service provider.
 */
public class PlusPPerson extends Person
{
    public PlusPPerson(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
