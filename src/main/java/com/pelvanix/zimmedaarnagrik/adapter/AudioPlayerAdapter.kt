/*
 * Plays audio streams for a list of rows through one ExoPlayer instance that every row holder
 * shares. Each bind attaches a player listener to that holder, but the listener only changes views
 * when the holder's position matches lastPosition, the row tapped most recently. A tap on the play
 * button either stops the current stream or points the shared player at this row's stream URL and
 * starts it, then records the row in lastPosition. The player is released when the adapter is
 * detached from its RecyclerView.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.AudioModel
import com.pelvanix.zimmedaarnagrik.network.RestManager

class AudioPlayerAdapter(
    val list: List<AudioModel>,
    val onAudioClick: OnAudioClick,
    val context: Context
) : RecyclerView.Adapter<AudioPlayerAdapter.JobHolder>() {
    internal val TAG = "AudioPlayerAdapter"
    /**
     * One player is shared by every row, so starting one row's stream replaces whatever another
     * row was playing.
     */
    val player = SimpleExoPlayer.Builder(context).build()
    /**
     * Holds -1 until the first tap, then the layout position of the row tapped most recently.
     * Listener callbacks check it so that only that row's icon, animation and progress change.
     */
    private var lastPosition = -1
    fun getItem(i: Int): AudioModel {
        return list[i]
    }

    override fun onViewDetachedFromWindow(holder: JobHolder) {
        super.onViewDetachedFromWindow(holder)
        Log.d(TAG, "onViewDetachedFromWindow: ")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // After this the shared player is released and should no longer be used.
        player.release()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_audio_list, parent, false)
        return JobHolder(v)
    }

    override fun onBindViewHolder(holder: JobHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnAudioClick {
        fun onClick(position: Int)
    }

    inner class JobHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are assigned in bind, and the listener closures and click handler read them.
         */
        lateinit var playButton: ImageView
        lateinit var loadingProgress: ProgressBar
        lateinit var audioVisual: LottieAnimationView
        /**
         * Asset name passed to setAnimation for the row's Lottie view.
         */
        private val playing: String = "audio.json"
        /**
         * Kept so the next bind can remove it. Without that, each rebind of this holder would add
         * another listener to the shared player.
         */
        private var listener: Player.EventListener? = null


        fun bind(audioFile: AudioModel) {
            audioVisual = itemView.findViewById(R.id.btn_play)
            playButton = itemView.findViewById(R.id.icon)
            loadingProgress = itemView.findViewById(R.id.loading)
            audioVisual.setAnimation(playing)
            // Replace this holder's previous listener on the player with a new one
            listener?.let { player.removeListener(it) }
            listener = object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            // Example: rows 0 and 3 are both on screen and row 3 was tapped last,
                            // so lastPosition is 3. Both listeners get the idle callback, but only
                            // row 3 resets its icon and pauses its animation.
                            if (layoutPosition == lastPosition) {
                                playButton.setImageResource(R.drawable.ic_baseline_play_circle_blue)
                                audioVisual.pauseAnimation()
                            }
                            Log.d(TAG, "onPlaybackStateChanged: Idle")
                        }
                        Player.STATE_BUFFERING -> {
                            Log.d(TAG, "onPlaybackStateChanged: buffering ${player.bufferedPercentage}")
                        }
                        Player.STATE_READY -> {
                            Log.d(TAG, "onPlaybackStateChanged: ready:")
                        }
                        Player.STATE_ENDED -> {
                            Log.d(TAG, "onPlaybackStateChanged: ended")
                            if (layoutPosition == lastPosition) {
                                playButton.setImageResource(R.drawable.ic_baseline_play_circle_blue)
                                audioVisual.pauseAnimation()
                            }
                        }
                    }
                }

                // While the player loads, the tapped row shows its progress bar in place of the
                // animation. It swaps back when loading finishes.
                override fun onLoadingChanged(isLoading: Boolean) {
                    if (isLoading) {
                        if (layoutPosition == lastPosition) {
                            loadingProgress.visibility = View.VISIBLE
                            audioVisual.visibility = View.INVISIBLE
                        }
                    } else {
                        if (layoutPosition == lastPosition) {
                            loadingProgress.visibility = View.GONE
                            audioVisual.visibility = View.VISIBLE
                        }
                    }
                    Log.d(TAG, "onLoadingChanged: $isLoading")
                }
            }
            player.addListener(listener!!)


            playButton.setOnClickListener {

                // If the tapped row is the one already playing, its position equals lastPosition.
                // The player stops and nothing new starts, so the tap acts as a stop button.
                if (player.isPlaying) {
                    playButton.setImageResource(R.drawable.ic_baseline_play_circle_blue)
                    audioVisual.pauseAnimation()
                    player.stop()
                    // A different item was tapped, so start playing it.
                    if (layoutPosition != lastPosition) {
                        // The stream URL is the string from RestManager.url followed by this
                        // item's brDFILEPATH.
                        val audio = RestManager.url("https://media.example///JSK_SERVICE_MOBILE/api//Broadcast/GetAudioStream?audioPath=/") + audioFile.brDFILEPATH
                        player.setMediaItem(MediaItem.fromUri(audio))
                        player.prepare()
                        playButton.setImageResource(R.drawable.ic_baseline_stop_circle_blue)
                        audioVisual.repeatCount = LottieDrawable.INFINITE
                        audioVisual.playAnimation()
                        player.play()
                    }

                } else {
                    // When nothing is playing, this row's stream is always prepared and started.
                    // The stop icon and animation are set as well.
                    val audio = RestManager.url("https://media.example///JSK_SERVICE_MOBILE/api//Broadcast/GetAudioStream?audioPath=/") + audioFile.brDFILEPATH
                    player.setMediaItem(MediaItem.fromUri(audio))
                    player.prepare()
                    playButton.setImageResource(R.drawable.ic_baseline_stop_circle_blue)
                    audioVisual.repeatCount = LottieDrawable.INFINITE
                    audioVisual.playAnimation()
                    player.play()
                    // The click callback is only reported here, when nothing was playing at the
                    // moment of the tap.
                    onAudioClick.onClick((layoutPosition))
                }
                // Runs after either branch, so the next tap and the listeners compare against this
                // row.
                lastPosition = layoutPosition
            }
        }
    }

}
