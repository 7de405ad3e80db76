/*
 * Static helpers shared across the app: a short beep, lenient string-to-bool and string-to-int
 * parsing, rounding to tens, speech output and turning speech-recognition candidates into a points
 * value. Speech state lives in static fields: tts is null until initSpeak runs, so Speak must not
 * be called before it. SpeakVolum stores the volume in speakParams, which every Speak call then
 * passes on.
 */
package at.spi.mylib;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;

public class genLib {

    // One tone generator serves every beep, so no native audio resource is left behind.
    static ToneGenerator toneG;

    /**
     * The generator is created on first use at volume 100 on the music stream; each call then
     * starts a 150 ms tone.
     */
    public static void beep(){
        if(toneG==null) toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        toneG.startTone(44, 150);

    }

    /**
     * Matches the substring anywhere and case-sensitively, e.g. "istrue" gives true while "True"
     * gives false.
     */
    public static boolean stringToBool(String s){
        if(s.contains("true"))
            return true;
        else
            return false;
    }

    /**
     * Any parse failure, including null, empty, "12a" or a value beyond int range, returns errorNr
     * unchanged.
     */
    public static int stringToInt(String s, int errorNr){
        int n=errorNr;
        try {
            n = Integer.parseInt(s);
        }catch(Exception e){}
        return n;
    }

    // Rundet auf 10er Zahlen
    public static int RoundValue(int val){
        // Java's remainder keeps the sign, e.g. 85 gives 5 and rounds up to 90, 83 rounds down to
        // 80, and -13 gives -3, so it becomes -10.
        int last = val%10;
        if(last>4){
            val += 10 - last;
            return val;
        }
        else
            val -= last;
        return val;
    }

    ////////////////////////////// Sprach Synthese ///////////////////////

    public static TextToSpeech tts;
    // Lautstärke der Ansage, 0 bis 1; SpeakVolum ändert sie, Speak gibt sie mit
    static float volume = 1f;
    /**
     * Empty until SpeakVolum is first called, so the engine's default volume applies until then.
     */
    static HashMap<String, String> speakParams = new HashMap<String, String>();

    public static void initSpeak(Context context, TextToSpeech.OnInitListener listener) {
        tts = new TextToSpeech(context, listener);
    }

    public static void SpeakVolum(double change) {
        // Clamps to 0..1, e.g. 0.9 plus 0.3 stays at 1.0; the map holds it as a string because its
        // values are strings.
        volume = (float) Math.max(0, Math.min(1, volume + change));
        speakParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "" + volume);
    }

    public static void Speak(String text) {
        // An empty text flushes pending utterances, so Speak("") acts as a stop; any other text is
        // queued behind what is already playing.
        if(text.length()==0)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams);
        else
            tts.speak(text, TextToSpeech.QUEUE_ADD, speakParams);
    }

    /**
     * Scans the recognition candidates three times. First it notes whether any word is "gegner".
     * Next the first number that is 257 or at most 157 is returned; with "gegner" it becomes 157
     * minus the number, e.g. "gegner 40" gives 117. Last, a match word gives 257, or -257 if
     * "contra" was seen.
     */
    public static int AnalizeText_ForJassPunkteZahl(ArrayList<String> result) {

        int retPunkte=-1;
        boolean foundcontra=false;
        boolean foundGegner=false;

        for (int i = 0; i < result.size(); i++) {
            String[] s = result.get(i).split(" ");
            for (int w = 0; w < s.length; w++) {
                if (s[w].equalsIgnoreCase("gegner")) {
                    foundGegner = true;
                    break;
                }
            }
        }

        for (int i = 0; i < result.size(); i++) {
            String[] s = result.get(i).split(" ");

            for (int w = 0; w < s.length; w++) {
                retPunkte = stringToInt(s[w], -1);
                // Non-numeric words parse to -1 and are skipped, and so are numbers from 158 to
                // 256 and above 257.
                if (retPunkte < 0) continue;

                if (retPunkte == 257 || retPunkte <= 157) {
                    if (foundGegner)
                        return 157 - retPunkte;
                    return retPunkte;
                }
            }
            // nur das erste Wort wird auf "contra" geprüft
            if (s.length>0 && s[0].equalsIgnoreCase("contra")) {
                foundcontra = true;
            }
        }

        for (int i = 0; i < result.size(); i++) {
            String[] s = result.get(i).split(" ");

            for (int w = 0; w < s.length; w++) {
                // Accepts several spellings that the recognizer may produce for the same spoken
                // word.
                if (s[w].equalsIgnoreCase("match")||s[w].equalsIgnoreCase("much")||s[w].equalsIgnoreCase("matsch")||s[w].equalsIgnoreCase("march")) {
                    if(foundcontra)
                        retPunkte = -257;
                    else
                        retPunkte = 257;
                    return retPunkte;
                }
            }
        }
        return retPunkte;
    }

    public enum enSpielArt{
        Steiger3,
        Schieber4,
        Steiger5,
        Schieber6,
        Chicago3,
        Chicago4,
        Chcago6,
        BauernSchnaps
    }
}
