/*
 * Declares an empty subclass that adds nothing, inheriting all behavior from PleaseWaitBase.
 */
package com.jalvilix.gstompercommon;

public class PleaseWaitLandscape extends PleaseWaitBase
{

}
