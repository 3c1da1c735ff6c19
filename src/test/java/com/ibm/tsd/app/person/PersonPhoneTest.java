/*
 * Checks that phone numbers, on a person and on its PHONE rows, keep to the lengths listed in
 * PMSDPHONELENGTH and the characters in PMSDPHONECONTENT. Both come from the registry properties,
 * which unconfigure clears after each test.
 */
package com.ibm.tsd.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Persons as the desk keeps them: phone numbers of the configured lengths and characters only. */
public class PersonPhoneTest
{
    private final Properties config;

    public PersonPhoneTest() throws Exception
    {
        config = MXServer.getMXServer().getRegistry().properties;
    }

    @After
    public void unconfigure()
    {
        config.remove("PMSDPHONELENGTH");
        config.remove("PMSDPHONECONTENT");
    }

    /**
     * Returns the refusal's error group and key joined by "#", so one string compares both. The
     * null return is never reached, because fail throws first.
     */
    private static String refused(MboRemote record, String attribute, String value) throws Exception
    {
        try
        {
            record.setValue(attribute, value);
            fail(value + " was taken");
            return null;
        }
        catch (MXException e)
        {
            return e.getErrorGroup() + "#" + e.getErrorKey();
        }
    }

    @Test
    public void phoneNumbersKeepToTheConfiguredLengthsAndCharacters() throws Exception
    {
        // Lengths of 7 or 10 characters, made of digits only.
        config.setProperty("PMSDPHONELENGTH", "7,10");
        config.setProperty("PMSDPHONECONTENT", "0123456789");
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        MboRemote person = persons.add();
        person.setValue("PERSONID", "PHONER");
        // "12345" has 5 characters, which is neither length. "555-123" has the right length of 7
        // but contains a hyphen, so it fails on content instead.
        assertEquals("ticket#invalidPhoneLength", refused(person, "PRIMARYPHONE", "12345"));
        assertEquals("ticket#invalidPhoneContent", refused(person, "PRIMARYPHONE", "555-123"));
        person.setValue("PRIMARYPHONE", "5551234");
        assertEquals("5551234", person.getString("PRIMARYPHONE"));

        MboRemote phone = person.getMboSet("PHONE").add();
        // Eight digits are refused on a PHONE row as well, while ten digits are taken and saved.
        assertEquals("ticket#invalidPhoneLength", refused(phone, "PHONENUM", "55512345"));
        phone.setValue("PHONENUM", "0123456789");
        persons.save();
        assertEquals(1, person.getMboSet("PHONE").count());
    }
}
