/*
 * Turns each Spiel into a row of spiellist_item. It shows a set header only on the first game of a
 * set, then the game number, the player and team from UserDat.UsrTeam with won or lost, the
 * factor, and the points in team 1's column or the other column.
 */
package at.spi.mylib.spiel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.spi.mylib.user.UserDat;
import at.spi.sbbs.R;

import java.util.ArrayList;

public class SpieldatenAdapter extends ArrayAdapter<SpielDat.Spiel> {

    private Context context;
    LayoutInflater inflater;

    private static class ViewHolder {
        TextView tvSpieleCnt;
        TextView tvSpieleCnt1;
        TextView tvTeamNa;
        TextView tvFaktor;
        ImageView imJassArtImage;
        TextView tvPunkte1;
        TextView tvPunkte2;
    }


    public SpieldatenAdapter(Context context, ArrayList<SpielDat.Spiel> spiele) {
        super(context, R.layout.spiellist_item, spiele);
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try{

            SpielDat.Spiel spie = getItem(position);

            View v = convertView;

            // Reuses a recycled row when given one, otherwise inflates a new one.
            if(v==null)
                v = LayoutInflater.from(getContext()).inflate(R.layout.spiellist_item, parent, false);

            // A new holder is made on each call, so every view lookup runs for every row.
            ViewHolder vh = new ViewHolder();


            vh.tvSpieleCnt = v.findViewById(R.id.tvSpielCnt);
            // A game count of 1 marks the start of a set, e.g. set 3 shows " BumSpiel 3". Other
            // rows clear the text because a recycled row may still hold an old header.
            if(spie.spielCnt==1) {
                vh.tvSpieleCnt.setText(" BumSpiel "+spie.satzCnt);
            } else vh.tvSpieleCnt.setText("");
            vh.tvSpieleCnt1 = v.findViewById(R.id.tvSpielCnt1);
            vh.tvSpieleCnt1.setText(""+spie.spielCnt);

            vh.tvTeamNa = v.findViewById(R.id.tvTeamNamen);
            UserDat.UsrTeam ut = UserDat.UsrTeam.getUserTeamItem(spie.nameidx);
            // The result compares the looked-up user's TeamNr with the winning team number.
            vh.tvTeamNa.setText(" " + ut.getUserName() + " T" + ut.TeamNr +" "+ (ut.TeamNr==spie.siegerTeamNr?" gewonnen":"verloren") );

            vh.tvFaktor = v.findViewById(R.id.tvFaktor);
            vh.tvFaktor.setText(" x" + spie.faktor);

            vh.tvPunkte1 = v.findViewById(R.id.tvPunkte1);
            vh.tvPunkte2 = v.findViewById(R.id.tvPunkte2);

            // Team 1's win goes to the first column, and any other winner number goes to the
            // second; the unused column is blanked for recycled rows.
            if(spie.siegerTeamNr==1){
                vh.tvPunkte1.setText(" "  + spie.punkte);
                vh.tvPunkte2.setText(" ");
            }
            else {
                vh.tvPunkte2.setText(" " + spie.punkte);
                vh.tvPunkte1.setText(" ");
            }

            return v;
        } catch(Exception e) {
        }
        // Reached when building the row throws, e.g. during the team lookup.
        return null;
    }

}
