package lorritro.com.e_pecs.utils

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/**
 * Russian text-to-speech. Text is spoken only while allowed and once the engine reported SUCCESS;
 * anything asked before that is dropped.
 */
class Speaker(context: Context) : TextToSpeech.OnInitListener {

    private val tts: TextToSpeech = TextToSpeech(context, this)
    private var ready = false
    private var allowed = false

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale("ru"))
            ready = true
        }
    }

    fun allow(allowed: Boolean) {
        this.allowed = allowed
    }

    /**
     * Queues the text on the engine at once, after anything still being spoken.
     */
    fun speak(text: String) {
        if (allowed && ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, UTTERANCE_ID)
        }
    }

    fun destroy() {
        ready = false
        tts.stop()
        tts.shutdown()
    }

    companion object {
        private const val UTTERANCE_ID = "lorritro.com.e_pecs_speaker"
    }
}
