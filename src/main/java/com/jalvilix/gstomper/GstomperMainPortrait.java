/*
 * Declares an empty subclass that adds nothing, inheriting all behavior from GstomperMainBase.
 */
package com.jalvilix.gstomper;

public class GstomperMainPortrait extends GstomperMainBase
{

}
