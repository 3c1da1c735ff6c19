package psdi.tlom.app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Core multiplier groups deleted through the start: with their assignments, unless a licence or a licence template names them. */
public class TAMITCoreMultiplierGroupTest
{
    @Test
    public void unusedGroupsAreDeletedWithTheirAssignmentsAndGroupsALicenceOrATemplateNamesAreKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        String[] groups = new String[4];
        for (int i = 0; i < 4; i++)
        {
            bytes.reset();
            console.run("add TAMITCOREMULTIGRP GROUPID=cmg81" + i + " GROUPNAME=group81" + i);
            groups[i] = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        }
        console.run("add TAMITCOREMULTIGRP " + groups[0] + " TAMITCOREMULTIASSIGN PROCESSORID=8101 COREMULTIPLIER=2");
        console.run("add TAMITCOREMULTIGRP " + groups[1] + " TAMITCOREMULTIASSIGN PROCESSORID=8102 COREMULTIPLIER=2");
        bytes.reset();
        console.run("add TLOAMLICENSE LICENSENUM=lic81 ORGID=eaglena CAPACITY=10 CAPACITYUNIT=PROCCORE");
        String licence = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        console.run("set TLOAMLICENSE " + licence + " COREMULTIGROUPNAME=group812 COREMULTIGROUPID=CMG812");
        bytes.reset();
        console.run("add TAMITLICTEMPLATE TEMPLATEID=t81 CAPACITYUNIT=PROCCORE");
        String template = bytes.toString().trim().substring(bytes.toString().trim().lastIndexOf(' ') + 1);
        console.run("set TAMITLICTEMPLATE " + template + " COREMULTIGROUPNAME=group813 COREMULTIGROUPID=CMG813");
        bytes.reset();
        for (String group : groups)
            console.run("delete TAMITCOREMULTIGRP " + group);
        String[] out = bytes.toString().split("\n");
        assertTrue(out[0], out[0].startsWith("deleted TAMITCOREMULTIGRP"));
        assertTrue(out[1], out[1].startsWith("deleted TAMITCOREMULTIGRP"));
        assertTrue(out[2], out[2].contains("license#coreMultiGrpInUse"));
        assertTrue(out[3], out[3].contains("license#coreMultiGrpInUseLicTemp"));
        MboSetRemote left = MXServer.getMXServer().getMboSet("TAMITCOREMULTIGRP", MXServer.getMXServer().getUserInfo("tester"));
        left.setWhere("groupid like 'CMG81%'");
        assertEquals(2, left.count());
        MboSetRemote assignments = MXServer.getMXServer().getMboSet("TAMITCOREMULTIASSIGN", MXServer.getMXServer().getUserInfo("tester"));
        assignments.setWhere("coremultigroupid in ('CMG810', 'CMG811')");
        assertEquals(0, assignments.count());
    }
}
