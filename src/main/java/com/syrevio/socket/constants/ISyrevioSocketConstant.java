package com.syrevio.socket.constants;

/**
 * Socket constants shared by the connection managers; they use none yet.
 */
public interface ISyrevioSocketConstant {
}
