/* Stand-in for the camera player's native libraries (libffmpeg, libc++_shared,
 * libhi_camplayer_ffmpeg, libhi_camplayer_mediacodec) that AirPixApplication loads with
 * System.loadLibrary. The host (Robolectric on a desktop JVM) cannot load the Android builds, so
 * the build compiles this empty file into each of those names; the Java stand-in HiCamPlayer needs
 * no native code. */
