package com.zentalix.dofun8.activity

import android.widget.MediaController
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.RecommendedDto
import kotlinx.android.synthetic.main.activity_simple_player.*

/**
 * Plays one video of a post with the platform's VideoView. The caller passes the post's
 * RecommendedDto.VideosBean as the Serializable extra "videosBean"; its video_id is played.
 */
class SimplePlayerActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_simple_player

    override fun init() {
        val video = intent.getSerializableExtra("videosBean") as RecommendedDto.VideosBean? ?: return
        simplePlayer_video.setMediaController(MediaController(this))
        simplePlayer_video.setVideoPath(video.video_id)
        simplePlayer_video.start()
    }

    override fun onPause() {
        super.onPause()
        simplePlayer_video.pause()
    }
}
