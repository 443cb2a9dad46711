// Stand-in for the Agora RTM SDK's image message (a type in listener signatures only).
package io.agora.rtm;

public class RtmImageMessage {}
