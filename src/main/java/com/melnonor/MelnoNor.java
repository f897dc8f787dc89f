/*
 * Loads twenty-one game sound effects into a SoundPool and plays them by small integer keys.
 * initMelnoNor must be called once before playSound, because it creates both the pool and the key
 * map that playSound reads. Playback is gated by the static MenuView.musicOpen flag.
 */
package com.melnonor;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.callevex.SurfaceView.MenuView;
import com.melbefen.cmcc.htwl.R;

import java.util.HashMap;

//游戏音效播放类
public class MelnoNor {
    SoundPool soundPool;//声音池
    /**
     * Maps keys 1 to 21 to the sample IDs that SoundPool.load returns; callers pass these keys as
     * the sound argument of playSound.
     */
    HashMap<Integer, Integer> soundPoolMap;         //声音池容器
    HashMap<Integer, MediaPlayer> mediaMap;         //音乐容器

    //初始化声音池
    public void initMelnoNor(Context con) {
        // All effects are played with priority 0, so when a 31st stream starts the pool stops the
        // oldest one.
        soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);          //最多同时播放30个音效
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(con, R.raw.clickbutton, 1));             //放入点击音效
        soundPoolMap.put(2, soundPool.load(con, R.raw.go, 1));
        soundPoolMap.put(3, soundPool.load(con, R.raw.move, 1));                        //放入移动音效
        soundPoolMap.put(4, soundPool.load(con, R.raw.newrecord, 1));                   //放入新纪录音效
        soundPoolMap.put(5, soundPool.load(con, R.raw.praise_1, 1));
        soundPoolMap.put(6, soundPool.load(con, R.raw.praise_2, 1));
        soundPoolMap.put(7, soundPool.load(con, R.raw.praise_3, 1));
        soundPoolMap.put(8, soundPool.load(con, R.raw.praise_4, 1));
        // Keys 9 to 17 hold score_1 to score_9 in order, so score_n sits at key n + 8; for example
        // score_3 is key 11.
        soundPoolMap.put(9, soundPool.load(con, R.raw.score_1, 1));
        soundPoolMap.put(10, soundPool.load(con, R.raw.score_2, 1));
        soundPoolMap.put(11, soundPool.load(con, R.raw.score_3, 1));
        soundPoolMap.put(12, soundPool.load(con, R.raw.score_4, 1));
        soundPoolMap.put(13, soundPool.load(con, R.raw.score_5, 1));
        soundPoolMap.put(14, soundPool.load(con, R.raw.score_6, 1));
        soundPoolMap.put(15, soundPool.load(con, R.raw.score_7, 1));
        soundPoolMap.put(16, soundPool.load(con, R.raw.score_8, 1));
        soundPoolMap.put(17, soundPool.load(con, R.raw.score_9, 1));
        soundPoolMap.put(18, soundPool.load(con, R.raw.skill_1, 1));
        soundPoolMap.put(19, soundPool.load(con, R.raw.skill_2, 1));
        soundPoolMap.put(20, soundPool.load(con, R.raw.skill_3, 1));
        soundPoolMap.put(21, soundPool.load(con, R.raw.soundlose, 1));
    }

    //播放音效
    public void playSound(int sound, int loop) {    //传入音效ID和播放循环次数
        // When the flag is false nothing is looked up, so even an unknown key does not throw.
        if (MenuView.musicOpen) {
            // Keys outside 1 to 21 give null from the map, and unboxing it throws
            // NullPointerException. Loop 0 plays once and -1 repeats until stopped. Loading is
            // asynchronous, so a sound played right after initMelnoNor may stay silent.
            soundPool.play(soundPoolMap.get(sound), 1, 1, 0, loop, 1);
        }
    }
}
