/*
 * Checked IOException subtype that only forwards a detail message to its superclass.
 */
package com.letv.lecloud.disk.network;

import java.io.IOException;

public class Base64DataException extends IOException {
	
	public Base64DataException(String detailMessage) {
		super(detailMessage);
	}

}
