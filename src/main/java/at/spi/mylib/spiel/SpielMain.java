/*
 * Manages the game list through one adapter over SpielDat.lstSpiel: it adds a game, removes the
 * last one, clears the list, and saves or loads it as a tab-separated file in the app's private
 * files directory. Loading replaces the list's contents with the file's rows, and saving rewrites
 * the whole file from the current list.
 */
package at.spi.mylib.spiel;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import at.spi.mylib.genLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SpielMain {

    public SpieldatenAdapter adSpieldaten;
    /**
     * Each line holds satzCnt, spielCnt, siegerTeamNr, punkte, faktor and nameidx, separated by
     * tabs.
     */
    String filename = "spielelist.csv";
    Context context;
    AlertDialog.Builder aldlgbuilder;

    public SpielMain(Context c){
        context = c;

        // The adapter wraps the shared static list, so add, remove and clear here change
        // SpielDat.lstSpiel itself.
        adSpieldaten = new SpieldatenAdapter(context, SpielDat.lstSpiel);
    }

    public void addOneSpielPunkte(SpielDat.Spiel spi){
        adSpieldaten.add(spi);
    }

    public void loadSpielelistFromFile(Context cont){
        File f = new File(context.getFilesDir().getPath() + "/" + filename);

        InputStream instream;
        InputStreamReader inputreader;
        BufferedReader buffreader;

        String line;

        // Without a file the current list is left as it is.
        if(f.exists()){
            try {
                instream = context.openFileInput(f.getName());
              	inputreader = new InputStreamReader(instream);
                buffreader = new BufferedReader(inputreader);

                // The list is cleared only after the file has opened, so a failed open keeps the
                // old entries.
                adSpieldaten.clear();


                int i=0;
                while ((line = buffreader.readLine()) != null) {
                    i++;
                    String[] s = line.split("\t");
                    // Lines with fewer than five fields are skipped, and unparsable numbers become
                    // 0. E.g. "2\t3\t1\t120\t2" gives set 2, game 3, winner 1, 120 points, factor
                    // 2 and nameidx -1.
                    if(s.length > 4){
                        SpielDat.Spiel spi = new SpielDat.Spiel(genLib.stringToInt(s[0],0), genLib.stringToInt(s[1],0));
                        spi.siegerTeamNr = genLib.stringToInt(s[2],0);
                        spi.punkte = genLib.stringToInt(s[3],0);
                        spi.faktor = genLib.stringToInt(s[4],0);
                        if(s.length>5)
                            spi.nameidx = genLib.stringToInt(s[5],0);
                        else
                            spi.nameidx = -1;

                        adSpieldaten.add(spi);
                    }
                }
                // On an exception the error is only logged, and rows already read stay in the
                // list.
                buffreader.close();
            }
            catch(Exception e){
                Log.e("tmp", "loadSpielelistFromFile", e);
            }
        }
    }

    public void stornoLetztesSpiel(){
        // Takes the last row, which is the most recently added game.
        int cnt = adSpieldaten.getCount();
        if(cnt > 0){
            adSpieldaten.remove(adSpieldaten.getItem(cnt-1));
        }
    }

    public void clearSpielelist(){
        adSpieldaten.clear();
    }

    public void saveSpielelistToFile(Context con){

        File f = new File(context.getFilesDir().getPath() + "/" +filename);

        try {
            // MODE_PRIVATE replaces any existing file contents.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
            for (int i=0; i<adSpieldaten.getCount(); i++) {

                SpielDat.Spiel spi = adSpieldaten.getItem(i);
                // nameidx is always written, so saved files have six columns.
                String line = spi.satzCnt + "\t" + spi.spielCnt + "\t" + spi.siegerTeamNr + "\t" + spi.punkte + "\t" + spi.faktor + "\t" + spi.nameidx+ "\n";
                outputStreamWriter.write(line);
               }
            outputStreamWriter.close();

        }
        catch (IOException e) {
            Log.e("IO-Exception", "File write failed: " + e.toString());
        }
        catch (Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

    }


}
