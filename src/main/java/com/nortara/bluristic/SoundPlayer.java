/*
 * Holds twelve preloaded MediaPlayer instances, one per sound index, and plays them on request
 * unless sound is switched off. Callers pass an index from 0 to 11 to playSound. Some indices load
 * the same clip but each index gets its own player, so those indices can sound at the same time.
 */
package com.nortara.bluristic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
    private Context         context;
    private MediaPlayer[]   players;
    Boolean                 soundEnabled = true;

    public SoundPlayer(MainActivity a) {
        context = a;
        players = new MediaPlayer[12];
        soundEnabled = true;
        for(int count = 0; count < 12; count++) {
            players[count] = new MediaPlayer();
            players[count].setAudioStreamType(AudioManager.STREAM_SYSTEM);
        }
        players[0] = MediaPlayer.create(context, R.raw.beep_28);
        players[1] = MediaPlayer.create(context, R.raw.beep_29);
        players[2] = MediaPlayer.create(context, R.raw.beep_29);
        players[3] = MediaPlayer.create(context, R.raw.button_43);
        players[4] = MediaPlayer.create(context, R.raw.button_27);
        players[5] = MediaPlayer.create(context, R.raw.button_43);
        players[6] = MediaPlayer.create(context, R.raw.beep_24);
        players[7] = MediaPlayer.create(context, R.raw.button_17);
        players[8] = MediaPlayer.create(context, R.raw.button_29);
        players[9] = MediaPlayer.create(context, R.raw.button_34);
        players[10] = MediaPlayer.create(context, R.raw.button_28);
        players[11] = MediaPlayer.create(context, R.raw.beep_29);
    }


    public void playSound(int sound) {
        if(soundEnabled) {
            // A clip that is still playing is rewound first, so a quick repeat restarts it from
            // the beginning.
            if(players[sound].isPlaying())
                players[sound].seekTo(0);
            players[sound].start();
        }
    }

    /**
     * Takes effect on the next playSound call, and a clip that is already playing is not stopped.
     */
    public void setSoundEnabled(Boolean enabled) {
        soundEnabled = enabled;
    }
}
