/* Stand-in for the native library megjb that CmgameApplication loads at start; it cannot be had
 * here and nothing in the game calls into it, so it is empty. The build compiles it to
 * libmegjb.so. */
