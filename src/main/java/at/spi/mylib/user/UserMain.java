/*
 * Persists the shared lists from UserDat: the seating goes to default SharedPreferences as one
 * string per game type, and the roster goes to a tab-separated file in the app's files directory
 * with one JPEG per user beside it. The constructor must run first, since the static methods read
 * the context and path it stores. A successful load clears and refills the in-memory list,
 * discarding unsaved edits.
 */
package at.spi.mylib.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import at.spi.mylib.genLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class UserMain {
    static String mPath;
    static final String filenameuserlist = "userlist_dat";
    public static Context context;
    static UsersDatAdapter useradapter;

    /**
     * Returns the first seat holding that user id, or null.
     */
    public static UserDat.UsrTeam getUserFromUserteam(int useId){
        for (int i = 0; i < UserDat.lstTeamSpieler.size(); i++) {
            if(UserDat.lstTeamSpieler.get(i).getUserID()==useId) return UserDat.lstTeamSpieler.get(i);
        }
        return null;
    }

    /**
     * Matches by view id against each seat's name view and returns the seat's position, or -1 for
     * a null view or no match.
     */
    public static int getPosOfView(View v){
        if(v==null) return -1;
        for (int i = 0; i < UserDat.lstTeamSpieler.size(); i++) {
            UserDat.UsrTeam ut = UserDat.lstTeamSpieler.get(i);
            if(ut.tvView!=null && ut.tvView.getId()==v.getId()) return i;
        }
        return -1;
    }

    public UserMain(Context cont) {
        context = cont;
        mPath = cont.getFilesDir().getPath();
    }

//// laden & speichern von Spieler
    public static void loadTeamlistFromPref(genLib.enSpielArt art) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String s;
        String s1[];
        // A stored value shorter than three characters counts as absent and the key without game
        // type is tried instead. Entries are tab-separated with fields team;userId;isFirst, and a
        // missing user id is read as 0.
        s = pref.getString("UserGruppe"+art.name(), "");
        if(s.length()<3)
            s = pref.getString("UserGruppe", "");
        s1=s.split("\t");

        UserDat.lstTeamSpieler.clear();
        String[] felder;
        for (String t : s1) {
            felder = t.split(";");
            int tm =  genLib.stringToInt(felder[0], 0);
            int uid = 0;
            if(felder.length>1) uid = genLib.stringToInt(felder[1], 0);
            // A new seat has no views yet, so unless the id is -1 its constructor leaves
            // UsrTeam.isInitDone false and views bound later get painted on the next setUserID.
            UserDat.UsrTeam u = new UserDat.UsrTeam(tm, uid);
            if(felder.length>2) u.IsFirstUser = genLib.stringToBool(felder[2]);
            UserDat.lstTeamSpieler.add(u);
        }
    }

    public static void savelistUserTeamToPref(genLib.enSpielArt art) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String s ="";
        for (int i=0 ; i < UserDat.lstTeamSpieler.size(); i++) {
            UserDat.UsrTeam tm=UserDat.lstTeamSpieler.get(i);
            // Separator before every entry but the first, giving e.g. "1;5;false;\t2;7;true"; the
            // trailing semicolon is harmless because split drops the empty last field.
            if(s.length()>1) s=s+";\t";
            s=s+tm.TeamNr+";"+tm.getUserID() +";"+ tm.IsFirstUser;
        }
        // commit writes synchronously, and only the game-specific key is written.
        pref.edit().putString("UserGruppe"+art.name(), s).commit();
    }


    public static void loadUserlistFromFile() {
        String fname = filenameuserlist + ".csv";
        File f = new File(context.getFilesDir().getPath() + "/" + fname);
        // Without a file the current roster is left untouched.
        if (!f.exists())
            return;
        try (InputStream instream = context.openFileInput(f.getName());
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader)) {
            String line;

            if (UserDat.lstUser != null) UserDat.lstUser.clear();
            String s[];
            // Columns read are id, name and short name; the picture name is rebuilt from the id. A
            // line without a tab throws inside the loop and is reported by the generic handler,
            // keeping the users read so far.
            while ((line = buffreader.readLine()) != null){
                s=line.split("\t");
                UserDat.Usr newUser = new UserDat.Usr(genLib.stringToInt(s[0], 0), s[1], "", null) ;
                newUser.userBitmap =loadOneFileToImage(context, newUser.getBitmapFilename() );
                if (s.length>2) newUser.userKuerzel = s[2];
                if (s.length>3) newUser.userKuerzel = s[2];
                UserDat.lstUser.add(newUser);
            }
        }
        catch (IOException e) {
            Log.e("IO-Exception","File "+fname+" read failed: "+ e.toString(), e);
        }
        catch (Exception e) {
            Log.e("Exception","File "+fname+" read failed: "+ e.toString(), e);
            Toast.makeText(context,
                            "loadUserlist" + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public static void saveUserlistToFile() {
        String fname = filenameuserlist + ".csv";
        File f = new File(mPath + "/" + fname);
        try {
            // MODE_PRIVATE replaces the previous file, so the whole list is rewritten on every
            // save, with each user's picture saved alongside.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fname, Context.MODE_PRIVATE));
            for (int i = 0; i < UserDat.lstUser.size(); i++) {
                UserDat.Usr u= UserDat.lstUser.get(i);
                String s=u.userID+"\t"+u.userName+"\t"+u.userKuerzel+"\t"+u.getBitmapFilename()+"\n";
                outputStreamWriter.write(s);
                saveImageToFile(u.userBitmap, u.getBitmapFilename());
            }
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("IO-Exception","File "+fname+" write failed: "+ e.toString());
        }
        catch (Exception e) {
            Log.e("Exception","File "+fname+" write failed: "+ e.toString());
        }
    }

    public static Bitmap loadOneFileToImage(Context cont, String filename) {
        // mPath is the files directory, so the existence check and openFileInput refer to the same
        // file; an undecodable stream also yields null.
        File f = new File(mPath + "/" + filename);
        if (f.exists()) {
            try (InputStream instream = cont.openFileInput(f.getName())) {
                return BitmapFactory.decodeStream(instream);
            }
            catch (IOException e) {
                Log.e("IO-Exception","ImageFile load failed: "+ e.toString());
            }
            catch (Exception e) {
                Log.e("Exception","ImageFile load failed: "+ e.toString());
            }
        }
        return null;
    }

    public static void saveImageToFile(Bitmap bitmap, String filename) {
        // Users without a picture write nothing, so an older picture file of that name stays on
        // disk.
        if(bitmap==null)return;
        File f = new File(mPath + "/" + filename);
        OutputStream fOut;
        try {
            fOut = new FileOutputStream(f);
            // JPEG at quality 85, overwriting any existing file of that name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();
        }
        catch (IOException e) {
            Log.e("IO-Exception","ImageFile write failed: "+ e.toString());
        }
        catch (Exception e) {
            Log.e("Exception","ImageFile write failed: "+ e.toString());
        }
    }

}
