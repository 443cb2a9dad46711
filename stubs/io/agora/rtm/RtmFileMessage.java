// Stand-in for the Agora RTM SDK's file message (a type in listener signatures only).
package io.agora.rtm;

public class RtmFileMessage {}
