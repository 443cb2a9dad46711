// Stand-in for the Agora RTM SDK's upload/download progress (a type in listener signatures only).
package io.agora.rtm;

public class RtmMediaOperationProgress {}
