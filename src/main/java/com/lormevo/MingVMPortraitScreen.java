package com.lormevo;

import com.sylelin.host.GameActivity;

/**
 * Declares no members; GameActivity under the orientation that the manifest gives this screen.
 */
public class MingVMPortraitScreen extends GameActivity {

}
