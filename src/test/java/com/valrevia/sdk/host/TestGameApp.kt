package com.valrevia.sdk.host

import android.content.Context
import com.valrevia.backend.BackendServer

/**
 * The host game as the tests start it: the backend stand-in runs on loopback and the HTTP
 * stand-in points at it before the SDK sends its first request. [engineType], when set, is the
 * login engine a boss config reply stored at the previous start.
 */
open class TestGameApp : GameApp() {

    open val engineType: Int? = null

    override fun onCreate() {
        System.setProperty("valrevia.http.base", backend.baseUrl())
        engineType?.let {
            getSharedPreferences("game_publish_sp", Context.MODE_PRIVATE).edit().putInt("login_engine_type", it).commit()
        }
        super.onCreate()
    }

    companion object {
        /** One backend for the whole test JVM. */
        val backend: BackendServer by lazy { BackendServer().apply { start() } }
    }
}

class UdbGameApp : TestGameApp() {
    override val engineType: Int? = 1
}

class Hago2GameApp : TestGameApp() {
    override val engineType: Int? = 2
}

class ReviewGameApp : TestGameApp() {
    override val channel = "channel_review_flipped_games"
}

class MainsiteGameApp : TestGameApp() {
    override val channel = "channel_mainsite_flipped_games"
}
