/*
 * Shows the user list in a ListView and lets the caller either pick one user or edit the list. In
 * select mode a row tap returns its index and closes the activity. In edit mode a row tap or the
 * Add menu item opens an edit dialog, and the OK menu item saves the list and returns RESULT_OK.
 * Tapping the dialog picture starts the camera; onActivityResult passes the photo to a crop step,
 * and the cropped bitmap lands in mBitmap, which the dialog's OK button stores on the user. The
 * fields img, text2, mBitmap and aldlgbuilder link the open dialog to the click handler and the
 * activity results.
 */
package at.spi.mylib.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import at.spi.mylib.Const;
import at.spi.mylib.genLib;
import at.spi.sbbs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserlisteActivity extends AppCompatActivity {
    private static final String TAG = "UserlisteActivity";
    private UsersDatAdapter mUseradapter;
    /**
     * Zero-based position of the last tapped row, set on every tap in either mode.
     */
    int             mSelectedUserIdx;
    /**
     * Stays null unless the intent carries a non-negative "actspielart" ordinal.
     */
    private genLib.enSpielArt mSpielart;

    // User kann ausgewählt werden
    boolean modusIsSelectUser;
    // sonst: user kann nur bearbeitet werden.  Keine auswahl

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userliste);

        // Without extras the activity stays in edit mode; with extras but no "ModeSelect" key it
        // defaults to select mode.
        Bundle b = getIntent().getExtras();
        modusIsSelectUser=false;
        if(b!=null) {
            modusIsSelectUser = b.getBoolean("ModeSelect", true);
            int n=b.getInt("actspielart",-1);
            // The extra is an ordinal into enSpielArt.values(), so 2 picks the third constant; it
            // must be below the number of constants.
            if(n>= 0) {mSpielart= genLib.enSpielArt.values()[n];}
        }
        // Set to cancelled first, so that leaving by Back, or by any path other than a select-mode
        // tap or the OK item, reports RESULT_CANCELED to the caller.
        this.setResult(RESULT_CANCELED);
        setTitle( "Spielerliste");
        ActionBar a=getSupportActionBar();
        a.setDisplayShowHomeEnabled(true);
        a.setDisplayShowCustomEnabled(true);
        a.setSubtitle(modusIsSelectUser?"auswählen":"bearbeiten");

        // Loading runs first; the adapter is then built over UserDat.lstUser, so the rows show
        // whatever that list holds afterwards.
        UserMain.loadUserlistFromFile();
        mUseradapter = new UsersDatAdapter(getApplicationContext(), UserDat.lstUser);

        //  Get the list view
        ListView lv = findViewById(R.id.lv_userlist);

        //  Set the adapter
        lv.setAdapter(mUseradapter);

        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This is a zero-based position in the list. In select mode the result hands it
                // on as "SelectedUserIdx".
                mSelectedUserIdx=position;

                if(modusIsSelectUser) {
                    // The tapped index goes back to the caller and the activity closes at once; no
                    // edit dialog opens.
                    setResult(UserlisteActivity.RESULT_OK, new Intent().putExtra("SelectedUserIdx", position));
                    finish();
                } else
                    ShowEditOneUser(position,false);

            } //end onItemClick
        });
    }//end onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi=  getMenuInflater();
        mi.inflate(R.menu.menu_userlist, menu);

        // Adding and confirming edits belong to edit mode only, so in select mode both items are
        // hidden.
        if(modusIsSelectUser) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mn = menu.getItem(i);
                int id = mn.getItemId();
                if (id == R.id.menuUserlist_Add ||
                        id == R.id.menuUserlist_OK) {
                    mn.setVisible(false);
                }
            }
        }
        return true;    //true = Menü anzeigen
    } //end create Menu

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if(id== R.id.menuUserlist_Add) {
            // -1 names no row; with newUser true the index is not read.
            ShowEditOneUser(-1,true );
            return true;
        }else  if(id== R.id.menuUserlist_OK) {
            // Only this path saves the list and returns RESULT_OK; any other way out keeps the
            // earlier RESULT_CANCELED and makes no save call here.
            mUseradapter.notifyDataSetChanged();
            UserMain.saveUserlistToFile();
            setResult(UserlisteActivity.RESULT_OK);
            finish();
            return true;
        }else
        { return super.onOptionsItemSelected(item); }
    }

    /**
     * Dialog state is kept in fields so that onClickUseredit, speziell and onActivityResult can
     * reach the dialog that is currently open.
     */
    AlertDialog.Builder aldlgbuilder;
    AlertDialog alertDialogN;
    EditText text2;
    /**
     * The picture for the open dialog: taken from the existing user, a sample drawable or the crop
     * result, and stored on the user when OK is pressed.
     */
    Bitmap mBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //   image-capture nach Aufruf von  getExtTempUri(Context con)
        //    ------------  STARTET     crop intent
        if(requestCode == Const.GET_USERFOTO_REQUEST && resultCode == RESULT_OK){
            // The camera wrote its photo to the file behind getExtTempUri, so the same URI is
            // built again here and handed to the crop step.
            Uri picUri = getExtTempUri(this);
            cropCapturedImage(picUri);
        }

        // Crop returns the picture inline because return-data was requested; a null intent or
        // missing extras leave mBitmap unchanged.
        if(requestCode== Const.GET_USERFOTO_CROPPED){   // kommt von crop
            if(intent !=null){  //   Null only when the operation fails or is cancelled by the user.
                Bundle extras = intent.getExtras();
                if(extras!=null){
                    mBitmap= (Bitmap) extras.get("data") ;
                    if(aldlgbuilder!=null) {
                        img.setImageBitmap(mBitmap);
                    }
                }
            }
            // Runs for every crop result, including a cancelled one.
            mUseradapter.notifyDataSetChanged();
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void copy(File src, File dst) throws IOException {
        // Both streams are closed even if a read or write throws; the output stream, opened
        // second, is closed first.
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // bytes read, for example 1024, 1024, then 300 for a 2348-byte file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }



    /************************************************************************************
     * Here we create the take picture intent, and set the file path to
     * be able to save a high resolution photo to external storage
     *
     * @param con the activity/fragment context
     ************************************************************************************/
    private void dispatchTakePictureIntent(Context con) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera save the full photo to the external temp file, where
            // onActivityResult expects to find it.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getExtTempUri(this));
            takePictureIntent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());

            // Here we ensure that there's an activity that can actually handle the intent

            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // If no app handles the capture intent, nothing starts, no result comes back and
                // the dialog picture stays as it was.
                startActivityForResult(takePictureIntent, Const.GET_USERFOTO_REQUEST);
            }
        }catch (Exception e){
            Log.e("TAG", "dispatchTakePictureIntent: " ,e);
        }
    }

    public void cropCapturedImage(Uri picUri){
        try {
            // Asks a crop activity to read the photo from picUri and return a 256 by 256 bitmap
            // inline, which is read back under "data".
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            cropIntent.putExtra("outputX", 256 );
            cropIntent.putExtra("outputY", 256 );
            //indicate Bitmap return
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, Const.GET_USERFOTO_CROPPED);
        }
        catch (Exception e) {
            Log.e("TAG", "cropCapturedImage: " ,e);
        }
    }

    /***********************************************************************************
     * Get a URI to the photo file
     *
     * @param con the context of the calling activity
     * @return the URI of our photo file
     ***********************************************************************************/
    private Uri getTempUri(Context con) {
        return FileProvider.getUriForFile(con, "at.spi.mylib.user.fileprovider", getTempFile());
    }

    /******************************************************************************************
     * Returns the filepath for our new photo file
     *
     * @return the filepath for our photofile
     ******************************************************************************************/
private File tempFile;
    private File getTempFile() {
        if (tempFile == null) {
            // The path is fixed once, under the app's internal files directory in a "shared"
            // subfolder.
            tempFile = new File(getFilesDir(), "shared/tempfile.jpg");
        }
        // The parent folder is created on each call; mkdirs does nothing when the folder already
        // exists.
        tempFile.getParentFile().mkdirs();
        Log.i("Size tempfile", "" + tempFile.length());
        return tempFile;
    }

    private Uri getExtTempUri(Context con) {
        return Uri.fromFile(getExtTempFile());
    }

    /***********************************************************************************
     * Returns the filepath for our new photo file
     *
     *
     * @return the filepath for our photofile
     ***********************************************************************************/
    private File getExtTempFile() {
        // The name is fixed in the external storage root, so each capture overwrites the previous
        // photo.
        File photoFile = new File(Environment.getExternalStorageDirectory(), "temp_file.jpg");
        try {
            // createNewFile returns false without error when the file exists; an IOException is
            // only logged and the File is still returned.
            photoFile.createNewFile();
        } catch (IOException e) {  // Error occurred while creating the File
            Log.e("getTempFile()->", e.getMessage(),e);
        }
        return photoFile;
    }


    public void onClickUseredit(View v) {
        // One handler serves several dialog views, told apart by id; a tap on the spoken-name
        // field cycles the sample pictures instead of speaking.
        if(v.getId()== R.id.tvusred_txtnamespeak) {
            speziell();
        }
        else if(v.getId()== R.id.icvusred_namespeak) {
            // text2 stays null until an edit dialog has been opened.
            if(text2!=null) {
                String txt=text2.getText().toString();
                genLib.Speak(txt);
            }
        }

// A picture tap starts the camera; the result reaches mBitmap through onActivityResult.
if(v.getId()== R.id.imgusredpict) {
   dispatchTakePictureIntent(this);

}
    }

    /**
     * Tap counter for speziell; 0 means the next tap shows the first sample picture.
     */
    int spez=0;

    void speziell(){

        spez++;

        // Taps 1, 2 and 3 show the first three drawables. The fourth shows the last drawable and
        // resets the counter to 0, so the fifth starts over.
        if(spez==1) {
            img.setImageResource(R.drawable.anita);
        }
        else if(spez==2) {
            img.setImageResource(R.drawable.herta);
        }
        else if(spez==3) {
            img.setImageResource(R.drawable.herbert);
        }
        else {
            img.setImageResource(R.drawable.helmut);
            spez=0;
        }
        // The shown drawable's bitmap becomes the dialog picture and is stored on OK like a
        // cropped photo; the cast assumes a BitmapDrawable.
        mBitmap= ((BitmapDrawable)img.getDrawable()).getBitmap();
    }
    /**
     * Static, so it holds the picture view of the most recently opened dialog.
     */
    static ImageView img;
    // user bearbeiten
    public void ShowEditOneUserx(final int listIndx,final boolean newUser ) {

        // Builds the same edit dialog as ShowEditOneUser, but it does not reset mBitmap before
        // filling the dialog.
        try{
            final UserDat.Usr editedUser;
            if (newUser)
                editedUser= null;
            else
                editedUser = mUseradapter.getItem(listIndx);

            if(alertDialogN!=null){
                alertDialogN = aldlgbuilder.create();
            }
            if(aldlgbuilder == null) {
                aldlgbuilder = new AlertDialog.Builder(this);
            }


            alertDialogN.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mUseradapter.notifyDataSetChanged();
                }
            });

            LayoutInflater inflater = getLayoutInflater();

            View dialog_layout = inflater.inflate(R.layout.dialog_useredit,null);
            img= dialog_layout.findViewById(R.id.imgusredpict);

            final EditText    text1= dialog_layout.findViewById(R.id.tvusred_Name);
            text2= dialog_layout.findViewById(R.id.tvusred_namespeak);

            if(editedUser!=null) {
                if(editedUser.userBitmap !=null){
                    img.setImageBitmap(editedUser.userBitmap);
                    mBitmap=editedUser.userBitmap;
                }
                text1.setText(editedUser.userName);
                text1.setTag(editedUser);
                text2.setText(editedUser.userNameSpeak);
            }

            aldlgbuilder.setView(dialog_layout);
            if(newUser )
                aldlgbuilder.setTitle("neu hinzufügen");
            else
                aldlgbuilder.setTitle("bearbeiten/löschen-");


            aldlgbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String txt1=text1.getText().toString();
                    String txt2=text2.getText().toString();
                    if(newUser){
                        if(txt1.length()>0 &&  !UserDat.chkdblName(txt1 )) {
                            mUseradapter.add(new UserDat.Usr(-1,txt1,txt2,mBitmap));
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "Ungültiger Name", Toast.LENGTH_LONG).show();
                    }
                    if( txt1.length()>0 && (editedUser!=null)     && !UserDat.chkdblName(txt1, editedUser)) {
                        editedUser.userName=txt1;
                        editedUser.userNameSpeak=txt2; //   evtl namefür spieler
                        editedUser.userBitmap=mBitmap;
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "Ungültiger Name", Toast.LENGTH_LONG).show();
                }
            });
            aldlgbuilder.setNeutralButton("zurück", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                } //end onClick
            });
            if(newUser )
                aldlgbuilder.setNegativeButton("", null);
            else
                aldlgbuilder.setNegativeButton("löschen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUseradapter.remove(editedUser);
                        dialog.dismiss();
                    }
                });

            aldlgbuilder.show();

        }
        catch(Exception e){
            Log.e("tag","", e);
        }


    }



    // user bearbeiten
    public void ShowEditOneUser(final int listIndx,final boolean newUser ) {

        try{
            final UserDat.Usr editedUser;
            // editedUser is null for a new user; otherwise it is the adapter row at the zero-based
            // listIndx.
            if (newUser)
                editedUser= null;
            else
                editedUser = mUseradapter.getItem(listIndx);  // beginn list.index=0

            // One builder is reused for every dialog, so the title, view and all three buttons are
            // set again on each call to keep nothing from the previous user.
            if(aldlgbuilder == null) {
                aldlgbuilder = new AlertDialog.Builder(this);
            }


            LayoutInflater inflater = getLayoutInflater();

            // A fresh layout is inflated each time; img and text2 point at its views for the click
            // handler and the activity results.
            View dialog_layout = inflater.inflate(R.layout.dialog_useredit,null);
            img= dialog_layout.findViewById(R.id.imgusredpict);

            final EditText    text1= dialog_layout.findViewById(R.id.tvusred_Name);
            text2= dialog_layout.findViewById(R.id.tvusred_namespeak);
            // Each dialog starts without a picture, so none is taken over from the last user.
            mBitmap=null;

            if(editedUser!=null) {   // user vorhanden

                if(editedUser.userBitmap !=null){
                    img.setImageBitmap(editedUser.userBitmap);
                    mBitmap=editedUser.userBitmap;
                }
                text1.setText(editedUser.userName);
                // The row's user object rides along as the tag of the name field.
                text1.setTag(editedUser);
                text2.setText(editedUser.userNameSpeak);
            }

            aldlgbuilder.setView(dialog_layout);
            if(newUser )
                aldlgbuilder.setTitle("neu hinzufügen");
            else
                aldlgbuilder.setTitle("bearbeiten/löschen-");


            aldlgbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String txt1=text1.getText().toString();
                    String txt2=text2.getText().toString();
                    if(newUser){
                        // A new user needs a non-empty name for which UserDat.chkdblName returns
                        // false; it is then appended through the adapter, which refreshes the
                        // list.
                        if(txt1.length()>0 &&  !UserDat.chkdblName(txt1 )) {
                            mUseradapter.add(new UserDat.Usr(-1,txt1,txt2,mBitmap));
                            return;
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Ungültiger Name", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // An edit changes the existing object in place, and no notifyDataSetChanged is
                    // called here; the OK menu item or a crop result refreshes the rows later.
                    if(txt1.length()>0  ){
                        if( editedUser!=null  &&  !UserDat.chkdblName(txt1, editedUser)) {
                            editedUser.userName=txt1;
                            editedUser.userNameSpeak=txt2; //   evtl namefür spieler
                            editedUser.userBitmap=mBitmap;
                            return;
                        }
                    }
                    {
                        // Reached for an empty name or a failed check; the dialog still closes on
                        // the positive button, so the input is dropped.
                        Toast.makeText(getApplicationContext(), "Ungültiger Name", Toast.LENGTH_LONG).show();
                    }
                } //end onClick
            } );


            aldlgbuilder.setNeutralButton("zurück", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                } //end onClick
            });
            // A new user has nothing to delete. The empty label hides the button and also clears
            // the delete listener left on the shared builder by an earlier edit.
            if(newUser )
                aldlgbuilder.setNegativeButton("", null);
            else
                aldlgbuilder.setNegativeButton("löschen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal goes through the adapter, which refreshes the list; the change
                        // reaches the file only through the OK menu item.
                        mUseradapter.remove(editedUser);
                        dialog.dismiss();
                    }
                });

            // Each call creates and shows a new AlertDialog from the builder.
            aldlgbuilder.show();

        }
        catch(Exception e){
            // Any failure while building the dialog is only logged, and no dialog appears.
            Log.e("tag","", e);
        }


    }
}//end UserlisteActivity
