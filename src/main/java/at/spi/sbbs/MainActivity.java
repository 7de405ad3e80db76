/*
 * Keeps score for a four-player, two-team card game: each result entered for a player is appended
 * to the game list held by spielemain, saved, and the whole list is replayed to rebuild points,
 * Bummerl counts, set and game counters and a spoken announcement. Tapping a player name opens the
 * entry dialog, ReadAndAddtoTeamuser stores the result, countPunkteAndSpiele_CalcBummerl
 * recomputes everything, and displayAllData redraws the screen. The seating in
 * UserDat.lstTeamSpieler, the last-round start and the counters are fields shared by all of these
 * methods. The team list and game list must be loaded and the marker grids built before any
 * counting or display runs.
 */
package at.spi.sbbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import at.spi.mylib.Const;
import at.spi.mylib.genLib;
import at.spi.mylib.spiel.SpielDat;
import at.spi.mylib.spiel.SpielDat.Spiel;
import at.spi.mylib.spiel.SpielMain;
import at.spi.mylib.spiel.SpielelisteActivity;
import at.spi.mylib.user.UserDat;
import at.spi.mylib.user.UserDat.UsrTeam;
import at.spi.mylib.user.UserMain;
import at.spi.mylib.user.UsergroupActivity;
import at.spi.mylib.user.UserlisteActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Acts as the text-to-speech init listener passed to genLib.initSpeak and as the click handler
 * that tells views apart by their id.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, View.OnClickListener {

	private static final String TAG = "MainActivity";
	/**
	 * Static fields, so each onCreate replaces them and they outlive this activity instance.
	 */
	public static SpielDat spielDat;
	public static UserMain usermain;
	public static SpielMain spielemain;
	private int OffsetUserPict;



	/**
	 * Rebuilt from zero on every recount, and credited to the team that did not reach 24: when
	 * team 1 reaches 24 the value is added at index 1.
	 */
	private int[] Bum = {0, 0}; //0=team A, 1 = team B
	/**
	 * Points of the set in progress only; they go back to 0 whenever a set ends.
	 */
	private int[] Punkte = {0, 0}; //0=team A, 1 = team B
	/**
	 * Value of the set that just ended (1, 2 or 4), or 0 while no set has ended on the current
	 * game.
	 */
	private int bum=1;
	/**
	 * 1-based game number within the current set, recomputed by the replay.
	 */
	private int spielCnt;
	/**
	 * 1-based set number, one higher than the number of finished sets in the list.
	 */
	private int satzCnt;
	/**
	 * Set number at which the last round began, with 0 meaning off; persisted under "Po0".
	 */
	private int letzteRundeStart;
	/**
	 * One builder reused by every ShowInputOneGame call, which gives it a fresh view each time.
	 */
	AlertDialog.Builder aldlgbuilder;
	private Dialog dialog;

	/**
	 * Filled only for the last game of the list and spoken after a new result is entered.
	 */
	String speaktext;

	/**
	 * Twenty markers per team, so at most 20 images show even when the count text is higher.
	 */
	ImageView[] ImgBum1 =  new ImageView[20];
	ImageView[] ImgBum2 =  new ImageView[20];

	int n =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the team list and game list must exist before counting, and the marker
		// grids must exist before displayAllData, because displayBummerl touches every image. Any
		// exception is only logged, leaving whatever was set up so far.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			Log.i(TAG, "start..");

			spielDat = new SpielDat(this);
			genLib.initSpeak(this, this);
			LoadSpielsettingsFromPref();
			usermain = new UserMain(this);
			usermain.loadUserlistFromFile();
			spielemain = new SpielMain(this);
			spielemain.loadSpielelistFromFile(this);
			loadTeamlistFromPref();
			countPunkteAndSpiele_CalcBummerl(false);
			initBummerl_GUI();
			initTeam_GUI();
			displayAllData();
		} catch (Exception e) {
			Log.e(TAG, "xxxmsg", e);
		}
	}

	void mTest() {
	}

	/**
	 * Counts 30 seconds down in 1-second ticks, writing the remaining seconds into the last-round
	 * checkbox text and "done!" at the end.
	 */
	void initTimer() {
		new CountDownTimer(30000, 1000) {
			TextView tv = findViewById(R.id.chkFinale2);

			public void onTick(long millisUntilFinished) {
				tv.setText("seconds remaining: " + millisUntilFinished / 1000);
			}

			public void onFinish() {
				tv.setText("done!");
			}

		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the user-group request and request 20 (user list) trigger a reload. Request 25 from
		// showSpieleList has no case, so returning from the game list refreshes nothing.
		switch (requestCode) {

			case Const.GET_SETTING_REQUEST:
				break;

			case Const.GET_USERTEAM_REQUEST: // Rückgabe von Usergroup Activity Result
				if (resultCode == RESULT_OK) { //-1 if ok else 0
					// The in-memory team list is written out first and then read back, so the team
					// list and views are rebuilt from the saved form.
					saveTeamlstToPref();
					loadTeamlistFromPref();
					spielemain.loadSpielelistFromFile(this);
					initTeam_GUI();
					displayAllData();
				}
				break;

			case 20: // Rückgabe vom UserList Activity Result
				if (resultCode == RESULT_OK) { //-1 if ok else 0
					usermain.saveUserlistToFile();
					loadTeamlistFromPref();
					spielemain.loadSpielelistFromFile(this);
					initTeam_GUI();
					displayAllData();
				}
				break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.mnu_settings) {
			showSettings();
			return true;
		}
		if (id == R.id.mnu_volplus) {
			// Each menu press changes the speech volume by 0.2 up or down through
			// genLib.SpeakVolum.
			genLib.SpeakVolum(.2);
			return true;
		}
		if (id == R.id.mnu_volminus) {
			genLib.SpeakVolum(-.2);
			return true;
		}
		if (id == R.id.mnu_neu) {
			NewGameDialog();
			return true;
		}
		if (id == R.id.mnu_spieleList) {
			showSpieleList();
			return true;
		}
		if (id == R.id.mnu_usergroup) {
			showEditUsergroup();
			return true;
		}
		if (id == R.id.mnu_userlist) {
			showUserliste();
			return true;
		}
		return false;
	}

	/**
	 * Lays the images out five per row. A row is put into the table as soon as it is created,
	 * always at index 0, so later rows sit above earlier ones. With 20 images that gives 4 rows,
	 * and images 0 to 4 end up in the bottom row.
	 */
	void InitBum(TableLayout ll, ImageView[] ImgBum) {
		ll.removeAllViews();
		TableRow rw =null;
		for (int r = 0; r < ImgBum.length; r++) {
			if ((r % 5) == 0) {
				rw = new TableRow(this);
			}
			ImgBum[r] = new ImageView(this);
			ImgBum[r].setImageResource(R.drawable.bummerl);
			ImgBum[r].setVisibility(View.VISIBLE);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(40, 40);
			layoutParams.setMargins(2, 2, 2, 2);
			ImgBum[r].setLayoutParams(layoutParams);

			rw.addView(ImgBum[r]);
			if ((r % 5) == 0) {
				ll.addView(rw, 0);
			}
		}
		// Only the first image starts visible; displayBummerl sets the real visibility from Bum
		// afterwards.
		int BumCnt = 1;
		for (int i = 0; i < ImgBum.length; i++) {
			ImgBum[i].setVisibility((i < BumCnt) ? View.VISIBLE : View.INVISIBLE);
		}

	}

	@Override
	public void onInit(int status) {
		try {
			// Keeps the screen on once speech is set up, whatever the init status. onPause and the
			// back button clear the flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setMessage(ex.getMessage());
			dlgAlert.setTitle("Fehler oninit");
			dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//dismiss the dialog
				}
			});
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
		}
	}


	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	public void onClick(View v) {
		Speak("");
		int Id = v.getId();
		// The four name views map to list indices 0 to 3, in the same order as the id array in
		// initTeam_GUI.
		if (Id == R.id.btnStorno) {
			Storno();
		} else if (Id == R.id.chkFinale2) { // für letze RUNDE
			CheckBox cb = findViewById(Id);
			// Unchecking turns the last round off. Checking starts it at the current set, and the
			// value is saved right away.
			if (cb.isChecked() == false) {
				letzteRundeStart = 0;
			} else {
				Speak("Letzte Runde");
				letzteRundeStart = satzCnt;
			}
			SaveSpielsettingToPref();
			displaySpieleCnt();
		} else if (Id == R.id.txtUser11) {
			UsrTeam u = UserDat.lstTeamSpieler.get(0);
			ShowInputOneGame(u);
		} else if (Id == R.id.txtUser22) {
			UsrTeam u = UserDat.lstTeamSpieler.get(1);
			ShowInputOneGame(u);
		} else if (Id == R.id.txtUser13) {
			UsrTeam u = UserDat.lstTeamSpieler.get(2);
			ShowInputOneGame(u);
		} else if (Id == R.id.txtUser24) {
			UsrTeam u = UserDat.lstTeamSpieler.get(3);
			ShowInputOneGame(u);
		}
	}

	void Punkteeingabe(int idx) {
		UsrTeam u = UserDat.lstTeamSpieler.get(idx);
		ShowInputOneGame(u);
	}

	void ReadAndAddtoTeamuser(boolean gewonnen, UsrTeam ut, View dialog_layout) {

		RadioGroup rbg = dialog_layout.findViewById(R.id.radioGroup1);
		RadioButton rb1 = dialog_layout.findViewById(rbg.getCheckedRadioButtonId());
		int punkte = Integer.parseInt((String) rb1.getTag());
		int faktor = 1;
		rbg = dialog_layout.findViewById(R.id.radioGroup2);
		rb1 = dialog_layout.findViewById(rbg.getCheckedRadioButtonId());
		faktor = Integer.parseInt((String) rb1.getTag());
		if (faktor > 1) {
			rb1 = dialog_layout.findViewById(R.id.rbGameM1);
			rb1.setChecked(true);
		}

		int siegerTeamNr = 0;
		int nameidx = 0;
		// A loss credits the other team: team 2 becomes 1, and any other number becomes 2. The
		// same player id is stored either way, so it records who played, not who won.
		if (gewonnen) {
			siegerTeamNr = ut.TeamNr;
			nameidx = ut.getUserID();
		} else {
			siegerTeamNr = (ut.TeamNr == 2) ? 1 : 2;
			nameidx = ut.getUserID();
		}

		// The new game is saved before the recount, so the file and the counters agree.
		spielemain.adSpieldaten.add(new Spiel(satzCnt, spielCnt, siegerTeamNr, punkte, faktor, nameidx));
		spielemain.saveSpielelistToFile(this);
		countPunkteAndSpiele_CalcBummerl(true);
		displayAllData();
		genLib.Speak(speaktext);
	}

	private void loadTeamlistFromPref() {
		// Format: entries separated by tabs, each "team;userId;isFirst". A missing user id becomes
		// 0 and a missing flag keeps the UsrTeam default. An empty preference still yields one
		// entry, with team 0 from stringToInt's fallback.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String userGruppe = pref.getString("UserGruppe", "");
		String[] s2 = userGruppe.split("\t");
		UserDat.lstTeamSpieler.clear();
		for (String s : s2) {
			String[] s1 = s.split(";");
			int tm = genLib.stringToInt(s1[0], 0);
			int uid = 0;
			if(s1.length>1)
				uid = genLib.stringToInt(s1[1], 0);
			UsrTeam u = new UsrTeam(tm, uid);
			if(s1.length>2)
				u.IsFirstUser = genLib.stringToBool(s1[2]);
			UserDat.lstTeamSpieler.add(u);
		}
	}

	public void saveTeamlstToPref() {
		// Writes "1;5;true;\t2;7;false" for two players. The ";" before each tab leaves a trailing
		// empty field, which split drops when reading, so each entry still has 3 fields.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		StringBuilder s = new StringBuilder();
		for (int i = 0; i < UserDat.lstTeamSpieler.size(); i++) {
			UsrTeam tm = UserDat.lstTeamSpieler.get(i);
			if (s.length() > 1)
				s.append(";\t");
			s.append(tm.TeamNr);
			s.append(";");
			s.append(tm.getUserID());
			s.append(";");
			s.append(tm.IsFirstUser);

		}
		// commit writes synchronously, so the reload in onActivityResult sees the new value.
		pref.edit().putString("UserGruppe", s.toString()).commit();
	}

	void initBummerl_GUI() {
		// Must run before displayBummerl, which reads every element of both image arrays.
		TableLayout tbl1 = findViewById(R.id.tblBummerl1);
		InitBum(tbl1, this.ImgBum1);

		TableLayout tbl2 = findViewById(R.id.tblBummerl2);
		InitBum(tbl2, this.ImgBum2);

	}

	/** Holt Daten von UserGruppe und las diese auf das MainGUI */
	void initTeam_GUI() {
		int[] id = { R.id.txtUser11, R.id.txtUser22, R.id.txtUser13, R.id.txtUser24 };
		int[] imgid= { R.id.pictUser0, R.id.pictUser1, R.id.pictUser2, R.id.pictUser3 };
		// Pads the list to four with placeholders (team 0, user -1). It then overwrites the team
		// numbers as 1,2,1,2, so indices 0 and 2 form team 1 and indices 1 and 3 form team 2,
		// whatever was loaded.
		for (int i = 0; i < 4; i++) {
			if (UserDat.lstTeamSpieler.size() <= i) {
				UserDat.lstTeamSpieler.add(new UsrTeam(0, -1));
			}
			UsrTeam u = UserDat.lstTeamSpieler.get(i);
			u.TeamNr = (i % 2) + 1;// 1-2-1-2
			u.BackColor=  R.color.colorAccent;

			u.tvGUImain = findViewById(id[i]);
			u.tvGUImain.setText(u.getUserName());
			u.imGUImain = findViewById(imgid[i]);
			u.setUserBitmapToGUImain();
		}
	}

	void Speak(String text) {
		genLib.Speak(text);
	}

	void SaveSpielsettingToPref() {
		// Uses the private "GAME" file, separate from the default preferences that hold the team
		// list.
		SharedPreferences pref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putInt("Po0", this.letzteRundeStart);

		edit.commit();
	}

	void LoadSpielsettingsFromPref() {
		SharedPreferences pref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
		letzteRundeStart = pref.getInt("Po0", 0);
	}

	void Storno() {
			// Removes the last game, saves and replays without speech. If undoing crossed back
			// before the set where the last round began, for example start 5 while satzCnt falls
			// to 4, the last round is switched off and saved.
			spielemain.stornoLetztesSpiel();
			spielemain.saveSpielelistToFile(this);
			countPunkteAndSpiele_CalcBummerl(false);
			if ((letzteRundeStart > 0) && (letzteRundeStart > satzCnt)) {
				letzteRundeStart = 0;
				SaveSpielsettingToPref();
			}

			displayAllData();
			Speak("Storno letztes spiel ");

	}

	void NewGameDialog() {
		AlertDialog.Builder dlgb = new AlertDialog.Builder(this);
		dlgb.setTitle("Neues Spiel");
		dlgb.setMessage("Alle Daten löschen");
		dlgb.setCancelable(true);
		dlgb.setNeutralButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlgb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				NewGame();
			}
		});
		AlertDialog dlg = dlgb.create();
		dlg.show();

	}

	/**
	 * Clears and saves the list, then turns the last round off. The reload and recount set the
	 * counters back to 1 from the now empty list.
	 */
	void NewGame() {
		spielemain.clearSpielelist();
		spielemain.saveSpielelistToFile( this);
		satzCnt = 1;
		spielCnt = 1;
		letzteRundeStart = 0;
		SaveSpielsettingToPref();
		spielemain.loadSpielelistFromFile(this);
		countPunkteAndSpiele_CalcBummerl(false);
		displayAllData();
	}

	// -----------------------------------------
	// FileOperation
	// -----------------------------------------
	void WriteToFile(SharedPreferences pref) {

		// Copies preference entries "S1" to "S28" to a text file on external storage, named after
		// characters 1 to 13 of "S1". An entry of 5 or fewer characters is skipped at positions 1
		// and 2; from position 3 on it closes the file and stops.
		File sd = Environment.getExternalStorageDirectory();

		if (sd.canWrite()) {

			FileWriter fw = null;

			for (int i = 1; i < 30; i++) {
				String dat = pref.getString("S" + i, "");

				if (dat.length() > 5) {
					if (i == 1) {
						File f = new File(sd, "/Bum" + dat.substring(1, 14) + ".txt");

						try {
							fw = new FileWriter(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						fw.write(dat + "\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} // endif
				else {
					if (i > 2) {

						try {
							fw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}// canwrite
	}

	public void showTest() {
	}

	public void showSettings() {
		showEditLetzteRunde();
	}

	public void showEditUsergroup() {
		// Request codes here are GET_USERTEAM_REQUEST, 20 and 25, and only the first two are
		// handled in onActivityResult.
		Intent intent = new Intent(this, UsergroupActivity.class);
        startActivityForResult(intent, Const.GET_USERTEAM_REQUEST);
	}
	public void showUserliste() {
		Intent intent = new Intent(this, UserlisteActivity.class);
		startActivityForResult(intent, 20);
	}

    public void showSpieleList() {
        Intent intent = new Intent(this, SpielelisteActivity.class);
        startActivityForResult(intent, 25);


    }

	/**
	 * Replays every stored game from scratch. The winner's team gets points times multiplier, and
	 * a team that lands on exactly 23 while the other has 0 is flagged. When a team reaches 24 or
	 * more, the other team gets 2 Bummerl if it still has 0, 4 if it was flagged, and 1 otherwise.
	 * For example, team 1 scoring 12 and 12 against 0 adds 2 to Bum[1].
	 */
	boolean countPunkteAndSpiele_CalcBummerl(boolean withSpeech) {
		try {
			int pk1 = 0, pk2 = 0;
			Boolean vierfach1 = false, vierfach2 = false;
			bum = 0;
			spielCnt = 1;
			satzCnt = 1;

			Punkte[0] = 0;
			Punkte[1] = 0;
			Bum[0] = 0;
			Bum[1] = 0;

			String textTemp2 = "";
			speaktext = "";

			// Starts true so that an empty list still builds the "next dealer" announcement after
			// the loop.
			boolean letztesSpielInListe = true;
			int k = spielemain.adSpieldaten.getCount();
			for (int i = 0; i < k; i++) {
				letztesSpielInListe = (i == (k - 1));
				Spiel spi = spielemain.adSpieldaten.getItem(i);
				// 1.Punkte
				if (spi.siegerTeamNr == 1) {
					pk1 += spi.punkte * spi.faktor;
					if ((pk1 == 23) && (pk2 == 0)) {
						vierfach1 = true;
					}
				}
				if (spi.siegerTeamNr == 2) {
					pk2 += spi.punkte * spi.faktor;
					if ((pk2 == 23) && (pk1 == 0)) {
						vierfach2 = true;
					}
				}
				if (letztesSpielInListe) {
					// 1.text für ansage
					textTemp2 = (" " + spi.punkte);
					if (spi.faktor > 1)
						textTemp2 += ", " + (spi.punkte * spi.faktor);
					textTemp2 += " f\u00fcr " + getTeamNamen(spi.siegerTeamNr) + "	";
				}
				// 2. überprüfe auf spielende
				if (pk1 >= 24) {
					String textTemp1 ;
					if (letztesSpielInListe)
						speaktext =  (getTeamNamen(1) + " haben gewonnen	 ");
					if (pk2 == 0) {
						bum = 2;
						textTemp1 =  (" doppeltes ");
					} else if (vierfach2) {
						bum = 4;
						textTemp1 =  (" 4 ");
					} else {
						bum = 1;
						textTemp1 =  (" ein ");
					}
					Bum[1] += bum;
					if (letztesSpielInListe)
						speaktext += textTemp1 + " Bummerl f\u00fcr " + getTeamNamen(2) + "	 ";
				} else if (pk2 >= 24) {
					String textTemp1 ;
					if (letztesSpielInListe)
						speaktext =  (getTeamNamen(2) + " haben gewonnen	 ");
					if (pk1 == 0) {
						bum = 2;
						textTemp1 =  (" doppeltes ");
					} else if (vierfach1) {
						bum = 4;
						textTemp1 =  (" 4 ");
					} else {
						bum = 1;
						textTemp1 =  (" ein ");
					}
					Bum[0] += bum;
					if (letztesSpielInListe)
						speaktext += textTemp1 + " Bummerl f\u00fcr " + getTeamNamen(1) + " 	 ";
				}
				if (bum == 0) {
					spielCnt++;
					if (letztesSpielInListe)
						speaktext += textTemp2 + pk1 + " zu " + pk2 + " 	 ";
				} else {//bum war nicht 0, bedeutet spiel neu beginnt = bummerl
					pk1 = 0;
					pk2 = 0;
					vierfach1 = false;
					vierfach2 = false;
					satzCnt++;
					spielCnt = 1;
					// If the final set of the last round has just ended on the newest game, this
					// returns early with a closing speech and no dealer announcement. Punkte keeps
					// the 0 values set at the start.
					if (letztesSpielInListe && checkLetzteRundeSpielende()) {
						String spielerName = (UserDat.lstTeamSpieler.get(calcActUserIdx()).getUserName());
						String textTemp1 = " suver\u00e4n ";
						// A 2 or 4 in the deciding set is announced as not ending the match,
						// naming the dealer of the next game.
						if (bum > 1) {
							 speaktext += ("ge h\u00e4\u00e4st, mit einnem doppelten bummarl h\u00e4rt man nicht auf. also " + spielerName + " git noo amol	 ");
						} else {
							 speaktext += ("fertig aus die Maus	 ");
							// The team with fewer Bummerl is announced as the winner. A gap of at
							// most 2 adds "knapp", 3 to 5 adds a blank, and a larger gap keeps "
							// suveräen ". For example, 3 against 5 gives team 1 winning "knapp".
							if (((Bum[0] - Bum[1]) <= 5) && ((Bum[1] - Bum[0]) <= 5)) {
								if (((Bum[0] - Bum[1]) <= 2) && ((Bum[1] - Bum[0]) <= 2))
									textTemp1 =  (" knapp ");
								else
									textTemp1 =  ("  ");
							}
							if (Bum[0] < Bum[1]) {
								 speaktext += (getTeamNamen(1)+ " haben "+ textTemp1 + " gewonnen	");
	 speaktext += (getTeamNamen(2) + " gratulieren	");
							} else if (Bum[0] > Bum[1]) {
								 speaktext += (getTeamNamen(2) + " haben "+ textTemp1 + " gewonnen	");
	 speaktext += (getTeamNamen(1)+ "gratulieren	" );
							} else {
								 speaktext += ("unentschieden,	 vielleicht noch ein entscheidungs spiel?	");
							}
						}
						return true;
					}
					bum = 0;
				}
			}

			Punkte[0] = pk1;
			Punkte[1] = pk2;

			if(letztesSpielInListe) {
				int ix = calcActUserIdx();

				// On the first game of a set during the last round, it announces that set's
				// position in the round. For example, start 5 and satzCnt 6 gives "2.".
				if ((letzteRundeStart > 0) && (spielCnt == 1)) {
					 speaktext += ("; " + (satzCnt + 1 - letzteRundeStart) + ".  spiel beginnt ");
				} else {
					 speaktext += ("N\u00e4chstes Spiel gibt ");
				}
				if (UserDat.lstTeamSpieler.size() > ix) {
					 speaktext += (UserDat.lstTeamSpieler.get(ix).getUserName() + " 	");
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("tag", "msg12", e);
			return false;
		}
	}

	public void onClickDlg(View v) {

	}

	@SuppressLint("NewApi")
	public void ShowInputOneGame(UsrTeam usr) {
		try {

			// The builder and its dismiss listener are reused; only the view, title text and
			// buttons change per call.
			if (aldlgbuilder == null) {
				aldlgbuilder = new AlertDialog.Builder(this);
			}
			aldlgbuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

				}
			});
			View dialog_layout = this.getLayoutInflater().inflate(R.layout.dialog_gameeingabe, null);
			TextView text1 = dialog_layout.findViewById(R.id.tvhaeder);
			text1.setText(" " + usr.getUserName() + " spielt ");
			RadioButton rb1;
			RadioGroup rbg = dialog_layout.findViewById(R.id.radioGroup1);
			int id = rbg.getCheckedRadioButtonId();
			// Parses the initially checked point button but drops the value. Points are read again
			// when a button is pressed.
			if (id > 0) {
				rb1 = dialog_layout.findViewById(id);
				Integer.parseInt((String) rb1.getTag());
			}
			int faktor = 1;
			rbg = dialog_layout.findViewById(R.id.radioGroup2);
			rb1 = dialog_layout.findViewById(rbg.getCheckedRadioButtonId());
			// If radioGroup2 has nothing checked, the lookup fails, the exception is logged and no
			// dialog appears.
			faktor = Integer.parseInt((String) rb1.getTag());
			if (faktor > 1) {
				rb1 = dialog_layout.findViewById(R.id.rbGameM1);
				rb1.setChecked(true);
			}

			aldlgbuilder.setView(dialog_layout);
			aldlgbuilder.setNeutralButton("zur\u00fcck", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// Both buttons pass the same inflated layout, so the values read are the ones the user
			// picked in this dialog.
			aldlgbuilder.setPositiveButton("Gewonnen", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ReadAndAddtoTeamuser(true, usr, dialog_layout);
				}
			});
			aldlgbuilder.setNegativeButton("verloren", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ReadAndAddtoTeamuser(false, usr, dialog_layout);
				}
			});
			aldlgbuilder.show();

		} catch (Exception e) {
			Log.e("tag", "", e);
		}
	}

	void showEditLetzteRunde() {
		// Shows the number of sets left in the last round, or 4 when it is off. For example, start
		// 5 at set 6 gives 3.
		int n= (letzteRundeStart == 0) ? 4 : letzteRundeStart + 4 - satzCnt  ;

		View dialog_layout = this.getLayoutInflater().inflate(R.layout.dialog_letzterunde, null);
		final EditText edt = dialog_layout.findViewById(R.id.edtLetzteRunde);
		edt.setText("" + n);

		AlertDialog.Builder aldlg = new AlertDialog.Builder(this);
		aldlg.setView(dialog_layout);
		aldlg.setTitle("Letzte Runde");
		String s = "aktueller Satz " + satzCnt;
		if (letzteRundeStart > 0)
			s += ", beginn letzte Runde: " + letzteRundeStart;
		aldlg.setMessage(s);
		aldlg.setCancelable(true);

		aldlg.setNegativeButton("AUS", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				letzteRundeStart=0;
				SaveSpielsettingToPref();
				displaySpieleCnt();
			}
		});
		aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// When off, the round starts at the current set and the typed number is ignored.
				// Otherwise the start is set to satzCnt + n - 4, so that n sets remain: at set 6
				// with n 2 the start becomes 4, and 4 + 4 - 6 = 2. Unparsable input falls back to
				// 4.
				int n = genLib.stringToInt(edt.getText().toString(), 4);
				if(letzteRundeStart==0)
					letzteRundeStart = satzCnt;
				else
					letzteRundeStart =(satzCnt +n-4);
				SaveSpielsettingToPref();
				displaySpieleCnt();
			}
		});
		AlertDialog dlg = aldlg.create();
		dlg.show();
	}

	/**
	 * Called after satzCnt has been advanced. With start 3, sets 3 to 6 finish the round, and
	 * satzCnt 7 reaches 3 + 4.
	 */
	private boolean checkLetzteRundeSpielende() {
		if (letzteRundeStart > 0) {
			int leRu = (letzteRundeStart + 4);
			if (leRu <= satzCnt)
				return true;
		}
		return false;
	}

	/**
	 * Switches the last round off when the sets still open (satzCnt - start + 4) would be negative
	 * or over 4, or when the start lies beyond the current set.
	 */
	private void calcLetzteRundexxxx() {
		int leRu = 0;
		if (letzteRundeStart > 0) {
			leRu = satzCnt - letzteRundeStart + 4;
			if ((leRu < 0) || (leRu > 4) || (letzteRundeStart > satzCnt))
				letzteRundeStart = 0;
		}
	}

	/**
	 * The dealer moves one seat on per game and per set, starting from the first player flagged
	 * IsFirstUser, or index 0 if none is. For example, offset 2, set 2 and game 3 give (1+2+2)%4 =
	 * 1. The result is always 0 to 3.
	 */
	private int calcActUserIdx() {
		int firstUserOffset = 0;
		for (int i = 0; i < UserDat.lstTeamSpieler.size(); i++) {
			if (UserDat.lstTeamSpieler.get(i).IsFirstUser) {
				firstUserOffset = i;
				break;
			}
		}
		return (((satzCnt - 1) % 4) + ((spielCnt - 1) % 4) + firstUserOffset) % 4;
	}

	/**
	 * Only the dealer's picture is shown and their name highlighted. The other players get back
	 * the BackColor set in initTeam_GUI.
	 */
	private void displayUserToDeal() {
		int k = calcActUserIdx();
		for (int i = 0; i < UserDat.lstTeamSpieler.size(); i++) {
			UsrTeam u = UserDat.lstTeamSpieler.get(i);

			Boolean IsActUser = (i == (k));
			if (u.imGUImain  != null)
				u.imGUImain.setVisibility(IsActUser ? View.VISIBLE : View.INVISIBLE);
			if (u.tvGUImain  != null)
				u.tvGUImain.setBackgroundColor(getResources().getColor(IsActUser ? R.color.userStartDealer : u.BackColor));
		}



	}



	/**
	 * Unused markers are GONE rather than INVISIBLE, so they take no space in the grid.
	 */
	private void displayBummerl() {
		//nun die Bummerl
		TextView tmp = findViewById(R.id.tvBummerl1);
		tmp.setText("" + Bum[0]);
		tmp = findViewById(R.id.tvBummerl2);
		tmp.setText("" + Bum[1]);
		for (int i = 0; i < ImgBum1.length; i++) {
			ImgBum1[i].setVisibility((i < Bum[0]) ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < ImgBum2.length; i++) {
			ImgBum2[i].setVisibility((i < Bum[1]) ? View.VISIBLE : View.GONE);
		}
	}

	private void displayPunkte() {
		TextView tmp = findViewById(R.id.txtSpielstand1);
		tmp.setText("" + Punkte[0]);
		tmp = findViewById(R.id.txtSpielstand2);
		tmp.setText("" + Punkte[1]);

	}

	/**
	 * Keeps the checkbox in step with letzteRundeStart. For example, start 5 at set 6 shows "Satz
	 * 6 noch 3".
	 */
	private void displaySpieleCnt() {
		 String S0 = "Satz " + satzCnt;
		CheckBox cb = findViewById(R.id.chkFinale2);
		if (letzteRundeStart > 0) {
			 S0 += " noch " + (letzteRundeStart + 4 - satzCnt) + " ";
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		TextView tmp = findViewById(R.id.tvSpieleCnt);
		tmp.setText(S0);
	}

	/**
	 * Only reads the fields, so it shows current values only after
	 * countPunkteAndSpiele_CalcBummerl has run.
	 */
	void displayAllData() {
		displayBummerl();
		displayPunkte();
		displaySpieleCnt();
		displayUserToDeal();
	}

	/**
	 * Team 1 is players 0 and 2 and team 2 is players 1 and 3, matching the 1-2-1-2 numbering in
	 * initTeam_GUI. If the list holds fewer than Nr + 1 entries, an error text naming the team is
	 * returned instead.
	 */
	private String getTeamNamen(int Nr) {
		// Team 1: Spieler 1 und 3, Team 2: Spieler 2 und 4
		if (UserDat.lstTeamSpieler.size() < (Nr - 1) + 2) {
			return "Err Team" + Nr;
		} else {
			return UserDat.lstTeamSpieler.get(0 + (Nr - 1)).getUserName() + " und " +
					UserDat.lstTeamSpieler.get(2 + (Nr - 1)).getUserName();
		}
	}



}
