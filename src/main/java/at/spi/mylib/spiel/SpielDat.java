/*
 * Keeps the played games in one static list of Spiel records: set count, game count within the
 * set, winning team, points, factor and a name index. Because the list is static, every adapter
 * built over it shows and changes the same entries.
 */
package at.spi.mylib.spiel;

import android.content.Context;

import java.util.ArrayList;

public class SpielDat {

    public enum SpielArt{ Normal, Bettler, Schnapser, Gang, Bauern, Kontraschnapser, Kontrabauern}

    Context context;
    public SpielDat(Context c){
        context = c;
    }


    /**
     * ArrayAdapter uses a passed ArrayList directly as its data, so adds and removes through any
     * adapter over this list change it for all of them.
     */
    public static ArrayList<Spiel> lstSpiel =new ArrayList<Spiel>();

    public static class Spiel{
        public int satzCnt;
        public int spielCnt;
        public int siegerTeamNr;
        public int punkte;
        public int faktor;
        public int nameidx;


        public Spiel(){

        };

        /**
         * The other fields stay 0 until set.
         */
        public Spiel(int satzcnt, int spielcnt){
            this.satzCnt = satzcnt;
            this.spielCnt = spielcnt;
        };


        public Spiel(int satzcnt, int spielcnt, int siegerteamnr, int punkte, int faktor, int nameidx){

            this.satzCnt = satzcnt;
            this.spielCnt = spielcnt;
            this.siegerTeamNr = siegerteamnr;
            this.punkte = punkte;
            this.faktor = faktor;
            this.nameidx = nameidx;
        };
    }

}
