// Stand-in for the host's outside server or library (CreateSRCommand): written from the callers in the program.
package com.ibm.tivoli.im.bot.command.impl;

public class CreateSRCommand
{
}
