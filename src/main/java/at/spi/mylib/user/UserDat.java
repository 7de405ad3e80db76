/*
 * Holds the player roster and the seating of players into teams as two shared static lists:
 * lstUser with each user's id, names and picture, and lstTeamSpieler with one seat per entry
 * linking a team number to a user id and to the views that show it. Seats look their user up in
 * lstUser by id whenever a name or bitmap is needed, so edits to the roster show through.
 * initlstTeam sizes and numbers the seats, and the static lookups walk the seat list in order to
 * find the n-th member of a team.
 */
package at.spi.mylib.user;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import at.spi.sbbs.R;

import java.util.ArrayList;

public class UserDat {

    public UsersDatAdapter useradapter;

    public static class UsrTeam {
        public int TeamNr;
        private int userid;
        public Boolean IsFirstUser;
        /**
         * Shared by every seat, not kept per instance, so a seat lacking a view forces the next
         * setUserID call on any seat to repaint even when its id is unchanged.
         */
        public static boolean isInitDone = false;

        public UsrTeam() {
        }
        public UsrTeam(int teamID, int userID) {
            TeamNr=teamID;
            setUserID(userID);
            IsFirstUser=false;
        }
        /**
         * An id of -1 marks an empty seat: it blanks the name view and resets IsFirstUser.
         * Otherwise views are refreshed only when the id changes or isInitDone is false, and a
         * missing text or image view leaves isInitDone false so a later call, after the views are
         * attached, still paints them.
         */
        public void setUserID(int id) {
            if(id==-1) {
                userid = id;
                IsFirstUser = false;
                if(tvView != null) tvView.setText("");
                return;
            }
            if(userid!=id || !isInitDone) {
                isInitDone=true;
                userid=id;
                if(tvView == null) isInitDone = false;
                    else tvView.setText(getUserName());
                if(imView == null) isInitDone = false;
                    else imView.setImageBitmap(getUserBitmap());
            }
        }
        public int getUserID() {return userid;}

        public int BackColor;
        public int Posx;
        public int Posy;
        public TextView tvGUImain;
        public ImageView imGUImain;
        public TextView tvGUI;
        public TextView tvView;
        public ImageView imView;

        public void setUserBitmapTo_imView() {
            if(imView != null) imView.setImageBitmap(getUserBitmap());
        }
        public void setUserBitmapToGUImain() {
            if(imGUImain != null) imGUImain.setImageBitmap(getUserBitmap());
        }
        public Bitmap getUserBitmap() {
            Usr usr = Usr.getUser(userid);
            if(usr!=null) return usr.userBitmap;
            return null;
        }

        public String getUserName() {
            // Any negative id yields the text "-1" instead of a roster lookup.
            if(userid<0) return "-1";
            return getName(userid);
        }

        public String getUserNameAndTeam() {
            // Id 0 gives a fixed placeholder; other ids give the name, a line break and the team,
            // e.g. "<name>\nTeam 2".
            if(userid==0) return "Name0T0";
            return getName(userid) + "\nTeam "+TeamNr;
        }
        public String toString() {
            return "team"+TeamNr +" userID"+ (userid) + "  "+getUserName()+ (IsFirstUser?" first ":" . ")
                    + (imGUImain==null? " imGUImain=null" : "" + imGUImain.getVisibility())
                    + (tvGUI==null? " tvGUI=null" : "" + tvGUI.getVisibility());
        }

        public static UsrTeam getUserTeamItem(int userid) {
            for (int i = 0; i < lstTeamSpieler.size(); i++) {
                UsrTeam tm = lstTeamSpieler.get(i);
                if(tm.userid==userid) return tm;
            }
            return null;
        }
        /**
         * Returns the idx-th seat of the team, counting from zero in list order; idx zero or less
         * gives the team's first seat, and null comes back when the team has fewer seats. Example:
         * teams 1,2,1,2 with idx 1 and team 2 skip position 1 and return position 3.
         */
        public static UsrTeam getUserTeamItem(int idx, int team) {
            int cnt=idx;
            for (int i = 0; i < lstTeamSpieler.size(); i++) {
                UsrTeam tm = lstTeamSpieler.get(i);
                if(tm.TeamNr==team) {
                    if(cnt<=0) return tm;
                    cnt--;
                }
            }
            return null;
        }
        /**
         * Same seat walk as getUserTeamItem(idx, team), then resolves the seat's user id in
         * lstUser; null if the seat is missing or its user is not in the roster.
         */
        public static Usr getUserItemTeam(int teamNr, int UsrTeamidx) {
            int cnt=UsrTeamidx;
            for (int i = 0; i < lstTeamSpieler.size(); i++) {
                UsrTeam tm = lstTeamSpieler.get(i);
                if(tm.TeamNr==teamNr) {
                    if(cnt<=0) {
                        for (int i1 = 0; i1 < lstUser.size(); i1++) {
                            Usr u=lstUser.get(i1);
                            if (u.userID==tm.userid) return u;
                        }
                        return null;
                    }
                    cnt--;
                }
            }
            return null;
        }
        public static String getTeamUsername(int teamNr, int UsrTeamidx) {
            Usr u = getUserItemTeam(teamNr, UsrTeamidx);
            if(u!=null) return u.userName;
            return "";
        }
        public static String getTeamUsernamen(int teamNr, String Trennzeichen) {
            StringBuilder s= new StringBuilder();
            for (int i = 0; i < lstTeamSpieler.size(); i++) {
                UsrTeam tm = lstTeamSpieler.get(i);
                if(tm.TeamNr==teamNr) {
                    // The separator goes between names, so none stands before the first.
                    if(s.length()>0) s.append(Trennzeichen);
                    s.append(tm.getUserName());
                }
            }
            return s.toString();
        }
    }

    public static final ArrayList<UsrTeam> lstTeamSpieler = new ArrayList<UsrTeam>();
    public static ArrayList<UsrTeam> mlstTeamSpieler;

    public static class Usr {
        public int userID = -1;
        public String userName = "";
        public String userNameSpeak = "";
        public String userKuerzel = "";
        public Bitmap userBitmap;

        public Usr() {
        }
        public Usr(int uid, String uname, String unamespeak, Bitmap bitmap) {
            // A negative id is replaced by the current roster size, e.g. the fourth user added
            // with -1 gets id 3.
            userID = (uid<0?lstUser.size():uid);
            userName = uname;
            userNameSpeak = unamespeak;
            userBitmap = bitmap;
        }
        public String getBitmapFilename() {
            return "imageUser"+ userID +".jpg";
        }

        public String toString() {
            return "Id"+userID+"  "+userName;}

        public static Usr getUser(int uid) {
            for (int i = 0; i < lstUser.size(); i++) {
                Usr u=lstUser.get(i);
                if(u.userID == uid) return u;
            }
            return null;
        }

    }
    public static final ArrayList<Usr> lstUser = new ArrayList<Usr>();
    public static Usr SelectedUser;


    public static boolean settSpielRichtung =false;
    public static boolean isInitDone =false;

    /**
     * Trims the seat list to usercnt entries, then assigns teams round robin: three players form
     * three teams, any other count two. Existing seats keep their user and only get a new team
     * number and colour; new seats start empty with id -1. Example: usercnt 4, teamoffset 1 gives
     * teams 2,1,2,1.
     */
    public static void initlstTeam(int usercnt, int teamoffset) {

        for (int i = lstTeamSpieler.size()-1; i>=usercnt; i--) {
            lstTeamSpieler.remove(i);
        }

        for (int i = 0; i < usercnt; i++) {
            int teamNr;
            if(usercnt == 3) teamNr =(i +teamoffset) % 3;
                        else teamNr =(i +teamoffset) % 2;
            if(i < lstTeamSpieler.size()) {
                lstTeamSpieler.get(i).TeamNr = teamNr + 1;
                lstTeamSpieler.get(i).BackColor = R.color.colorPrimaryLight;
            }
            else {
                UsrTeam ut = new UsrTeam(teamNr + 1, -1);
                ut.BackColor = R.color.colorPrimaryLight;
                lstTeamSpieler.add(ut);
            }
        }
    }

    /**
     * Case-insensitive check that skips the entry with u's own id, so keeping a user's current
     * name while editing is not a clash.
     */
    public static boolean chkdblName(String Name, Usr u){
        for (int i = 0; i < lstUser.size(); i++) {
            Usr n=lstUser.get(i);
            if(u.userID == n.userID)continue;
            if(n.userName.equalsIgnoreCase(Name)) return true;
        }
        return false;
    }
    public static boolean chkdblName(String Name){
        for (int i = 0; i < lstUser.size(); i++) {
            Usr n=lstUser.get(i);
            if(n.userName.equalsIgnoreCase(Name)) return true;
        }
        return false;
    }

    /**
     * Removes only the first entry with that id; seats still holding it then get the placeholder
     * name from getName.
     */
    public static void delName(int id){
        for (int i = 0; i < lstUser.size(); i++) {
            Usr n=lstUser.get(i);
            if(n.userID==id) {
                lstUser.remove(i);
                return;
            }
        }
    }

    /**
     * Unknown ids produce "Name" plus the id, e.g. "Name7", never null.
     */
    public static String getName(int id){
        for (int i = 0; i < lstUser.size(); i++) {
            Usr n=lstUser.get(i);
            if(n.userID==id) return n.userName;
        }
        return "Name"+id;
    }
    /**
     * Prefers the spoken name but falls back to the display name when it is empty.
     */
    public static String getNameSpeak(int id){
        for (int i = 0; i < lstUser.size(); i++) {
            Usr n=lstUser.get(i);
            if(n.userID==id) {
                if(n.userNameSpeak.equals("")) return n.userName;
                                          else return n.userNameSpeak;
            }
        }
        return "Name"+id;
    }

}
