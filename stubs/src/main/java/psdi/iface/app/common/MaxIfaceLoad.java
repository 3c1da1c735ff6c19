// Stand-in for the host's integration framework (MaxIfaceLoad): the application data import and export of an object
// structure (MAXIFACELOAD: INTOBJECTNAME, FILETYPE, FILENAME, ISPREVIEW), or a publish channel's data export (IFACENAME:
// the channel's structure, its message as the channel's user exit makes it). exportData writes a record or a set's records as
// the structure's XML message (the REST serializer, RESTOSStAXStructure) to a file of the integration folder
// (mxe.int.globaldir, else the temporary folder) under appexport/TYPEfiles; importData loads such a message of the
// structure, each record through the processing class of the structure's enterprise service (else MicSetIn), and answers
// the last record's index; a preview keeps nothing; a file of another structure is refused.
package psdi.iface.app.common;

import java.io.File;
import java.io.IOException;

import com.ibm.tivoli.maximo.rest.RESTOSStAXStructure;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class MaxIfaceLoad extends psdi.mbo.Mbo implements MaxIfaceLoadRemote
{

    public MaxIfaceLoad(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the records (a set, or one record) as the structure's message in a new file; its name */
    public java.lang.String exportData(java.rmi.Remote source, java.lang.String appName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        // a publish channel's export (IFACENAME) is of its structure, its message made by its user exit
        psdi.iface.mic.PublishInfo channel = isNull("IFACENAME") ? null : psdi.iface.mic.PublishChannelCache.getInstance().getPublishInfo(getString("IFACENAME"));
        String structure = channel == null ? getString("INTOBJECTNAME") : channel.getMosName();
        RESTOSStAXStructure writer = new RESTOSStAXStructure(null, null, structure, false, false, false, "Sync", false, false, null,
                false, false, false, false, false, false, false, false, false);
        byte[] xml = source instanceof MboSetRemote ? writer.serializeMboSet((MboSetRemote) source) : writer.serializeMboAsSet((MboRemote) source);
        if (channel != null)
        {
            java.util.List<MboRemote> records = new java.util.ArrayList<>();
            for (int i = 0; source instanceof MboSetRemote && ((MboSetRemote) source).getMbo(i) != null; i++)
                records.add(((MboSetRemote) source).getMbo(i));
            if (source instanceof MboRemote)
                records.add((MboRemote) source);
            xml = channel.userValueOut(records, xml);
        }
        String type = getString("FILETYPE").toLowerCase();
        String folder = MXServer.getMXServer().getProperty("mxe.int.globaldir");
        File dir = new File(folder == null ? System.getProperty("java.io.tmpdir") : folder, "appexport/" + type + "files");
        try
        {
            dir.mkdirs();
            File file = File.createTempFile(structure + "_", "." + type, dir);
            java.nio.file.Files.write(file.toPath(), xml);
            setValue("FILENAME", file.getName(), NOACCESSCHECK);
            return file.getName();
        }
        catch (IOException e)
        {
            throw new MXApplicationException("iface", "fileexport_process_error", new Object[] {structure}, e);
        }
    }

    /** loads a message of the structure; the index of its last record */
    public int importData(java.io.ByteArrayInputStream input) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String structure = getString("INTOBJECTNAME");
        org.jdom.Document data = psdi.iface.util.XMLUtils.convertBytesToDocument(input.readAllBytes());
        org.jdom.Element set = data.getRootElement().getChild(structure + "Set", data.getRootElement().getNamespace());
        if (set == null)
            throw new MXApplicationException("iface", "invalidobjectstructure", new Object[] {structure});
        // the processing class of the structure's enterprise service (IFACE.SERVICE.MOS, IFACE.SERVICE.PROCESSCLASS), else the framework's own
        String processClass = psdi.iface.mic.EnterpriseServiceCache.processClass(structure, "PROCESSCLASS");
        try
        {
            if (!getBoolean("ISPREVIEW"))
                (processClass == null ? new psdi.iface.mic.MicSetIn() : (psdi.iface.mic.MicSetIn) Class.forName(processClass).getConstructor().newInstance())
                        .processExternalData(new psdi.iface.mic.StructureData(data), null, getUserInfo(), null, null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXApplicationException("iface", "fileimport_process_error", new Object[] {structure}, e);
        }
        return set.getChildren().size() - 1;
    }
}
