// Stand-in for outside code: AndroidAutoSize. Own code, not the library's.
package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's {@code internal.CancelAdapt} (not served): the marker an
 * activity implements to opt out of screen-size adaptation. This build does no such adaptation,
 * so the marker changes nothing.
 */
public interface CancelAdapt {
}
