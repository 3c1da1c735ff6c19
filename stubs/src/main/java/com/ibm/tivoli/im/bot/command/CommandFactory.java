// Stand-in for the host's outside server or library (CommandFactory): written from the callers in the program.
package com.ibm.tivoli.im.bot.command;

public class CommandFactory
{
}
