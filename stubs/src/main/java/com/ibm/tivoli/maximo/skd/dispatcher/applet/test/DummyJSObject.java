// Stand-in for the host's outside server or library (DummyJSObject): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.test;

public class DummyJSObject
{
}
