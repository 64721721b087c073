/*
 * Plain stand-in for the beauty filter's native library (libfilter), which no package registry serves. The live
 * publisher loads it ahead of its renderer; the Java stand-in FilterBridge draws without it, so it is empty.
 */
