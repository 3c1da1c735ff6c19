// Stand-in for the host's outside server or library (ParsingStream): written from the callers in the part folders.
package com.ibm.dltj.parser;

public interface ParsingStream
{
}
