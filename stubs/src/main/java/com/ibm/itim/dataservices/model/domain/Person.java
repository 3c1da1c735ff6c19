// Stand-in for the host's outside server or library (Person): written from the callers in the program.
package com.ibm.itim.dataservices.model.domain;

public class Person
{

    public java.lang.Object getDistinguishedName()
    {
        return null;
    }
}
