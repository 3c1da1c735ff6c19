// Stand-in for the host's host framework (InvokeChannel): an invocation channel of the integration framework, declared as a
// publish channel is (registry properties IFACE.CHANNEL.MOS, its object structure, and IFACE.CHANNEL.USEREXITCLASS, its user
// exit): invoke makes the record's message in the channel's structure, as its user exit makes it (PublishInfo), and sends it
// to the channel's end point: the one its MAXIFACEINVOKE row names, whose handler (Router) is handed the message with the
// invocation's endpointprops (its values for the end point's properties) and whose answer it gives, else a file of the
// integration folder (mxe.int.globaldir, else the temporary folder) under invoke/CHANNEL, which no service answers.
package psdi.iface.mic;

public class InvokeChannel
{
    private final String name;

    public InvokeChannel(String name)
    {
        this.name = name;
    }

    /** sends the record's message to the channel's end point: its handler's answer, or null where the end point is a file */
    @SuppressWarnings("unchecked")
    public byte[] invoke(java.util.Map<String, ?> metaData, psdi.mbo.MboRemote mbo, psdi.mbo.MboRemote relatedMbo, Object action)
            throws psdi.util.MXException, java.rmi.RemoteException
    {
        PublishInfo channel = PublishChannelCache.getInstance().getPublishInfo(name);
        com.ibm.tivoli.maximo.rest.RESTOSStAXStructure writer = new com.ibm.tivoli.maximo.rest.RESTOSStAXStructure(null, null, channel.getMosName(), false,
                false, false, "Sync", false, false, null, false, false, false, false, false, false, false, false, false);
        byte[] message = channel.userValueOut(java.util.List.of(mbo), writer.serializeMboAsSet(mbo));
        psdi.mbo.MboSetRemote invokes = psdi.server.MXServer.getMXServer().getMboSet("MAXIFACEINVOKE", psdi.server.MXServer.getMXServer().getSystemUserInfo());
        invokes.setQbe("IFACENAME", name);
        invokes.setQbeExactMatch(true);
        if (invokes.getMbo(0) != null && !invokes.getMbo(0).isNull("ENDPOINTNAME"))
        {
            Object properties = metaData == null ? null : metaData.get("endpointprops");
            return psdi.iface.router.Router.getHandler(invokes.getMbo(0).getString("ENDPOINTNAME"))
                    .invoke(properties instanceof java.util.Map ? (java.util.Map<String, ?>) properties : java.util.Map.of(), message);
        }
        String folder = psdi.server.MXServer.getMXServer().getProperty("mxe.int.globaldir");
        java.io.File dir = new java.io.File(folder == null ? System.getProperty("java.io.tmpdir") : folder, "invoke/" + name);
        try
        {
            dir.mkdirs();
            java.nio.file.Files.write(java.io.File.createTempFile(name + "_", ".xml", dir).toPath(), message);
        }
        catch (java.io.IOException e)
        {
            throw new psdi.util.MXSystemException("iface", "fileexport_process_error", new Object[] {name}, e);
        }
        return null;
    }
}
