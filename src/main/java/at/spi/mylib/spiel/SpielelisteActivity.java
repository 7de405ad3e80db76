/*
 * Shows the game list on its own screen. It sets the title and subtitle and binds a ListView to a
 * new adapter over the shared SpielDat.lstSpiel, so it displays whatever games SpielMain has
 * loaded or added.
 */
package at.spi.mylib.spiel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import at.spi.sbbs.R;

public class SpielelisteActivity extends AppCompatActivity {

    SpieldatenAdapter adSpieldaten=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spielliste);

        Bundle bundle = getIntent().getExtras();

        setTitle("Spieleliste");
        // The theme must provide an action bar, because a null result here would fail on the next
        // line.
        ActionBar a = getSupportActionBar();
        a.setDisplayShowHomeEnabled(true);
        a.setDisplayShowCustomEnabled(true);

        a.setSubtitle("anzeigen");

        ListView lv = findViewById (R.id.lv_spielelist);

        if(adSpieldaten==null)
            adSpieldaten = new SpieldatenAdapter(this, SpielDat.lstSpiel);

        lv.setAdapter(adSpieldaten);


    }

}
