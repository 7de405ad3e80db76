/*
 * Lets the user build a player team for the BauernSchnaps game type by drag and drop. onCreate
 * loads the users and the saved team, then calls changeUserCnt, which has UserDat rebuild the team
 * list, places up to six team views on a grid and paints them. Dragging a user row onto a team
 * view fills that slot, dragging between team views swaps their users, and dragging the start view
 * marks the first dealer; every drop goes through onDrag0 and edits the static lists in UserDat.
 * The OK menu item saves the team to preferences and finishes with RESULT_OK.
 */
package at.spi.mylib.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import at.spi.mylib.genLib;
import at.spi.sbbs.R;

public class UsergroupActivity extends AppCompatActivity {

    private final static String TAG="UsergroupActivity";
    int selItemIdx=0;

    int akttvID,aktuserId;
    /**
     * The six team text views in slot order, so at most six team slots can be shown; slots past
     * the team list size are hidden or given placeholder text.
     */
    int[] tvIds = {R.id.tvUsrGrp_User0,R.id.tvUsrGrp_User1,R.id.tvUsrGrp_User2,R.id.tvUsrGrp_User3,R.id.tvUsrGrp_User4,R.id.tvUsrGrp_User5};
    ArrayAdapter<UserDat.Usr> mUseradapter;
    int id;
    String msg;
    int mUserCnt=0;
    /**
     * Game type whose team list is loaded from and saved to preferences; onCreate fixes it to
     * BauernSchnaps.
     */
    genLib.enSpielArt mSpielart;



    public int[] idx={0,R.id.tvUsrGrp_User0,R.id.tvUsrGrp_User1,R.id.tvUsrGrp_User2,R.id.tvUsrGrp_User3,R.id.tvUsrGrp_User4,R.id.tvUsrGrp_User5};

    // Grid positions {x, y} of the team views, indexed by player count minus 3
    public int[][][] Posxy={ {{4,2},{0,8},{4,0},{8,8}} ,
                                    {{4,3},{0,8},{0,0},{8,0},{8,8}} ,
                                    {{4,2},{0,8},{0,4},{4,0},{8,4},{8,8}} ,
                                    {{4,3},{0,8},{0,4},{0,0},{8,0},{8,4},{8,8}} };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usergroup);


        Bundle extras = getIntent().getExtras();
        try {

            // The player count starts at 4, and the options menu can only set it to 4 again.
            mUserCnt=4;
            mSpielart = genLib.enSpielArt.BauernSchnaps;

            setTitle("Spieler-Team ");

            // Cancelled is the default result, so leaving any way other than the OK menu item
            // reports no change.
            setResult(Activity.RESULT_CANCELED);


            ActionBar a = getSupportActionBar();
            a.setDisplayShowHomeEnabled(true);
            a.setDisplayHomeAsUpEnabled(true);
            a.setSubtitle("bearbeiten (" + mUserCnt + ")");


            // Users and the saved team must be loaded before changeUserCnt, because the team views
            // are bound to entries of UserDat's lists.
            UserMain.loadUserlistFromFile();
            UserMain.loadTeamlistFromPref(mSpielart);
            changeUserCnt(mUserCnt);

            mUseradapter = new UsersDatAdapter(this, UserDat.lstUser);
            ListView lv = findViewById(R.id.listViewUsergrp);
            lv.setAdapter(mUseradapter);
            // A long press on a user row starts a drag labelled UserPos whose text is the row
            // position; onDrag0 reads it back as an index into UserDat.lstUser.
            lv.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
                    view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    ClipData cdat=ClipData.newPlainText("UserPos",""+position);
                    view.startDrag(cdat, new View.DragShadowBuilder(view) {},view,0);
                    genLib.beep();
                    return true;
                }
            });

        } catch (Exception e) {
            // A setup failure is logged and shown as a long toast, and the activity stays open.
            Log.e(TAG," cc",e);
            String s=e.toString();
            Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20 with RESULT_OK refreshes the list; the adapter is created first if
        // onCreate failed before making it.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {

            if(mUseradapter==null){
                mUseradapter = new UsersDatAdapter(this, UserDat.lstUser);
            }
            mUseradapter.notifyDataSetChanged();

        }


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        boolean b=false;
        try {
            getMenuInflater().inflate(R.menu.menu_usergroup, menu);
            b=true;
        }catch (Exception e){
            b=false;
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menuUserGrp_OK) {
            // The team is saved before RESULT_OK is set and the activity finishes.
            UserMain.savelistUserTeamToPref(mSpielart);
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }else if (id == R.id.menuUsrGrp_usercnt4) {
            changeUserCnt(4);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public void onClick(View view){
            // The team offset is only read in changeUserCnt, so toggling the radio button rebuilds
            // the team with the same player count.
            if (view.getId() == R.id.radioButtonUserTeamoffset) {
                changeUserCnt(mUserCnt);
            }

    }
    private void changeUserCnt(int usercnt){
        // The offset is 1 when the radio button is checked, else 0. The order matters: the team
        // list is rebuilt first, then views are bound to its new entries, then texts and colors
        // are set.
        int teamoffset=(((RadioButton) findViewById(R.id.radioButtonUserTeamoffset)).isChecked()?1:0);

        UserDat.initlstTeam(usercnt, teamoffset);
        initUsergroupTeamUsertvView(usercnt);
        refreshTeamUserAll();


    }

    void refreshTeamUserAll( ){
        try {

            // Slots past the team list get the text null plus their index; the others get the user
            // name and the color from DispBackcolor, which needs the tvView bound in
            // initUsergroupTeamUsertvView.
            for (int i = 0; i < tvIds.length; i++) {
                if(i>= UserDat.lstTeamSpieler.size()){
                    TextView v = findViewById(tvIds[i]);

                    if(v!=null) v.setText("null"+(i));

                }else {
                    UserDat.UsrTeam ut = UserDat.lstTeamSpieler.get(i);

                    DispBackcolor(ut);
                    ut.tvView.setText(ut.getUserName());
                }
            }
        }catch (Exception e){
            Log.e("TAG","msg",e);
            }
        }



    void initUsergroupTeamUsertvView( int usercnt) {

        // n picks the Posxy row, so 4 players use row 1.
        int n=usercnt-3;
        try {

            for (int i = 0; i < tvIds.length; i++) {
                if(i>= UserDat.lstTeamSpieler.size()){
                    View v=findViewById(tvIds[i]);

                    v.setVisibility(View.INVISIBLE);
                }else {
                    UserDat.UsrTeam ut = UserDat.lstTeamSpieler.get(i);
                    ut.tvView = findViewById(tvIds[i]);
                    ut.tvView.setVisibility(View.VISIBLE);
                    // The grid entry x runs from 1 to the team size, so entry 0 of a row is not
                    // read here. With settSpielRichtung set the order is reversed: for 4 players
                    // slot 0 gets x=4 and slot 3 gets x=1.
                    int x=i+1;

                if(UserDat.settSpielRichtung) {
                    x = (i * -1 + (UserDat.lstTeamSpieler.size() - 1)) + 1;

                }
                    // For 4 players in normal order, slot 0 takes {0,8}, which setPos turns into a
                    // left margin of 15 and a top margin of 335.
                    ut.Posx = Posxy[n][x][0];
                    ut.Posy = Posxy[n][x][1];
                    setPos(ut.tvView, ut.Posx, ut.Posy);

                    ut.tvView.setBackgroundColor(getResources().getColor(ut.BackColor));
                    ut.tvView.setText(ut.getUserID() < 0 ? "null" + (i) : ut.getUserName());
                    // A long press on a team view starts a TeamUserPos drag whose text is the slot
                    // index from UserMain.getPosOfView, passing the view's tag as local state.
                    ut.tvView.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v) {

                        int aktPos=UserMain.getPosOfView(v);
                        ClipData dragData= ClipData.newPlainText("TeamUserPos",""+aktPos);
                        View.DragShadowBuilder myShadow=new View.DragShadowBuilder(v);

                            genLib.beep();
                        // Starts the drag
                        v.startDrag(dragData,myShadow,v.getTag(),0);


                        return true;
                    }
                    });

                    // Each bound team view is a drop target; all of its drag events go to onDrag0.
                    ut.tvView.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v,DragEvent event) {
                            return onDrag0(v,event);
                        }
                    });
                }
            }

           // The start view starts a FirstUser drag with empty text; dropping it on a team view
           // marks that player as first dealer.
           findViewById(R.id.tvUserStart).setOnLongClickListener(new View.OnLongClickListener(){
               @Override
               public boolean onLongClick(View v) {
                   ClipData dragData= ClipData.newPlainText("FirstUser","");
                   View.DragShadowBuilder myShadow=new View.DragShadowBuilder(v);

                   // Starts the drag
                   v.startDrag(dragData,myShadow,v.getTag(),0);

                   genLib.beep();
                   return true;
               }
           });






        } catch (Exception e) {
        }
    }

    /**
     * Handles drag events on team views. Returning true for each event keeps the view receiving
     * the rest of the drag, including the drop; an exception is logged and returns false.
     */
    private boolean onDrag0(View v,DragEvent event){
        try {
            {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Highlight the target view while a dragged item is over it.
                       if(v!=null) {
                           // The clip label tells the three drag sources apart: "FirstUser" from
                           // the start view, "UserPos" from the user list and "TeamUserPos" from a
                           // team view. Only the description is there before the drop.
                           if(event.getClipDescription().getLabel().equals("FirstUser"))
                                 v.setBackgroundColor(Color.YELLOW);
                           else   v.setBackgroundColor(Color.GREEN);
                       }
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        // Exit and end repaint the view with its DispBackcolor color, undoing the
                        // highlight.
                        if(v!=null)RefreshBackground(v);
                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        RefreshBackground(v);
                        break;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;

                    case DragEvent.ACTION_DROP:


                        if (v != null) {
                            ClipData clpdata=event.getClipData();
                           if(clpdata.getDescription().getLabel().equals("FirstUser")){
                               // A negative position means the target is not a team view, so the
                               // drop changes nothing.
                               int posziel=UserMain.getPosOfView(v);
                               if(posziel<0) break;

                               SetFirstDealUser((TextView) v);
                               genLib.beep();

                           }else {
                               // s stays 0 when the clip carries no items.
                               String s = "0";
                               if (clpdata.getItemCount() > 0) {
                                   s = (String) clpdata.getItemAt(0).getText();
                               }
                               if (clpdata.getDescription().getLabel().equals("UserPos")) {

                                   if(v.getId()==R.id.tvUserStart) break;
                                   // posQuell is the user list row from the clip text; that user's
                                   // ID is copied into the target slot, replacing whoever was
                                   // there.
                                   int posQuell = genLib.stringToInt(s, -1);

                                   int posziel = UserMain.getPosOfView(v);

                                   int usid = UserDat.lstUser.get(posQuell).userID;

                                   UserDat.lstTeamSpieler.get(posziel).setUserID(usid);
                                   genLib.beep();
                               }
                               if (clpdata.getDescription().getLabel().equals("TeamUserPos")) {

                                   if (v.getId() == R.id.tvUserStart) break;
                                   // posQuell is the source team slot; dropping a view on its own
                                   // slot swaps the ID with itself and changes nothing.
                                   int posQuell = genLib.stringToInt(s, -1);

                                   int posziel = UserMain.getPosOfView(v);

                                   // Swap the users of the source and target team positions
                                   int usid = UserDat.lstTeamSpieler.get(posziel).getUserID();

                                   UserDat.lstTeamSpieler.get(posziel).setUserID(UserDat.lstTeamSpieler.get(posQuell).getUserID());
                                   UserDat.lstTeamSpieler.get(posQuell).setUserID(usid);
                                   genLib.beep();
                               }
                           }
                        }
                        break;



                    default:
                        break;
                }
            }
            return true;
        }catch(Exception e){
            Log.e("TAG","",e);
            return false;
        }
    }

    private void SetFirstDealUser(TextView textview) {

        // Only the entry whose view ID equals the target's is flagged; every other entry is
        // cleared, so a drop leaves one first dealer, and all entries are repainted.
        for(int k=0;k<UserDat.lstTeamSpieler.size();k++) {
            UserDat.UsrTeam usr = UserDat.lstTeamSpieler.get(k);
            usr.IsFirstUser=(usr.tvView.getId()==textview.getId());
            DispBackcolor(usr);

        }
    }

    private void RefreshBackground(View v) {
        if(v==null) return;
            // Finds the team entry bound to this view by ID and repaints it; a view with no
            // matching entry is left as is.
            for(int i=0;i< UserDat.lstTeamSpieler.size();i++){



                    if(UserDat.lstTeamSpieler.get(i).tvView.getId()==v.getId()){
                        DispBackcolor( UserDat.lstTeamSpieler.get(i));

                    }
                }
            }


    private void DispBackcolor(UserDat.UsrTeam ut) {
        // BackColor is reset to the accent color on every call. A negative user ID shows the error
        // color, else a first dealer shows the dealer color, else the accent.
        ut.BackColor=R.color.userTeamAccent;

        int col=ut.getUserID()<0?R.color.userTeamError:ut.IsFirstUser?R.color.userStartDealer:ut.BackColor;
        ut.tvView.setBackgroundColor(getResources().getColor( col ));

    }


    void setPos(View view, int mLeft, int mTop) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Grid cells are 50 by 40 pixels with a 15 pixel offset, so {8,4} gives margins of 415
            // and 175. The view must sit in a FrameLayout; other layout params throw, and the
            // failure is only logged.
            params.leftMargin = (mLeft * 50) + 15;
            params.topMargin = (mTop * 40) + 15;
            view.setLayoutParams(params);
        }catch (Exception e){
            Log.e("","",e);
        }
    }




}
