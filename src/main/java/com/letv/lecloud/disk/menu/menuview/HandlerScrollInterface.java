/*
 * Callback with one argument-less method, handlerIt.
 */
package com.letv.lecloud.disk.menu.menuview;

public interface HandlerScrollInterface {
	public void handlerIt();
	
}
