/*
 * Plain stand-in for Google VR's native library (libgvr), which no package registry serves. The panorama view only
 * loads it ahead of its renderer; nothing in it is called from Java here, so it is empty.
 */
