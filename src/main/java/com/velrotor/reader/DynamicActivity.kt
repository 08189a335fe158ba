package com.velrotor.reader

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import com.velrotor.reader.base.audio.player.audioTitle

/**
 * Hosts the fragment named by the extra [EXTRA_FRAGMENT] (its arguments in [EXTRA_ARGUMENTS]) above the floating player:
 * a bar with what plays and play/pause, which expands to the player sheet.
 */
class DynamicActivity : Hilt_DynamicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic)
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_FRAGMENT)?.let { name ->
                val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
                fragment.arguments = intent.getBundleExtra(EXTRA_ARGUMENTS)
                supportFragmentManager.beginTransaction().add(R.id.dynamic_container, fragment).commit()
            }
        }
        holdFloatingPlayer()
    }

    companion object {
        const val EXTRA_FRAGMENT = "com.velrotor.reader.dynamic.fragment"
        const val EXTRA_ARGUMENTS = "com.velrotor.reader.dynamic.arguments"
    }
}

/**
 * Joins this screen's floating player (the bar `R.layout.floating_audio_player` in its layout): the bar shows what plays
 * and play/pause while something is loaded, and a tap on it expands it to the player sheet.
 */
fun BaseKtActivity.holdFloatingPlayer() {
    val player = getViewModel(DynamicActivityViewModel::class.java)
    val floating = getViewModel(FloatingAudioPlayerViewModel::class.java)
    val bar = findViewById<View>(R.id.dynamic_player)
    val title = findViewById<TextView>(R.id.dynamic_player_title)
    val playPause = findViewById<ImageButton>(R.id.dynamic_player_play_pause)
    player.item.observe(this) { item ->
        bar.visibility = if (item == null) View.GONE else View.VISIBLE
        title.text = audioTitle(item)
    }
    player.isPlaying.observe(this) { playing ->
        playPause.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
    playPause.setOnClickListener { player.togglePlayPause() }
    bar.setOnClickListener { floating.expand() }
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is AudioPlayerUIBottomSheet) floating.collapse()
        }
    }, false)
    floating.isExpanded.observe(this) { expanded ->
        if (expanded && supportFragmentManager.findFragmentByTag(AudioPlayerUIBottomSheet.TAG) == null) {
            AudioPlayerUIBottomSheet.show(supportFragmentManager)
        }
    }
}
