/*
 * Hosts a folder browser that shows one fileItemFragment per folder in a shared container,
 * starting at the root path {"files"}. Tapping an item replaces the fragment with one for that
 * item's path and pushes it onto the back stack. The fragment's title callbacks add or strip
 * trailing "/name" segments in the sub-path label. Back, from the device or from the on-screen
 * icon, pops the fragment with a reverse slide.
 */
package com.SyleNex.common.server;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.SyleNex.app.CAFragmentActivity;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class FileManagerActivity extends CAFragmentActivity implements fileItemFragment.OnListFragmentInteractionListener, fileItemFragment.OnListFragmentTitleListener {
    public RelativeLayout backIconLayout;
    public TextView subPathView;

    /**
     * folderPath must have at least one element. A first segment of "files" marks the root, which
     * gets no slide animation and no back-stack entry, so pressing back at the root leaves the
     * activity instead of showing an empty container.
     */
    public void addFragmentFileManager(String[] folderPath, String folderName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!"files".equals(folderPath[0])) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }

        Fragment fFragment = new fileItemFragment();
        Bundle bundle = CommonHelpers.createStringBundle("folderName", folderName);
        bundle.putStringArray("folderPath", folderPath);
        fFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, fFragment);
        if (!"files".equals(folderPath[0])) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // of losing it if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only affects the activity's own exit transition. Fragment pops use the pop animations
        // set in addFragmentFileManager.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        backIconLayout = findViewById(R.id.backIcon);
        subPathView = findViewById(R.id.subPath);
        TextView title = findViewById(com.razorpay.R.id.title);
        addFragmentFileManager(new String[]{"files"}, "files");
        backIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        backIconLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the icon while it is pressed or dragged and restores it on up or cancel.
                // Returning false lets the click listener still fire.
                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    backIconLayout.setAlpha(0.5f);
                } else {
                    backIconLayout.setAlpha(1.0f);
                }
                return false;
            }
        });
    }


    @Override
    public void onListFragmentInteraction(FileItem item) {
        // The item's own path array becomes the next fragment's folderPath.
        addFragmentFileManager(item.mPath, item.fileName);
    }

    @Override
    public void onListFragmentTitleInteraction(String item, boolean isAdd) {
        Log.d("DevFileManager1", "interface interaction: " + item + " flag: " + isAdd);
        if (item.trim().equals("files")) {
            subPathView.setVisibility(View.GONE);
        } else {
            subPathView.setVisibility(View.VISIBLE);
            if (isAdd) {
                String CurrentText = subPathView.getText().toString();
                subPathView.setText(CurrentText + "/" + item);
            } else {
                String pathText = subPathView.getText().toString();
                // Removes the last segment. For "/a/b", replaceString is "/b" and the label
                // becomes "/a". For "/a" the remainder is empty, so the label is cleared and
                // hidden. The label must contain '/', or lastIndexOf returns -1 and substring
                // throws.
                String replaceString = pathText.substring(pathText.lastIndexOf("/"), pathText.length());
                if (pathText.substring(0, pathText.length() - replaceString.length()).trim().equals("")) {
                    subPathView.setText("");
                    subPathView.setVisibility(View.GONE);
                } else {
                    subPathView.setText(pathText.substring(0, pathText.length() - replaceString.length()));
                }
            }
        }
    }
}
