/*
 * Builds a menu list from three parallel lists, all indexed by position: labels, icon resource ids
 * and badge texts. Each bound row gets a bundled bold font, its label and its icon. Its count
 * badge hides when the badge list is empty or the row's entry is blank. Text and icon turn white
 * when the label equals the first and last name stored in the my_user_prefs preferences. Clicking
 * a row passes its label to the OnItemClickListener.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public Context mContext;

    private ArrayList<String> mCategories;
    private ArrayList<String> mNumber;
    /**
     * Must hold at least as many ids as mCategories has labels, because onBindViewHolder reads it
     * at each position.
     */
    ArrayList<Integer> mResId;
    private MenuAdapter.OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context, ArrayList<String> categories, ArrayList<Integer> resId, ArrayList<String> number) {
        mContext = context;
        mCategories = categories;
        mResId = resId;
        mNumber = number;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the labels alone, and the other two lists must keep pace with
        // it.
        return mCategories.size();
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder viewHolder, final int position) {

        // The font is loaded from assets again on every bind.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/ThaiSansNeue-Bold.ttf");
        viewHolder.mName.setTypeface(custom_font);
        viewHolder.mName.setText(mCategories.get(position));
        viewHolder.mIcon.setImageResource(mResId.get(position));

        // An empty badge list hides every badge. A non-empty list must reach the current position,
        // and an empty string there hides only that row's badge. For example, badges ["3", ""]
        // show "3" on row 0 and nothing on row 1.
        if ((mNumber.size() == 0 && mNumber.isEmpty()) || mNumber.get(position).equals("")) {
            viewHolder.mNumber.setVisibility(View.GONE);
        } else {
            viewHolder.mNumber.setVisibility(View.VISIBLE);
            viewHolder.mNumber.setText(mNumber.get(position));
        }

        MySharedPreferences prefs = MySharedPreferences.getInstance(mContext, "my_user_prefs");
        // The full name is first_name, a space, then last_name, each defaulting to empty, so with
        // no stored name it matches only a label that is a single space.
        if (mCategories.get(position).equals(prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""))) {
            viewHolder.mName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            viewHolder.mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
        }
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_menu, parent, false);
        return new MenuAdapter.ViewHolder(view);
    }

    public void setOnItemClickListener(MenuAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPositiveViewClick(String title);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mNumber;
        public ImageView mIcon;
        public LinearLayout bg;
        public String title;

        public ViewHolder(View itemView) {
            super(itemView);

            //ประกาศใช้ในตัวโปรแกรม
            mName = (TextView) itemView.findViewById(R.id.txttitle);
            mIcon = (ImageView) itemView.findViewById(R.id.imgicon);
            mNumber = (TextView) itemView.findViewById(R.id.txtnumber);
            bg = (LinearLayout) itemView.findViewById(R.id.bg);

            //OnClick สำหรับคลิกแล้วจะไปไหน
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MenuAdapter.this.onItemClickListener != null) {
                        // The label, not the position, identifies the chosen entry, so the
                        // listener cannot tell apart two rows that share a label.
                        MenuAdapter.this.onItemClickListener.onPositiveViewClick(mCategories.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
