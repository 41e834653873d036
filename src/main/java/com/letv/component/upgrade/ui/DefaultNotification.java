/*
 * Declares an empty class with no members or behaviour.
 */
package com.letv.component.upgrade.ui;

public class DefaultNotification
{
}
