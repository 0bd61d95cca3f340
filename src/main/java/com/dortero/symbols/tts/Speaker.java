/*
 * Speaks text through the Android TextToSpeech engine on the music stream at a slowed rate. The
 * constructor starts the engine asynchronously, and its init callback sets mReady only if the
 * requested locale or the US fallback is available. Until then, and after a failed init, speak()
 * does nothing. Each speak() call also checks the stream volume and skips speaking, with a warning
 * toast, when it is muted. shutdown() clears the flag before releasing the engine, so later
 * speak() calls are ignored.
 */
package com.dortero.symbols.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.dortero.symbols.R;

import java.util.HashMap;
import java.util.Locale;

public class Speaker {
    private static final float SPEECH_RATE = 0.8f;
    private static final int STREAM = AudioManager.STREAM_MUSIC;

    private static final String TAG = Speaker.class.getSimpleName();

    private static final Locale DEFAULT_LOCALE = Locale.US;

    private final Context mContext;
    private final TextToSpeech mTts;
    /**
     * Written by the init callback and shutdown(), read by speak(); it stays false until a usable
     * language has been chosen.
     */
    private boolean mReady;

    /**
     * Has a side effect: when the stream volume is 0 it shows a warning toast as well as returning
     * true.
     */
    private boolean isVolumeOff() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(STREAM) == 0) {
            Log.d(TAG, "Volume is off");
            Toast.makeText(mContext, mContext.getString(R.string.volume_muted_tts_warning_toast_text), Toast.LENGTH_LONG).show();
            return true;
        }
        else {
            return false;
        }
    }

    public Speaker(final Context context, final Locale locale) {
        mContext = context;

        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    try {
                        mTts.setSpeechRate(SPEECH_RATE);
                        // only warns the user; initialisation continues either way
                        isVolumeOff();
                        // Marks the engine ready before setting the language, so an
                        // IllegalArgumentException from setLanguage still leaves mReady true.
                        if (checkLanguageAvailable(mTts.isLanguageAvailable(locale))) {
                            mReady = true;
                            mTts.setLanguage(locale);
                        }
                        else {
                            Toast.makeText(context, R.string.no_language_tts_warning_toast_text, Toast.LENGTH_LONG).show();
                            // Falls back to US English; if that is unavailable too, mReady stays
                            // false and every speak() call is ignored.
                            mReady = checkLanguageAvailable(mTts.isLanguageAvailable(DEFAULT_LOCALE));
                            if (mReady) {
                                mTts.setLanguage(DEFAULT_LOCALE);
                            }
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        // Any IllegalArgumentException raised in this block is only printed, and
                        // mReady keeps whatever value it had when the exception was thrown.
                        ex.printStackTrace();
                    }
                } else {
                    mReady = false;
                    Toast.makeText(context, R.string.please_install_tts_warning_toast_text, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Speaks the specified text.
     *
     * @param text text to speak
     */
    public void speak(String text) {

        if (mReady) {
            if(!isVolumeOff()) {
                // API 21 and later take the stream in a Bundle; older releases take a string map,
                // so the stream id is converted with String.valueOf. QUEUE_FLUSH drops any
                // utterance still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle params = new Bundle();
                    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, STREAM);
                    mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(STREAM));
                    mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                }
            }
        }
    }

    /**
     * Stops any speech and disposes of the engine.
     */
    public void shutdown() {
        mReady = false;
        mTts.shutdown();
    }

    /**
     * Accepts all three "available" codes (language only, with country, or with country and
     * variant); every other result, such as missing data or an unsupported language, counts as
     * unavailable.
     */
    private static boolean checkLanguageAvailable(int result) {
        return result == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                result == TextToSpeech.LANG_AVAILABLE ||
                result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
    }
}
