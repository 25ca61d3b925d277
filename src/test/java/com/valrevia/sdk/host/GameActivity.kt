package com.valrevia.sdk.host

import tv.athena.platform.components.AeFragmentActivity

/** The host game's screen: the game calls the SDK from here. */
class GameActivity : AeFragmentActivity()
