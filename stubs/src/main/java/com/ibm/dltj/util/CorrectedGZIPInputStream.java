// Stand-in for the dictionary library's CorrectedGZIPInputStream: a gzip input stream, handed on to java.util.zip.
package com.ibm.dltj.util;

public class CorrectedGZIPInputStream extends java.util.zip.GZIPInputStream
{

    public CorrectedGZIPInputStream(java.io.InputStream in, int size) throws java.io.IOException
    {
        super(in, size);
    }
}
