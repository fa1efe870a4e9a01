/*
 * Binds a list of FileItem rows to a RecyclerView. Each row shows a trimmed name, creation time,
 * readable size, a coloured circle and an icon. Tapping a row or its checkbox changes the
 * selection: a shared counter tracks checked boxes and tells the owning fragment to show or hide
 * its delete layout. A tap on a folder with a nonzero size goes to the listener instead. The items
 * list is shared with callers through getList and is changed in place as boxes are toggled.
 */
package com.SyleNex.common.server;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.CommonHelpers;

/**
 * {@link RecyclerView.Adapter} that can display a {@link FileItem} and makes a call to the
 * specified {@link fileItemFragment.OnListFragmentInteractionListener}.
 */
public class MyfileItemRecyclerViewAdapter extends RecyclerView.Adapter<MyfileItemRecyclerViewAdapter.ViewHolder> {

    public ArrayList<FileItem> items;
    public final fileItemFragment.OnListFragmentInteractionListener listener;
    public final fileItemFragment mActivity;
    /**
     * Net count of check and uncheck events since the last setCounter call; the delete layout
     * stays visible while it is above zero.
     */
    public int counter = 0;
    public DisplayMetrics displayMetrics;

    /**
     * mActivity must already be attached to an activity, because the constructor reads that
     * activity's display metrics at once.
     */
    public MyfileItemRecyclerViewAdapter(ArrayList<FileItem> items, fileItemFragment.OnListFragmentInteractionListener listener, fileItemFragment mActivity) {
        this.items = items;
        this.listener = listener;
        this.mActivity = mActivity;

        displayMetrics = new DisplayMetrics();
        mActivity.getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    public int getCounter() {
        return counter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = CommonHelpers.inflateLayout(parent, R.layout.fragment_fileitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<FileItem> getList() {
        return items;
    }

    /**
     * Swaps the list reference and redraws every row; counter is left unchanged, so callers reset
     * it with setCounter when the selection is cleared.
     */
    public void refreshAdapter(ArrayList<FileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCounter() {
        counter = 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = items.get(position);

        // Cuts at the last dot only, so "a.b.txt" shows as "a.b" and ".hidden" shows as an empty
        // name.
        if (items.get(position).fileName.contains(".")) {
            String fileNameWithoutExtn = items.get(position).fileName.substring(0, items.get(position).fileName.lastIndexOf("."));
            holder.mfileName.setText(fileNameWithoutExtn);
        } else {
            holder.mfileName.setText(items.get(position).fileName);
        }

        holder.mCreatedAt.setText(items.get(position).createdAt);
        // A size of -1 leaves the size text unset; below 1048576 bytes it is shown in KB,
        // otherwise in MB.
        if ((items.get(position).fileSize != -1)) {
            String size = "";
            String sizeName = "";
            if ((items.get(position).fileSize) < 1048576) {
                size = NumberFormat.getInstance(Locale.US).format(items.get(position).fileSize / 1024.00);
                sizeName = "KB";

            } else {
                size = NumberFormat.getInstance(Locale.US).format(items.get(position).fileSize / (1024 * 1024.00));
                sizeName = "MB";
            }

            // keep at most one decimal digit
            if (size.contains(".") && size.length() - size.lastIndexOf(".") > 2)
                size = size.substring(0, size.lastIndexOf(".") + 2);

            holder.mfileSize.setText(size + sizeName);
        }

        if (mActivity != null && mActivity.getActivity() != null)
            holder.mImage.setColorFilter(ContextCompat.getColor(mActivity.getActivity(), R.color.transparent));

        // Colours cycle every five rows: positions 0, 5, 10 are green, 1, 6 are yellow, and so on.
        int remainder = position % 5;
        if (remainder == 0) {
            holder.layout_number.setBackgroundResource(R.drawable.circle_green);
        } else if (remainder == 1) {
            holder.layout_number.setBackgroundResource(R.drawable.circle_yellow);
        } else if (remainder == 2) {
            holder.layout_number.setBackgroundResource(R.drawable.circle_red);
        } else if (remainder == 3) {
            holder.layout_number.setBackgroundResource(R.drawable.circle_purple);
        } else if (remainder == 4) {
            holder.layout_number.setBackgroundResource(R.drawable.circle_light_blue);
        }

        // Only items that are both of image type Helpline and of type file get the circular image
        // loaded from their first path; every other row uses the standard icon view.
        if (items.get(position).imageType.equalsIgnoreCase("Helpline") && items.get(position).type.equalsIgnoreCase("file")) {
            if (mActivity != null && mActivity.getActivity() != null) {
                holder.mImage.setVisibility(View.GONE);
                holder.imageHelpline.setVisibility(View.VISIBLE);

                Glide.with(mActivity)
                        .load(items.get(position).mPath[0])
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(holder.imageHelpline);
            }
        } else {
            holder.mImage.setVisibility(View.VISIBLE);
            holder.imageHelpline.setVisibility(View.GONE);
            if (mActivity != null && mActivity.getActivity() != null)
                Glide.with(mActivity).load(-1)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(holder.mImage);
        }
        // The old listener is removed before restoring the saved state, so that rebinding a
        // recycled holder does not fire it and change counter or another item.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(holder.mItem.isChecked);
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                holder.mItem.isChecked = b;
                if (b) {
                    // Each toggle moves counter by one, so rows unchecked and rechecked across
                    // rebinds still net out.
                    counter++;
                } else {
                    counter--;
                }
                if (counter > 0) {
                    mActivity.setDeleteLayout(View.VISIBLE);
                } else {
                    mActivity.setDeleteLayout(View.GONE);
                }
                // Writes the item back at the position captured when this row was bound.
                items.set(position, holder.mItem);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only folders with a nonzero size are opened through the listener. Any other
                    // tap toggles the checkbox, which runs the checkbox listener above and updates
                    // counter. With a null listener, taps do nothing.
                    if (items.get(position).type.equalsIgnoreCase("folder") && items.get(position).fileSize != 0)
                        // Notify the active callbacks interface (the activity, if the fragment is attached to one) that an item has been selected.
                        listener.onListFragmentInteraction(holder.mItem);
                    else {
                        if (!holder.mItem.isChecked) {
                            holder.mCheckBox.setChecked(true);
                        } else {
                            holder.mCheckBox.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once when it is created, plus the item it currently shows;
     * onBindViewHolder replaces mItem on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mfileName;
        public final TextView mfileSize;
        public final TextView mCreatedAt;
        public final CheckBox mCheckBox;
        public final ImageView mImage;
        public final RelativeLayout layout_number;
        public final ImageView imageHelpline;
        public FileItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mfileName = (TextView) view.findViewById(R.id.fileName);
            mCreatedAt = (TextView) view.findViewById(R.id.createdAt);
            mfileSize = (TextView) view.findViewById(R.id.fileSize);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            mImage = (ImageView) view.findViewById(R.id.image);
            layout_number = (RelativeLayout) view.findViewById(R.id.layout_number);
            imageHelpline = (ImageView) view.findViewById(R.id.imageHelpline);
        }

        @Override
        public String toString() {
            // Appends the shown creation time to aid debugging output.
            return super.toString() + " '" + mCreatedAt.getText() + "'";
        }
    }
}
