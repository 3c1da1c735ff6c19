// Stand-in for the host's host framework (LibraryDescriptor): written from the callers in the program.
package psdi.webclient.system.runtime;

public class LibraryDescriptor
{

    public org.w3c.dom.Element getDialog(java.lang.String dialogId, psdi.webclient.system.session.WebClientSession clientSession)
    {
        return null;
    }

    public org.w3c.dom.Element getElement(java.lang.String id)
    {
        return null;
    }

    /**
     * Gives null in this stub; the host's descriptor gives the library name it was built with.
     */
    public java.lang.String getName()
    {
        return null;
    }

    public java.util.HashMap<java.lang.String,org.w3c.dom.Node> getPageIndex()
    {
        return null;
    }

    public org.w3c.dom.Element getPresentationElement() throws psdi.util.MXException
    {
        return null;
    }

    public LibraryDescriptor(java.lang.String libraryName, psdi.webclient.system.session.WebClientSession clientSession) throws psdi.util.MXException
    {
    }
}
