package com.jalvilix.gstomper;

/**
 * The main activity under a fixed screen orientation, which the manifest gives each subclass.
 */
public abstract class GstomperMainBase extends GstomperMain {
}
