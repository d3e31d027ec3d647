// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): the receipt of a push command.
// The stand-in runs no commands, so it sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
