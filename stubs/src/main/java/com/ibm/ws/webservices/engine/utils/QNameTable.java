// Stand-in for the host's outside server or library (QNameTable): written from the callers in the program.
package com.ibm.ws.webservices.engine.utils;

import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/** Hands out one shared QName for each namespace and local name, so that callers may compare them with ==. */
public class QNameTable
{
    private static final ConcurrentHashMap<QName, QName> table = new ConcurrentHashMap<QName, QName>();

    public static javax.xml.namespace.QName createQName(java.lang.String namespaceURI, java.lang.String localPart)
    {
        QName name = new QName(namespaceURI, localPart);
        QName known = table.putIfAbsent(name, name);
        return known == null ? name : known;
    }
}
