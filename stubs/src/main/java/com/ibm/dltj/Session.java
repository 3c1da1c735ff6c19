// Stand-in for the linguistic dictionary library (Session): analyses a text with dictionaries. The library is
// not here: the stand-in splits the text into its words (runs of letters and digits) and reports each to the
// parsing stream as a word that no dictionary knows.
package com.ibm.dltj;

public class Session
{
    public void close() throws java.rmi.RemoteException
    {
    }

    public void open(com.ibm.dltj.Dictionary[] dictionaries, int p1, int p2, int p3) throws java.rmi.RemoteException
    {
    }

    public void processText(java.lang.Object text, com.ibm.dltj.parser.ParsingStream stream) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.text.CharacterIterator it = (java.text.CharacterIterator) text;
        int begin = -1;
        for (char c = it.first(); ; c = it.next())
        {
            boolean word = c != java.text.CharacterIterator.DONE && Character.isLetterOrDigit(c);
            if (word && begin < 0)
                begin = it.getIndex();
            else if (!word && begin >= 0)
            {
                int end = it.getIndex();
                stream.createUnknown(0, begin, end, 0);
                it.setIndex(end);
                begin = -1;
            }
            if (c == java.text.CharacterIterator.DONE)
                break;
        }
    }

    public void setCaseStrictMode(boolean caseStrict) throws java.rmi.RemoteException
    {
    }

    public Session(java.lang.String locale) throws java.rmi.RemoteException
    {
    }
}
