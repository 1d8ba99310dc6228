/*
 * Declares an empty channel class with no fields or methods.
 */
package org.telnotro.channel;

public class SocketChannel
{
}
