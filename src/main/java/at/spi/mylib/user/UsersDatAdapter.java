package at.spi.mylib.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.spi.sbbs.R;

import java.util.ArrayList;

public class UsersDatAdapter
        extends ArrayAdapter<UserDat.Usr> {

    private Context context;
    LayoutInflater inflater ;

    public UsersDatAdapter(Context c, ArrayList<UserDat.Usr> users) {
        // The given list is used directly, so adapter add and remove change the caller's list.
        super(c, R.layout.userlist_item, users);

        context=c;
        inflater=LayoutInflater.from(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        UserDat.Usr user = getItem(position);

        View v=convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.userlist_item, parent, false);
        }

        // Lookup view for data population
          ViewHolder vh;

        // A new holder is built on every call and never stored as the view's tag, so the lookups
        // repeat for each row.
        vh=new ViewHolder();
        vh.tvUsrname = v.findViewById(R.id.tvUsr_name);
        vh.tvUsrname.setText(user.userName);
        // The row position is kept as the tag of the name view.
        vh.tvUsrname.setTag(Integer.valueOf(position));

        vh.tvUsrid = v.findViewById(R.id.tvUsr_id);
        vh.tvUsrid.setText(""+user.userID);
        // Populate the data into the template view using the data object

        vh.imUsrImage=v.findViewById( R.id.imUsr_pict);
        // A user without a picture passes null, which clears the image, so a recycled row does not
        // keep the previous user's picture.
        vh.imUsrImage.setImageBitmap(user.userBitmap);


        return v;
    }//end getView


    private static class ViewHolder {
        TextView tvUsrname ;
        TextView tvUsrid ;
        ImageView imUsrImage;
    }
}
