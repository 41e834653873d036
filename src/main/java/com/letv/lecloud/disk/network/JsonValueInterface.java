/*
 * Single-method contract whose implementers supply a byte array through getEscapedJsonValue.
 */
package com.letv.lecloud.disk.network;

public interface JsonValueInterface {
	public byte[] getEscapedJsonValue();
}
