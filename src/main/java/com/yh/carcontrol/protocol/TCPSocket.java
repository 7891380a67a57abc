/*
 * Declares an empty class that does not extend the abstract Socket.
 */
package com.yh.carcontrol.protocol;

public class TCPSocket {
}
